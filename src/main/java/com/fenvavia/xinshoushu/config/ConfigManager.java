/*
 * Loads handwriting-input settings and skin images from a zip archive bundled as the asset
 * "XSS.data", and keeps the screen metrics used to size the UI. Every image getter and property
 * getter goes through readAssetEntry, which scans the archive for one named entry. Images are
 * decoded into BitmapDrawable or NinePatchDrawable, and properties are parsed from the ".config"
 * entry. Results are cached in fields, so each archive entry is read on first use only. One shared
 * instance is handed out by getInstance, which also sets the config name and context that later
 * reads depend on.
 */
package com.fenvavia.xinshoushu.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenvavia.xinshoushu.exceptions.BadFormatException;
import com.fenvavia.xinshoushu.exceptions.ConfigNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings({"unused", "deprecation"})
public class ConfigManager {
	// Created on the first getInstance call and then reused for the life of the process.
	private static ConfigManager instance;
	// The two screen classes chosen from the physical diagonal; getFitPxSize scales sizes only for
	// the 10-inch class.
	public static final int SCREEN_SIZE_7_INCH = 1;
	public static final int SCREEN_SIZE_10_INCH = 2;

	// Entry name used when no configName was given; otherwise the name is configName plus
	// ".config".
	private static final String CONFIG_FILE = "XSS.config";
	private static final String MULTIPLE_BACKGROUND_FILE = "multiple_background.jpg";
	private static final String SINGLE_BACKGROUND_FILE = "single_background.jpg";
	private static final String ERASER_FILE = "eraser.png";
	private static final String ERASER_PRESSED_FILE = "eraser_pressed.png";
	private static final String PEN_FILE = "pen.png";
	private static final String PEN_PRESSED_FILE = "pen_pressed.png";
	private static final String OK_FILE = "ok.png";
	private static final String OK_PRESSED_FILE = "ok_pressed.png";
	private static final String CANCEL_FILE = "cancel.png";
	private static final String CANCEL_PRESSED_FILE = "cancel_pressed.png";
	private static final String CLEAR_FILE = "clear.png";
	private static final String CLEAR_PRESSED_FILE = "clear_pressed.png";
	private static final String MULTIPLE_BACKGROUND_SCROLL_FILE = "multiple_background_scroll.png";
	private static final String DOODLE_FRAME_FILE = "doodle_frame.png";
	private static final String DELETE_FILE = "delete.png";
	private static final String DELETE_PRESSED_FILE = "delete_pressed.png";

	private static final String SCROLL_UP_FILE = "scroll_up.png";
	private static final String SCROLL_UP_PRESSED_FILE = "scroll_up_pressed.png";
	private static final String SCROLL_DOWN_FILE = "scroll_down.png";
	private static final String SCROLL_DOWN_PRESSED_FILE = "scroll_down_pressed.png";
	private static final String BUBBLE_FILE = "bubble.png";

	private static final String GRID_DELETE_FILE = "grid_delete.png";
	private static final String GRID_DELETE_PRESSED_FILE = "grid_delete_p.png";

	private int screenWidth;
	private int screenHeight;
	private int screenSize = SCREEN_SIZE_10_INCH;
	private Context context;
	// Held softly so the garbage collector may reclaim the bitmap under memory pressure.
	private SoftReference bitmapBuffer;
	private String configName;
	// Opaque value that is stored and returned unchanged by the setter and getter.
	private Object hintSerial;
	
	private int penColor = Color.BLACK;

	private int deviceDensity = 0;

	// Pixels per dip, derived as densityDpi / 160 in setDeviceDensity; it stays 1 only until the
	// constructor runs.
	private double densityScale = 1.00f;

	// Measures the default display once, so the size class and density come from the context
	// passed on the first getInstance call.
	private ConfigManager(Context context) {
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager  winM = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);

		Display    disp  = winM.getDefaultDisplay();

		disp.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Pixels divided by dpi gives inches, e.g. 1920x1200 at 224 dpi gives 8.57 and 5.36
		// inches, a diagonal of about 10.1, which is over 9 and so counts as 10-inch.
		double x = Math.pow(screenWidth/dm.xdpi, 2);
		double y = Math.pow(screenHeight/dm.ydpi, 2);
		double diagonal = Math.sqrt(x + y);
		setScreenSize(diagonal > 9 ? SCREEN_SIZE_10_INCH : SCREEN_SIZE_7_INCH);
		setDeviceDensity(dm.densityDpi);
	}

	public int dipToPixal(int dip){
		// The cast truncates, e.g. at 240 dpi the scale is 1.5 and 5 dip gives 7.5, returned as 7.
		return  (int) (dip*densityScale);
	}

	public Bitmap getBitmapBuffer() {
		// Returns null when no bitmap was ever set or when the collector has reclaimed it.
		return bitmapBuffer == null ? null : (Bitmap) bitmapBuffer.get();
	}

	// Like the other image getters, it decodes on first call and caches the drawable; if the entry
	// is missing the field stays null and the next call scans the archive again.
	public Drawable getBubble() {
		if (bubble == null) 
			bubble = loadNinePatch(BUBBLE_FILE);

		return bubble;
	}

	public Drawable getCancel() {
		if (cancel == null) {
			cancel = loadBitmapDrawable(CANCEL_FILE);
		}
		return cancel;
	}

	public Drawable getCancelP() {
		if (cancelPressed == null)
			cancelPressed = loadBitmapDrawable(CANCEL_PRESSED_FILE);
		return cancelPressed;
	}

	public Drawable getClear() {
		if (clear == null)
			clear = loadBitmapDrawable(CLEAR_FILE);
		return clear;
	}

	public Drawable getClearP() {
		if (clearPressed == null)
			clearPressed = loadBitmapDrawable(CLEAR_PRESSED_FILE);
		return clearPressed;
	}

	// Properties
	private String commitment;
	// Each property getter reads its key once and keeps the string; a key missing from the config
	// entry throws instead of returning null.
	public String getCommitment() {
		if (commitment == null) {
			commitment = readConfigValue("COMMITMENT");
		}
		return commitment;
	}
	
	private String tid;
	public String getTID() {
		if (tid == null) {
			tid = readConfigValue("SIGN_TID");
		}
		return tid;
	}

	private String dataIds;
	public String getDataIDs() {
		if (dataIds == null) {
			dataIds = readConfigValue("DATA_ID");
		}
		return dataIds;
	}

	public Drawable getDelete() {
		if (delete == null) 
			delete = loadBitmapDrawable(DELETE_FILE);

		return delete;
	}	

	public Drawable getDeleteP() {
		if (deletePressed == null)
			deletePressed = loadBitmapDrawable(DELETE_PRESSED_FILE);

		return deletePressed;
	}	

	public int getDeviceDensity() {
		return deviceDensity;
	}

	// Unlike the other image getters, this result is not cached, so every call rereads and decodes
	// the entry and returns a new drawable.
	public Drawable getDoodleFrameWork() {
		try {
			byte[] data = readAssetEntry(DOODLE_FRAME_FILE);
			if (data != null) {
				return new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public boolean isFHDScreenRes(){
		// 2073600 is 1920 × 1080, so any display with at least that many pixels qualifies,
		// whatever its orientation.
		return (screenWidth*screenHeight) >= 2073600;
	}

	public Drawable getEraser() {
		if (eraser == null) 
			eraser = loadBitmapDrawable(ERASER_FILE);

		return eraser;
	}

	public Drawable getEraserP() {
		if (eraserPressed == null)
			eraserPressed = loadBitmapDrawable(ERASER_PRESSED_FILE);

		return eraserPressed;
	}

	public int getFitPxSize(int org){
		// On 7-inch screens the value is used as raw pixels; on 10-inch screens it is treated as
		// dip and scaled, e.g. 20 at 320 dpi gives 40.
		return screenSize == SCREEN_SIZE_7_INCH ? org : dipToPixal(org);
	}

	public Drawable getGridDelete() {
		if (gridDelete == null) 
			gridDelete = loadBitmapDrawable(GRID_DELETE_FILE);

		return gridDelete;
	}	

	public Drawable getGridDeleteP() {
		if (gridDeletePressed == null)
			gridDeletePressed = loadBitmapDrawable(GRID_DELETE_PRESSED_FILE);

		return gridDeletePressed;
	}
	
	public Object getHintSerial() {
		return hintSerial;
	}	
	
	// Later calls do not measure the screen again; they only replace the config name and the
	// context used for asset access.
	public static ConfigManager getInstance(Context context, String configName) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		// Only properties not read yet come from the new config name; values that are already
		// cached are kept.
		instance.configName = configName;
		instance.context = context;
		return instance;
	}

	// Properties
	private String massBounds;
	public String getMassBounds(){
		if (massBounds == null) {
			massBounds = readConfigValue("MASS_INPUT_BOUNDARIES");
		}
		return massBounds;
	}	

	public Drawable getMultiBackgroundScroll() {
		if (multipleBackgroundScroll == null) 
			multipleBackgroundScroll = loadNinePatch(MULTIPLE_BACKGROUND_SCROLL_FILE);
		return multipleBackgroundScroll;
	}

	public Drawable getMultipleBackground() {
		if (multipleBackground == null) 
			multipleBackground = loadBitmapDrawable(MULTIPLE_BACKGROUND_FILE);
		return multipleBackground;
	}

	public Drawable getOK() {
		if (ok == null) 
			ok = loadBitmapDrawable(OK_FILE);
		return ok;
	}

	public Drawable getOKP() {
		if (okPressed == null)
			okPressed = loadBitmapDrawable(OK_PRESSED_FILE);
		return okPressed;
	}

	public Drawable getPen() {
		if (pen == null)
			pen = loadBitmapDrawable(PEN_FILE);
		return pen;
	}

	public int getPenColor() {
		return penColor;
	}

	public Drawable getPenP() {
		if (penPressed == null)
			penPressed = loadBitmapDrawable(PEN_PRESSED_FILE);
		return penPressed;
	}

	public int getScreenHeightPixals() {
		return screenHeight;
	}

	public int getScreenSize() {
		return screenSize;
	}

	public int getScreenWidthPixals() {
		return screenWidth;
	}

	public Drawable getScrollDown() {
		if (scrollDown == null)
			scrollDown = loadBitmapDrawable(SCROLL_DOWN_FILE);
		return scrollDown;
	}

	public Drawable getScrollDownPressed() {
		if (scrollDownPressed == null)
			scrollDownPressed = loadBitmapDrawable(SCROLL_DOWN_PRESSED_FILE);
		return scrollDownPressed;
	}

	public Drawable getScrollUp() {
		if (scrollUp == null)
			scrollUp = loadBitmapDrawable(SCROLL_UP_FILE);
		return scrollUp;
	}

	public Drawable getScrollUpPressed() {
		if (scrollUpPressed == null) 
			scrollUpPressed = loadBitmapDrawable(SCROLL_UP_PRESSED_FILE);
		return scrollUpPressed;
	}

	// Properties
	private String serverCert;
	public String getServerCert(){
		if (serverCert == null) {
			serverCert = readConfigValue("SERVER_CERT");
		}
		return serverCert;
	}	

	// Loads a nine-patch from the entry "single_background_small.png" instead of from a JPEG
	// entry.
	public Drawable getSingleBackground() {
		if (singleBackground == null)
			singleBackground = loadNinePatch("single_background_small.png");
		return singleBackground;
	}

	public String getSingleBounds() {
		if (singleBounds == null) {
			singleBounds = readConfigValue("SINGLE_INPUT_BOUNDARIES");
		}
		return singleBounds;
	}

	public boolean isDataInput(int dataType) {
		// True for 10 to 19 and for 50 to 59; both bounds are exclusive.
		return (dataType > 9 && dataType < 20)	|| (dataType > 49 && dataType < 60);
	}

	public boolean isMassInput(int dataType) {
		return dataType >= 30 && dataType <= 39;
	}

	public boolean isSignDataType(int dataType) {
		// Covers exactly the single range (20 to 29) plus the mass range (30 to 39).
		return dataType >= 20 && dataType <= 39;
	}

	public boolean isSingleInput(int dataType) {
		return dataType >= 20 && dataType <= 29;
	}

	public void setBitmapBuffer(Bitmap bitmapBuffer) {
		// Clearing the old reference drops this manager's hold on the previous bitmap before the
		// new one is wrapped.
		if (this.bitmapBuffer != null) {
			this.bitmapBuffer.clear();
		}

		this.bitmapBuffer = new SoftReference(bitmapBuffer);
	}

	public void setDeviceDensity(int deviceDensity) {
		this.deviceDensity = deviceDensity;

		// Dividing by 160d keeps the fraction, e.g. 480 dpi gives a scale of 3.0.
		densityScale = deviceDensity/160d;	
	}	
	
	public void setHintSerial(Object hintSerial) {
		this.hintSerial = hintSerial;
	}	

	public void setPenColor(int penColor) {
		this.penColor = penColor;
	}

	public void setScreenSize(int screenSize) {
		this.screenSize = screenSize;
	}

	// Repeats the constructor's measurement, using the context currently stored, and updates
	// width, height, size class and density scale.
	private void refreshScreenMetrics(){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager  winM = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);

		Display    disp  = winM.getDefaultDisplay();

		disp.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		double x = Math.pow(screenWidth/dm.xdpi, 2);
		double y = Math.pow(screenHeight/dm.ydpi, 2);
		double diagonal = Math.sqrt(x + y);
		setScreenSize(diagonal > 9 ? SCREEN_SIZE_10_INCH : SCREEN_SIZE_7_INCH);
		setDeviceDensity(dm.densityDpi);
	}

	// PRIVATE 
	private Drawable cancel;
	private Drawable cancelPressed;
	private Drawable clear;
	private Drawable clearPressed;
	private Drawable multipleBackground;
	private Drawable singleBackground;
	private Drawable pen;
	private Drawable penPressed;
	private Drawable eraser;
	private Drawable eraserPressed;
	private Drawable multipleBackgroundScroll;
	private Drawable ok;
	private Drawable okPressed;
	private Drawable bubble;

	private Drawable scrollDown;
	private Drawable scrollDownPressed;
	private Drawable scrollUp;
	private Drawable scrollUpPressed;

	private Drawable delete;
	private Drawable deletePressed;

	private Drawable gridDelete;
	private Drawable gridDeletePressed;

	private String singleBounds;

	private Drawable loadNinePatch(String assetName) {
		try {
			byte[] data = readAssetEntry(assetName);

			if (data != null) {
				// The decoded bitmap's own nine-patch chunk is passed on, with an empty Rect as
				// padding.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				byte[] chunk = bitmap.getNinePatchChunk();
				return new NinePatchDrawable(bitmap,chunk,new Rect(),null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return null;
	}

	private String readConfigValue(String name) {
		try {
			// For example, configName "demo" reads the entry "demo.config" from the archive.
			byte[] data = readAssetEntry(configName == null ? CONFIG_FILE : configName + ".config");

			if (data == null) {
				// These exceptions are not declared, so they must be unchecked and they reach the
				// caller of the getter.
				throw new BadFormatException("error occured while trying to load config file." );
			} else {
				Properties properties = new Properties();
				properties.load(new ByteArrayInputStream(data));
				String value = properties.getProperty(name);
				if (value == null) {
					// A key that is present but has an empty value is returned as an empty string,
					// not treated as missing.
					throw new ConfigNotFoundException("property not found:" + name);
				}

				return value;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Read or parse failures are rethrown wrapped in the same exception type used for a
			// missing entry.
			throw new BadFormatException("error occured while trying to load config file, check xss.data in your assets folder", e);
		}
	}

	// Reads one entry of the zipped "XSS.data" asset; null if it is not there
	private byte[] readAssetEntry(String assetName) throws IOException {
		// The archive is opened and scanned from its first entry on every call, so a lookup costs
		// time in proportion to the position of the entry.
		InputStream is = context.getAssets().open("XSS.data");
		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry zen = null;
		byte[] buffer = new byte[1024];
		byte[] value = null;

		while ((zen = zis.getNextEntry()) != null) {
			// Names must match exactly, and the first matching entry wins.
			if (zen.getName().equals(assetName)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (true) {
					// read returns -1 at the end of the current entry, not at the end of the
					// archive.
					int r = zis.read(buffer, 0, buffer.length);
					if (r == -1) break;
					baos.write(buffer, 0, r);
				}
				baos.flush();
				value = baos.toByteArray();
				break;
			} 
		}
		zis.close();

		return value;
	}

	// Returns null when the entry is absent or the archive cannot be read, and callers cache that
	// null only as "not loaded yet".
	private Drawable loadBitmapDrawable(String assetName) {
		try {

			byte[] data = readAssetEntry(assetName);
			if (data != null) {
				return new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
