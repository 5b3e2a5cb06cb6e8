/*
 * Converts between Bitmaps and Base64 text using Android's Base64 with default flags.
 */
package com.draravex.qmyg.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class BitandBaseUtil {

	/**
	 * 
	 * 将图片转换为BASE64字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Scales to exactly 40x40 without filtering and without keeping the aspect ratio,
				// so a 400x200 image is squashed. The result is then JPEG-encoded at quality 100
				// and Base64-encoded. A null bitmap returns null.
				Bitmap bm = Bitmap.createScaledBitmap(bitmap, 40, 40, false);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 
	 * base64转为图片
	 * 
	 * @param result
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Bitmap base64ToBitmap(String result) {
		byte[] bitmapArray;
		// decodeByteArray returns null when the bytes are not an image, while text that is not
		// valid Base64 makes decode throw instead.
		bitmapArray = Base64.decode(result, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bitmapArray, 0,
				bitmapArray.length);
	}
}
