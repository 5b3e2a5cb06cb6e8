/*
 * Wraps a SQLite database named per instance, holding one table of blob records keyed by an
 * autoincrement _id. open must run before any other method, because db is only set there, and it
 * creates the table named DATABASE_TABLE when it is missing. Row methods build their WHERE clauses
 * from the numeric id.
 */
package cn.org.bjca.wsecx.container;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter 
{
	public static final String KEY_RECORD = "record";
	public static final String KEY_ROWID = "_id";

	protected final String DATABASE_NAME;

	/**
	 * Any new name must be set before open, because both open and onCreate read it to build the
	 * table.
	 */
	public String DATABASE_TABLE = "TestTable";

	protected static final int DATABASE_VERSION = 1;

	protected static final String TAG = "DBAdapter";

	/**
	 * The word "titles" is replaced with DATABASE_TABLE before the statement runs.
	 */
	protected String DATABASE_CREATE = "create table titles (_id integer primary key autoincrement, record blob not null);";

	private final Context context;

	private DatabaseHelper DBHelper;

	private SQLiteDatabase db;

	public DBAdapter(Context ctx, String dbName) 
	{
		this.context = ctx;
		DATABASE_NAME = dbName;
		DBHelper = new DatabaseHelper(context, dbName);
	}

	/**
	 * 初始化表
	 * @return
	 * @throws SQLException
	 */
	public DBAdapter open() throws SQLException 
	{
		// On a new database this call runs onCreate, which creates the current table.
		db = DBHelper.getWritableDatabase();
		Cursor c = this.getAllTables();
		
		// If the cursor is empty or no name matches, table never equals DATABASE_TABLE and the
		// table is created below.
		String table = "TABLE_NOT_FOUND";
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) 
		{
			int nameColumn = c.getColumnIndex("name");
			table = c.getString(nameColumn);

			if (table.equals(DATABASE_TABLE))
				break;
		}
		c.close();
		if (!table.equals(DATABASE_TABLE))
			db.execSQL(DATABASE_CREATE.replace("titles", DATABASE_TABLE));
		return this;
	}

	public void close() 
	{
		db.close();
	}

	/**
	 * 添加记录
	 * @param record
	 * @return
	 */
	public long insertRecord(byte[] record) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RECORD, record);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 获取所有表
	 * @return
	 */
	public Cursor getAllTables() 
	{
		return db.query("SQLITE_MASTER", new String[] { "name" },
				"type='table'", null, null, null, null);
	}

	/**
	 * 删除表
	 * @param tableName
	 * @return
	 */
	public boolean deleteTable(String tableName) 
	{
		db.execSQL("DROP TABLE " + tableName);
		return true;
	}

	/**
	 * 删除记录
	 * @param rowId
	 * @return
	 */
	public boolean deleteRecord(long rowId) 
	{
		// True only when at least one row with that id was removed.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * 获取所有的记录
	 * @return
	 */
	public Cursor getAllRecords() 
	{
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_RECORD },
				null, null, null, null, null);
	}

	/**
	 * 查询指定id的记录
	 * @param rowId
	 * @return
	 * @throws SQLException
	 */
	public Cursor getRecord(long rowId) throws SQLException 
	{
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_RECORD }, KEY_ROWID + "=" + rowId, null,
				null, null, null, null);
		// With no matching row, moveToFirst leaves the cursor past its end, so callers must check
		// it before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 更新记录信息
	 * @param rowId
	 * @param record
	 * @return
	 */
	public boolean updateRecord(long rowId, byte[] record) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_RECORD, record);
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * 数据库首次创建时建立当前表；其余的表由 open() 按需建立
	 */
	private class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context, String dbName) 
		{
			super(context, dbName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE.replace("titles", DATABASE_TABLE));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
		}
	}
}
