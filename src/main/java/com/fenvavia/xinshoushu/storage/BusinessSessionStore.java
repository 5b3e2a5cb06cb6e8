package com.fenvavia.xinshoushu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Keeps the records of business sessions in SQLite, each under a name "<session>_<kind>", and
 * writes files.
 */
public final class BusinessSessionStore extends SQLiteOpenHelper {

	private static final String DB_NAME = "xss_session.db";
	private static final String TABLE = "record";
	/**
	 * One name per kind; the IN lists in hasRecord and deleteSession have one ? for each of these
	 * four.
	 */
	private static final String[] KINDS = { "_signature", "_extras", "_variables", "_success_tag" };

	private static BusinessSessionStore instance;

	private BusinessSessionStore(Context context) {
		// Version 1 with an empty onUpgrade: raising it would leave the old table unchanged.
		super(context, DB_NAME, null, 1);
	}

	public static synchronized BusinessSessionStore getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding an activity.
			instance = new BusinessSessionStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String[] sessionNames(String sessionId) {
		String[] names = new String[KINDS.length];
		for (int i = 0; i < KINDS.length; i++) {
			names[i] = sessionId + KINDS[i];
		}
		return names;
	}

	/**
	 * Inserting never replaces: older records under the name stay, so queryRecords can return
	 * several.
	 */
	public synchronized void insertRecord(String name, byte[] data) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("data", data);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * The records kept under the name in the order they were inserted, or null if there is none.
	 */
	public synchronized byte[][] queryRecords(String name) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "data" }, "name = ?",
				new String[] { name }, null, null, "_id");
		ArrayList<byte[]> records = new ArrayList<byte[]>();
		while (cursor.moveToNext()) {
			records.add(cursor.getBlob(0));
		}
		cursor.close();
		return records.isEmpty() ? null : records.toArray(new byte[records.size()][]);
	}

	public byte[] queryRecord(String name) {
		byte[][] records = queryRecords(name);
		// The oldest record under the name.
		return records == null ? null : records[0];
	}

	public synchronized boolean hasRecord(String sessionId) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id" }, "name IN (?, ?, ?, ?)",
				sessionNames(sessionId), null, null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/**
	 * Stores "1" when the session was saved completely, "0" when saving failed.
	 */
	public synchronized void setSuccessTag(String sessionId, boolean success) {
		// The old tag is deleted first, so a session has one tag at most.
		getWritableDatabase().delete(TABLE, "name = ?", new String[] { sessionId + "_success_tag" });
		insertRecord(sessionId + "_success_tag", (success ? "1" : "0").getBytes());
	}

	public synchronized boolean deleteSession(String sessionId) {
		return getWritableDatabase().delete(TABLE, "name IN (?, ?, ?, ?)", sessionNames(sessionId)) > 0;
	}

	/**
	 * Also deletes the sessions whose ids start with this one, such as "<id>_1".
	 */
	public synchronized boolean deleteSessionWithSub(String sessionId) {
		// substr is 1-based: for id "ab" it compares the first two characters of each name with
		// "ab".
		return getWritableDatabase().delete(TABLE, "substr(name, 1, length(?)) = ?",
				new String[] { sessionId, sessionId }) > 0;
	}

	public static boolean writeFile(byte[] data, String path) {
		try {
			File file = new File(path);
			// A bare file name has no parent, so no directory is made.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveFile(byte[] data, String path) {
		return writeFile(data, path);
	}
}
