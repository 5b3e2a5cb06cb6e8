/*
 * Wraps a database cursor over stored records and hands out sequential record ids; the count is
 * zero while no cursor is set.
 */
package cn.org.bjca.wsecx.container.beans;

import android.database.Cursor;

public class RecordEnumeration {
	private Cursor cursor = null;
	private int currentRecordID = 1;

	public int numRecords() {
		if (cursor != null)
			return cursor.getCount();
		else
			return 0;
	}

	/**
	 * Returns the counter before incrementing it, so successive calls yield 1, 2, 3 and so on.
	 */
	public int previousRecordId() {
		currentRecordID++;
		return currentRecordID - 1;
	}

	public void close() {
		cursor.close();
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public Cursor getCursor() {
		return cursor;
	}
}
