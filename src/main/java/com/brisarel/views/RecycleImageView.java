/*
 * An ImageView that loads its picture asynchronously through the shared Universal Image Loader
 * instance and can later release that picture to free memory. A caller sets the URI, either
 * directly or by appending a size suffix, and then calls loadImage. The loader displays into this
 * view, and the anonymous listener stores the resulting bitmap and the view's current size, then
 * forwards start, error and completion to an optional callback. recycle clears the view, evicts
 * the URI from the memory cache and recycles the stored bitmap, which leaves bitmap null so that
 * reLoadImage fetches the picture again.
 */
package com.brisarel.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/*
 * 可回收的异步加载ImageView
 */

public class RecycleImageView extends ImageView {
	/**
	 * Process-wide loader singleton; every RecycleImageView shares it, and with it the memory
	 * cache that recycle evicts from.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String imageUri;
	private onLoadRecycleImageListener loadRecycleImageListener;
	private int rowIndex;
	private int columnIndex;
	private boolean hasAnimation = false;
	/**
	 * Only init reads this. The constructors run init before any setter can be called, so a later
	 * setIsRoundedCorner or setRoundPixels changes the displayer only if init is called again.
	 */
	private Boolean isRoundedCorner = false;
	private int roundPixels = 0;
	
	private Context context;
	/**
	 * Bitmap delivered by the last completed load; it is null before any completion and after
	 * recycle, which is the state reLoadImage tests.
	 */
	private Bitmap bitmap;
	/**
	 * Captured from getWidth and getHeight when a non-null bitmap arrives; both stay 0 until then,
	 * and recycle does not reset them.
	 */
	private int displayedWidth;
	private int displayedHeight;

	/**
	 * Pairs a filename suffix with an integer code. ImgSeq80 and ImgSeq100 both use code 1, and
	 * the codes jump from 9 to 16.
	 */
	public static enum TaoBaoImageMode {

		ImgSeq80("_80x80.jpg", 1),
		ImgSeq100("_100x100.jpg", 1),
		ImgSeq120("_120x120.jpg", 2),
		ImgSeq145("_145x145.jpg", 3),
		ImgSeq160("_160x160.jpg", 4),
		ImgSeq180("_180x180.jpg", 5),
		ImgSeq200("_200x200.jpg", 6),
		ImgSeq220("_220x220.jpg", 7),
		Img220x320("_220x320.jpg", 8),
		Img270x180("_270x180.jpg", 9),
		Img280x410("_280x410.jpg", 16),
		ImgSeq300("_300x300.jpg", 17),
		ImgSeq310("_310x310.jpg", 18),
		ImgSeq360("_360x360.jpg", 19),
		ImgSeq400("_400x400.jpg", 20),
		ImgSeq480("_480x480.jpg", 21),
		ImgSeq640("_640x640.jpg", 22),
		ImgSeq670("_670x670.jpg", 23);
		
		private String size;
		private int code;
		TaoBaoImageMode(String size, int code) {
			this.size = size;
			this.code = code;
		}
		
		/**
		 * Linear search in declaration order that returns the first match, so getSize(1) gives
		 * "_80x80.jpg" and never the 100x100 suffix; an absent code such as 10 returns null.
		 */
		public static String getSize(int code) {
			for (TaoBaoImageMode imageMode : TaoBaoImageMode.values()) {
				if (imageMode.code == code) 
					return imageMode.getSize();
			}
			return null;
		}
		
		public String getSize() {
			return size;
		}
		/**
		 * Enum constants are singletons, so this setter and setCode change the constant for every
		 * user in the process.
		 */
		public void setSize(String size) {
			this.size = size;
		}
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
	}
	
	
	public RecycleImageView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public RecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Builds options that decode with a power-of-two sample size, cache in memory and on disk, and
	 * use either a rounded-corner displayer with roundPixels or the library's default displayer.
	 */
	public void init() {
		// 保持图片宽高比
		setAdjustViewBounds(true);
		
		if (isRoundedCorner) {
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.cacheInMemory().cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(roundPixels))
					.build();
		} else {
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.cacheInMemory().cacheOnDisc()
					.displayer(DefaultConfigurationFactory.createBitmapDisplayer())
					.build();
		}
 
	}

	public int getRoundPixels() {
		return roundPixels;
	}

	public void setRoundPixels(int roundPixels) {
		this.roundPixels = roundPixels;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getImageUri() {
		return imageUri;
	}
	
	public void setSumTaobaoImageUri(final String imageUri) {
		// Replaces the field with the given base plus the 160x160 suffix instead of appending to
		// the current value, so repeated calls do not stack suffixes.
		this.imageUri = imageUri + "_160x160.jpg";
	}
	
	public void set320TaobaoImageUri(final String imageUri) {
		this.imageUri = imageUri + "_320x320.jpg";
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
	
	/**
	 * Unlike the two setters above, this appends to the current imageUri, so each call adds one
	 * more suffix; the URI must already hold the base.
	 */
	public void setImageMode(TaoBaoImageMode imageMode) {
		if (imageMode.getSize() != null)
			this.imageUri = imageUri + imageMode.getSize();
	}
	
	public int getW() {
		return displayedWidth;
	}
	
	public int getH() {
		return displayedHeight;
	}

	/**
	 * 释放占用的内存
	 */
	public void recycle() {
		// Detaches the bitmap from the view first, so the view no longer draws a bitmap that is
		// about to be recycled.
		this.setImageBitmap(null);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				// 图片来自内存缓存,先移出缓存,免得再次加载时取到已回收的图片
				MemoryCacheUtil.removeFromCache(imageUri, imageLoader.getMemoryCache());
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	public void loadImage() {
		loadTask();
	}

	public void reLoadImage() {
		// Loads only while no bitmap is held, that is, before the first completion or after
		// recycle.
		if (bitmap == null) {
			loadTask();
		}
	}

	/**
	 * 取消加载任务
	 */
	public void cancelTask() {
		// Cancels the loader's pending display task for this view.
		imageLoader.cancelDisplayTask(this);
	}

	/**
	 * 图片加载时是否有动画
	 * 
	 * @param hasAnimation
	 */
	public void setAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}

	public Boolean getIsRoundedCorner() {
		return isRoundedCorner;
	}

	public void setIsRoundedCorner(Boolean isRoundedCorner) {
		this.isRoundedCorner = isRoundedCorner;
	}

	private void loadTask() {
		// A null URI is replaced by an empty string, so the field is non-null from here on.
		if (imageUri == null) {
			imageUri = "";
		}
		imageLoader.displayImage(imageUri, this, options,
				new SimpleImageLoadingListener() {

					public void onLoadingStarted(String uri, View view) {
						if (loadRecycleImageListener != null) {
							loadRecycleImageListener.loadStart();
						}
					}

					public void onLoadingFailed(String uri, View view, FailReason failReason) {
						if (loadRecycleImageListener != null) {
							// The failure type's enum name is passed as the error text.
							loadRecycleImageListener.loadError(failReason
									.getType().toString());
						}
					}

					public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
						bitmap = loadedImage;
						if (bitmap != null) {
							// Sizes are the laid-out view dimensions at completion time and are
							// read only for a non-null bitmap; an unlaid view gives 0.
							displayedWidth = getWidth();
							displayedHeight = getHeight();
						}
						
						if (loadRecycleImageListener != null) {
							// The callback receives the same bitmap the view holds, which a later
							// recycle call recycles.
							loadRecycleImageListener.loadComplete(bitmap);
						}
						
					}
				});
	}

	public static interface onLoadRecycleImageListener {
		/**
		 * 开始加载
		 */
		public void loadStart();

		/**
		 * 加载完成
		 * 
		 * @param bitmap
		 */
		public void loadComplete(Bitmap bitmap);

		/**
		 * 加载错误
		 * 
		 * @param errorMsg
		 */
		public void loadError(String errorMsg);
	}

	public void setonLoadRecycleImageListener(onLoadRecycleImageListener loadRecycleImageListener) {
		this.loadRecycleImageListener = loadRecycleImageListener;

	}

}
