package com.fenvavia.xinshoushu.beans;

import android.graphics.Bitmap;
import android.util.Base64;

import com.fenvavia.xinshoushu.Interface.ISingleInputApi;

import java.io.ByteArrayOutputStream;

/**
 * A signature field: 20-29 signed once in the single pad, 30-39 a commitment copied by hand one
 * character at a time. Sizes are design units that ConfigManager turns into pixels.
 */
public class SignatureObj {

	public int data_type;
	public String commitment;
	public String title;
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	public boolean nessesary = true;

	// the bitmap and a custom input are not kept in a saved session; signature_b64 carries the image
	public transient Bitmap signature;
	public transient ISingleInputApi customSignature;
	public String signature_b64;
	public String pointsB64;

	public int single_width = 400;
	public int single_height = 200;
	public int single_dialog_width = 800;
	public int single_dialog_height = 500;
	public int doodleAreaWidth = 400;
	public int mass_width = 500;
	public int mass_height = 300;
	public int mass_word_width = 100;
	public int mass_word_height = 100;
	public int xoffset;
	public int yoffset;
	public boolean antialias = true;
	public boolean enableSignatureRecording = true;

	/**
	 * For a commitment field (30-39): the text to copy by hand; title stays null.
	 */
	public SignatureObj(int data_type, String commitment) {
		this.data_type = data_type;
		this.commitment = commitment;
	}

	/**
	 * @param titleSpanFromOffset first character of the title to enlarge
	 * @param titleSpanToOffset last character of the title to enlarge
	 */
	public SignatureObj(int data_type, String title, int titleSpanFromOffset, int titleSpanToOffset) {
		this.data_type = data_type;
		this.title = title;
		this.titleSpanFromOffset = titleSpanFromOffset;
		this.titleSpanToOffset = titleSpanToOffset;
	}

	/**
	 * signature must be set. PNG ignores the quality of 100 and is lossless; NO_WRAP keeps the
	 * Base64 on one line.
	 */
	public void copyBitmapSigToB64() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		signature.compress(Bitmap.CompressFormat.PNG, 100, out);
		signature_b64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
