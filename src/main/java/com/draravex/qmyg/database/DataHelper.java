package com.draravex.qmyg.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draravex.qmyg.po.NotiPo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面未就绪时保存的推送通知
 */
public class DataHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mist.db";
	private static final String TABLE_NOTI = "noti";

	public DataHelper(Context context) {
		// Version 1. Raising it calls onUpgrade, which leaves the table unchanged.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NOTI
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, extra TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveNoti(NotiPo notiPo) {
		ContentValues values = new ContentValues();
		values.put("title", notiPo.getTitle());
		values.put("content", notiPo.getContent());
		values.put("extra", notiPo.getExtra());
		// Null fields are stored as SQL NULL and read back as null.
		getWritableDatabase().insert(TABLE_NOTI, null, values);
	}

	/**
	 * 按保存顺序返回全部通知
	 */
	public List<NotiPo> getAllNotis() {
		List<NotiPo> notiPos = new ArrayList<NotiPo>();
		Cursor cursor = getReadableDatabase().query(TABLE_NOTI,
				new String[] { "title", "content", "extra" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			NotiPo notiPo = new NotiPo();
			notiPo.setTitle(cursor.getString(0));
			notiPo.setContent(cursor.getString(1));
			notiPo.setExtra(cursor.getString(2));
			notiPos.add(notiPo);
		}
		cursor.close();
		return notiPos;
	}

	public void delNoti() {
		// Deletes every row, because there is no delete for a single notification.
		getWritableDatabase().delete(TABLE_NOTI, null, null);
	}
}
