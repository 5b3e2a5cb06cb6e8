package com.draravex.qmyg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenvavia.xinshoushu.Interface.OnSignatureResultListener;
import com.fenvavia.xinshoushu.SignatureAPI;
import com.fenvavia.xinshoushu.beans.DataObj;
import com.draravex.qmyg.plugins.SignaturePlugin;
import com.draravex.qmyg.utils.RUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Collects a handwritten signature and returns its upload datagram and a PNG path to the caller.
 */
public class NotifySignActivity extends Activity implements View.OnClickListener {

	public final static String SIGNATURE_NOTIFY = "notifySign";
	public final static String BITMAP_NOTIFY = "notifyBitmap";
	private SignatureAPI api;
	private String params;
	private ImageButton notifyButton, handleButton, deleteButton;
	private String bsData, name, card, tid, signType, callback;
	
	private Bitmap notifyBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.layout(this, "activity_notify_sign"));
		// The activity must be launched with extras; otherwise getExtras() returns null and the
		// lines below throw.
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		card = bundle.getString("card");
		signType = bundle.getString("signType");
		tid = bundle.getString("tid");
		callback = bundle.getString("callback");
		bsData = bundle.getString("bsData");
		notifyButton=(ImageButton) findViewById(RUtil.id(this, "NotifySign"));
    	handleButton=(ImageButton) findViewById(RUtil.id(this, "Handle"));
    	deleteButton=(ImageButton) findViewById(RUtil.id(this, "Delete"));
    	
    	notifyButton.setOnClickListener(this);
		handleButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
    	initSign();
	}
	
	private void initSign() {
    	api = new SignatureAPI(this, null);
		api.addDataObj(new DataObj(13));
		api.addDataObj(new DataObj(14));
		api.addDataObj(new DataObj(16));
		// For tid 3002 the prompt includes name, which must then be non-null.
		if (tid != null && tid.equals("3002")) {
			api.addSignatureObj(20, "请" + name + "签署协议本人已阅读保险条款", 1, name.length());
		} else {
			api.addSignatureObj(20, "请签署姓名", 0, 0);
		}
		
		api.setTID(tid);
		Log.d("--------tid----------", String.valueOf(tid));
		api.setData(16, "100007");
		api.commit();
        // name and card are inserted without escaping, so they must contain no double quote or
        // backslash for this to stay valid JSON.
        String serial_string="{"+
                "\"bjcaxssrequest\":{"+
                     "\"submitinfo\":["+
                     "{"+
                     "\"username\":\""+name+"\","+
                     "\"identitycardnbr\":\""+card+"\""+
                     "}"+
                     "]"+
                  "}"+
              "}";
		
	    api.setData(13, bsData);
        api.setData(14, serial_string);
        final NotifySignActivity activity = this;
		api.setOnSignatureResultListener(new OnSignatureResultListener() {

			@Override
			public void onSignatureResult(int dataType, Bitmap bitmap) {
				notifyBitmap = bitmap;
				if (notifyBitmap != null) {
					notifyButton.setBackgroundResource(RUtil.drawable(activity, "notifyqm_click"));
				}
			}

			@Override
			public void onDialogDismiss(int dataType) {

			}

			@Override
			public void onDialogCancel(int dataType) {

			}

			@Override
			public void onDataDeleted(boolean result) {

			}

			@Override
			public void onBufferSaved(boolean isSaved) {

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(RUtil.menu(this, "notify_sign"), menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == RUtil.id(this, "NotifySign")) {
			// 20 is the signature object added in initSign.
			api.showSingleInputDialog(20);
		} else if (v.getId() == RUtil.id(this, "Handle")) {
			// Handle proceeds only after a non-null bitmap has arrived from the signature dialog.
			if (notifyBitmap != null) {
				params = api.getUploadDataGram();
				Log.d("----------signtid----------", params);
				Intent intent = new Intent(this, SignaturePlugin.class);
				// 将签名图片保存到应用私有目录
	    		File f01 = new File(getFilesDir(),"cvd03.png");
				// The image is written to cvd03.png in the private files directory. The fixed name
				// means each confirmed signature overwrites the previous one. A creation failure
				// is only logged, since opening the stream below also creates the file.
				try {
					if (!f01.exists()){
						f01.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				FileOutputStream fOut01 = null;
				try {
					fOut01 = new FileOutputStream(f01);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "签名图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// PNG is lossless, so the quality argument 100 is ignored.
				notifyBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut01);
				String file_pathnotify = f01.getAbsolutePath();
				try {
					fOut01.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fOut01.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		        // The caller reads the datagram and the image path under SIGNATURE_NOTIFY and
		        // BITMAP_NOTIFY.
		        intent.putExtra(SIGNATURE_NOTIFY, params);
		        intent.putExtra(BITMAP_NOTIFY, file_pathnotify);
				setResult(Activity.RESULT_OK, intent);
				api.reset();
				finish();
			} else {
				Toast.makeText(this, "请签名", Toast.LENGTH_SHORT).show();
			}
			
			
		} else if (v.getId() == RUtil.id(this, "Delete")) {
			// No result is set, so the caller receives RESULT_CANCELED.
			finish();
		}
	}
}
