/*
 * Collects two handwritten signatures for a policy and returns them to the caller as an activity
 * result. onCreate reads name, card, callback and bsData from the launching Intent and wires the
 * four buttons to onClick. It also configures a SignatureAPI with three data slots and two
 * signature slots, 30 and 20. The result listener stores each returned Bitmap in bitmap30 or
 * bitmap20 and changes that button's background, so these fields are the completion state shared
 * with onClick. Submit only proceeds once both are set: it writes them as PNGs under the app files
 * directory and returns their paths, along with the upload datagram, through setResult.
 */
package com.draravex.qmyg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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

public class PolicySignActivity extends Activity  implements
		View.OnClickListener{

	private ImageButton thirrtyButton;
	private ImageButton twentyButton;
	private ImageButton submitButton;
	private ImageButton backButton;
	private SignatureAPI api;
	private String name;
	/**
	 * bitmap30 and bitmap20 stay null until the listener delivers images for signature slots 30
	 * and 20; onClick uses them both as completion checks and as the images it saves on submit.
	 */
	private Bitmap bitmap30;
	private Bitmap bitmap20;
	private String card;
	private String callback;
	private String bsData;
	/**
	 * Filled only on a successful submit, from getUploadDataGram.
	 */
	private String params;
	/**
	 * These constants are the Intent extra keys under which the result carries the datagram and
	 * the two saved file paths, so the code reading the result must use the same keys.
	 */
	public static final String SIGNATURE_SIGN="Sign";
	private int index;
	private String pdfHash;
	public static final String BITMAP_THIRTY="bitmap30";
	public static final String BITMAP_TWENTY="bitmap20";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.layout(this,"activity_signaturer"));
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The launching Intent must carry extras, and name must be non-null because its length is
		// used for the slot 20 prompt.
		name = bundle.getString("name");
		card = bundle.getString("card");
		callback = bundle.getString("callback");
		bsData = bundle.getString("bsData");
		thirrtyButton=(ImageButton)findViewById(RUtil.id(this,"ThirrtyButton"));
		twentyButton=(ImageButton)findViewById(RUtil.id(this,"TwentyButton"));
		submitButton=(ImageButton)findViewById(RUtil.id(this,"submit"));
		backButton=(ImageButton)findViewById(RUtil.id(this,"Back"));
		twentyButton.setOnClickListener(this);
		thirrtyButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Data slots 13, 14 and 16 and both signature slots are registered before commit(); slot
		// 16 is filled before commit, and slots 13 and 14 are filled after it.
		api = new SignatureAPI(this, null);
		api.addDataObj(new DataObj(13));
		api.addDataObj(new DataObj(14));
		api.addDataObj(new DataObj(16));
		api.addSignatureObj(30,
				"经保险人明确说明，本人已完全理解了责任免除、免赔规定等免除保险人责任的条款");
		// The extra arguments 1 and name.length() line up with where the name sits in the prompt,
		// directly after its single leading character.
		api.addSignatureObj(20,"请" + name + "签署协议本人已阅读保险条款", 1,
				name.length());
		api.setTID("3001");
		api.setData(16, "100007");
		api.commit();
		// Built by concatenation: for name Li and card 123 it yields
		// {"bjcaxssrequest":{"submitinfo":[{"username":"Li","identitycardnbr":"123"}]}}.
		String serial_string = "{\"bjcaxssrequest\":{\"submitinfo\":[{\"username\":\"" + name
				+ "\",\"identitycardnbr\":\"" + card
				+ "\"}]}}";
		api.setData(13, bsData);
		api.setData(14, serial_string);
		api.setOnSignatureResultListener(new OnSignatureResultListener() {
			@Override
			public void onDataDeleted(boolean result) {

			}

			@Override
			public void onDialogCancel(int dataType) {

			}

			@Override
			public void onDialogDismiss(int dataType) {

			}

			@Override
			public void onBufferSaved(boolean isSaved) {

			}

			@Override
			public void onSignatureResult(final int dataType, Bitmap bitmap) {

				if (dataType == 20) {
					bitmap20 = bitmap;
					if (bitmap20 != null) {
						twentyButton.setBackgroundResource(RUtil.drawable(PolicySignActivity.this, "qm_btn_click"));
					}
				}
				if (dataType == 30) {
					bitmap30 = bitmap;
					if (bitmap30 != null) {
						thirrtyButton.setBackgroundResource(RUtil.drawable(PolicySignActivity.this, "tbr_btn_click"));
					}
				}
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  //Inflate the menu; this adds items to the action bar if it is present.	
		getMenuInflater().inflate(RUtil.menu(this,"signature"), menu);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Ids are resolved by name through RUtil on every click rather than compared against
		// constants.
		if (v.getId() == RUtil.id(this,"TwentyButton")) {
			api.showSingleInputDialog(20);
		} else if (v.getId() == RUtil.id(this,"ThirrtyButton")) {
			api.showMassInputDialog(30);
		} else if (v.getId() == RUtil.id(this,"submit")) {
			// Both signatures are required. Otherwise the first missing one, checked in the order
			// slot 20 then slot 30, produces a prompt toast.
			if (bitmap30 != null&&bitmap20 != null) {
				params = api.getUploadDataGram();
					// The file names are fixed, so each submit overwrites the images written by
					// the previous one.
					File f_20 = new File(getFilesDir(), "cvd01.png");
				  	File f_30 = new File(getFilesDir(), "cvd02.png");
					try {
					if (!f_20.exists())
						f_20.createNewFile();
					if (!f_30.exists())
						f_30.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					FileOutputStream fOut_20 = null;
					FileOutputStream fOut_30 = null;
					// If either stream cannot be opened, the method shows a toast and returns
					// without setting a result, so the activity stays open.
					try {
						fOut_20 = new FileOutputStream(f_20);
						fOut_30 = new FileOutputStream(f_30);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "签名图片保存失败", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap20.compress(Bitmap.CompressFormat.PNG, 100, fOut_20);
					bitmap30.compress(Bitmap.CompressFormat.PNG, 100, fOut_30);
					String file_path_20 = f_20.getAbsolutePath();
					String file_path_30 = f_30.getAbsolutePath();
					try {
					  fOut_20.flush();
					  fOut_30.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
					  fOut_20.close();
					  fOut_30.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This Intent is only handed to setResult, so the caller receives it in its
					// result callback; it does not start SignaturePlugin.
					Intent intent=new Intent(this,SignaturePlugin.class);
					intent.putExtra(SIGNATURE_SIGN, params);
					intent.putExtra(BITMAP_TWENTY,file_path_20);
					intent.putExtra(BITMAP_THIRTY, file_path_30);
					this.setResult(RESULT_OK,intent);
					// reset() runs only after getUploadDataGram has been read into params.
					api.reset();
					this.finish();
			} else if (bitmap20 == null) {
				Toast.makeText(this, "请签署姓名", Toast.LENGTH_SHORT).show();
			} else if (bitmap30 == null) {
				Toast.makeText(this, "请签署投保人申明", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == RUtil.id(this,"Back")) {
			// Back finishes without calling setResult, so the caller sees the default canceled
			// result.
			this.finish();
		}
	}
	
}
