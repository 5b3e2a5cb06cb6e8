/*
 * Gives a record-store style API over a DBAdapter, where every store lives in the same "BJCADB"
 * database and the store name is handed to the adapter as its table. A store is obtained through
 * openRecordStore, after which records are added, replaced, read or enumerated by id, and
 * closeRecordStore closes the adapter. Record bytes are always copied out of the caller's array
 * first, so only the chosen slice is stored.
 */
package cn.org.bjca.wsecx.container.beans;

import android.content.Context;
import android.database.Cursor;

import cn.org.bjca.wsecx.container.DBAdapter;

public class RecordStore {
	private DBAdapter dba;
	private Context context;
	private String tableName;
	private String makeTable = "create table titles (id integer "
			+ "primary key autoincrement, records text not null" + ");";

	public static RecordStore openRecordStore(String recordStoreName,
			Context context) {
		RecordStore rs = new RecordStore();
		rs.dba = new DBAdapter(context, "BJCADB");
		rs.tableName = recordStoreName;
		rs.context = context;
		// The table name is set on the adapter before open() is called.
		rs.dba.DATABASE_TABLE = recordStoreName;
		rs.dba.open();
		return rs;
	}

	/**
	 * The returned enumeration owns the cursor from getAllRecords; the caller closes it through
	 * RecordEnumeration.close().
	 */
	public RecordEnumeration enumerateRecords(Object matcher, Object comparator,
			boolean updated) {
		Cursor c = dba.getAllRecords();
		RecordEnumeration re = new RecordEnumeration();
		re.setCursor(c);
		return re;
	}

	public boolean deleteRecordStore(String recordStoreName) {
		return dba.deleteTable(recordStoreName);
	}

	public byte[] getRecord(int _id) {
		Cursor c = dba.getRecord(_id);
		byte[] blob = c
				.getBlob(c.getColumnIndex("record"));
		c.close();
		return blob;
	}

	/**
	 * Opens a separate adapter, sizes the result by the cursor's row count and fills it from each
	 * row's "name" column in cursor order; with no rows the result is an empty array.
	 */
	public static String[] listRecordStores(Context context) {
		RecordStore rs = new RecordStore();
		rs.dba = new DBAdapter(context, "BJCADB");
		rs.dba.open();
		Cursor c = rs.dba.getAllTables();
		String[] tables = new String[c.getCount()];
		int i = 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int columnIndex = c.getColumnIndex("name");
			tables[i] = c.getString(columnIndex);
			i++;
			c.moveToNext();
		}
		rs.dba.close();
		c.close();
		return tables;
	}

	public void closeRecordStore() {
		dba.close();
	}

	/**
	 * Copies numBytes bytes starting at offset, e.g. offset 2 and numBytes 3 take value[2..4]; a
	 * range past the array's end makes System.arraycopy throw before anything is written.
	 */
	public void setRecord(int _id, byte[] value, int offset, int numBytes) {
		byte[] newValue = new byte[numBytes];
		System.arraycopy(value, offset, newValue, 0, numBytes);

		dba.updateRecord(_id, newValue);
	}

	/**
	 * A null value inserts null and ignores offset and numBytes; the id returned by the adapter is
	 * passed straight back.
	 */
	public long addRecord(byte[] value, int offset, int numBytes) {
		long id = 0;
		if (value == null)
			id = dba.insertRecord(null);
		else {
			byte[] newValue = new byte[numBytes];
			System.arraycopy(value, offset, newValue, 0, numBytes);

			id = dba.insertRecord(newValue);
		}
		return id;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
