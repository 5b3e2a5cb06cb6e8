/*
 * Static helpers that write bytes, text, bitmaps and raw resources to files. Names ending in
 * Storage, and saveBitmap, resolve paths against the external storage root, while the Path
 * variants and copyRawResource take full paths. Text writes go through BusinessSessionStore. Each
 * method catches its exceptions, prints the trace and returns a boolean.
 */
package com.fenvavia.xinshoushu.exceptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fenvavia.xinshoushu.storage.BusinessSessionStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileUtil {
	/**
	 * Replaces any existing target, creates missing parent folders and copies the resource;
	 * returns the createNewFile result, or false after any exception.
	 */
	private static boolean copyRawResource(Context context, int resid, String target) {
		boolean isOpSuccess = false;

		try {
			File file = new File(target);
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();
			isOpSuccess = file.createNewFile();

			InputStream is = context.getResources().openRawResource(resid);
			FileOutputStream fos = new FileOutputStream(file);

			byte[] buffer = new byte[1024 * 32]; // 32k参考缓冲区
			int count = 0;// 读入缓存数据
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}

			is.close();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			isOpSuccess = false;
		}

		return isOpSuccess;
	}

	/**
	 * The file goes under the external storage root as JPEG at quality 100, and the result is
	 * whatever compress returned.
	 */
	private static boolean saveBitmap(Bitmap bitmap, String fileName) {
		boolean isOpSuccess = false;

		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/"
					+ fileName);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);

			isOpSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isOpSuccess;
	}

	private static boolean createDirectory(String path) {
		boolean isOpSuccess = false;

		try {
			File dir = new File(path);
			// True when the folder already exists or mkdirs created it.
			isOpSuccess = dir.exists() ? true : dir.mkdirs();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isOpSuccess;
	}

	public static boolean writeTextToStorage(String text,String path){
		return BusinessSessionStore.writeFile(text.getBytes(), path);
	}

	public static boolean writeBytesToStorage(byte[] bytes,String name){
		boolean isOpSuccess = false;

		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+"/"+name);
			// The result is that of createNewFile, so it is false when the file already existed,
			// even though the bytes are still written over it.
			isOpSuccess = file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);

				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpSuccess;
	}

	private static boolean writeTextToPath(String text,String path){
		return BusinessSessionStore.saveFile(text.getBytes(), path);		
	}

	public static boolean writeBytesToPath(byte[] bytes,String path){
		boolean isOpSuccess = false;

		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			// mkdirs returns false when the parent already exists, so its result is replaced; the
			// file was deleted above, so createNewFile decides the result.
			isOpSuccess = file.getParentFile().mkdirs();
			isOpSuccess = file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);

				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpSuccess;

	}

}
