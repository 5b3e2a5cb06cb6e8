package cn.org.bjca.wsecx.container.beans;

import android.database.Cursor;

/**
 * Wraps a Cursor; numRecords gives 0 while no cursor is set.
 */
public class RecordEnumeration {
	private Cursor c = null;
	private int currentRecordID = 1;

	public int numRecords() {
		if (c != null)
			return c.getCount();
		else
			return 0;
	}

	/**
	 * Returns ids 1, 2, 3... in turn and ignores the cursor.
	 */
	public int previousRecordId() {
		currentRecordID++;
		return currentRecordID - 1;
	}

	public void close() {
		// Throws NullPointerException if no cursor was set.
		c.close();
	}

	public void setC(Cursor c) {
		this.c = c;
	}

	public Cursor getC() {
		return c;
	}
}
