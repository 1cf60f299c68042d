/*
 * Wraps one table of an SQLite database whose rows are an autoincrement _id and a blob record.
 * open must be called first: it gets the writable database through DatabaseHelper and creates the
 * table named by tableName if sqlite_master lists no such table. Every other method uses that
 * database until close. deleteRecord keeps ids numbered 1 to n by shifting later rows down, so
 * fetchRecord(n) reaches the n-th row, while updateRecord always writes row 1.
 */
package cn.org.bjca.sctelecom.modules.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DBAdapter {
	protected final String dbName;
	public String tableName = "TestTable";
	protected String createSql = "create table titles (_id integer primary key autoincrement, record blob not null);";
	private final Context context;
	private DatabaseHelper helper;
	private SQLiteDatabase database;

	public DBAdapter(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
		this.helper = new DatabaseHelper(this.context, this.dbName);
	}

	public final long insertRecord(byte[] record) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("record", record);
		return this.database.insert(this.tableName, null, initialValues);
	}

	// opens the database and creates the table if it does not exist yet
	public final DBAdapter open() {
		this.database = this.helper.getWritableDatabase();
		Cursor cursor = this.database.query("SQLITE_MASTER", new String[] { "name" }, "type='table'", null, null, null,null);
		cursor.moveToFirst();String tabName;
		// The loop stops at the first name equal to tableName; on an empty result tabName keeps
		// its placeholder, so the check below finds no match and the table is created.
		for (tabName = "TABLE_NOT_FOUND"; (!cursor.isAfterLast())
				&& (!(tabName = cursor.getString(cursor.getColumnIndex("name")))
						.equals(this.tableName)); cursor.moveToNext())
			;
		cursor.close();
		// createSql names its table titles, so the replace puts the real table name in its place.
		if (!tabName.equals(this.tableName))this.database.execSQL(this.createSql.replace("titles", this.tableName));
		return this;
	}

	// deletes a row and shifts the ids of the following rows down by one
	public final boolean deleteRecord(long rowIndex) {
		Cursor all = this.fetchAll();
		long count = all.getCount();
		all.close();
		int res = this.database.delete(this.tableName, "_id=" + rowIndex, null);
		
		// Rows after the deleted one move down in ascending order, so each target id is already
		// free: with ids 1 to 4 and rowIndex 2, id 3 becomes 2 and then 4 becomes 3.
		for (long index = rowIndex + 1L; index < count + 1; index += 1) {
			ContentValues values = new ContentValues();
			values.put("_id", index - 1);
			this.database.update(this.tableName, values, "_id=?",new String[] { String.valueOf(index) });
		}
		// AUTOINCREMENT remembers the highest id given out; pull it back so the next insert follows the shifted ids.
		if (res > 0) this.database.execSQL("update sqlite_sequence set seq = seq - 1 where name = ?", new Object[] { this.tableName });
		return res > 0;
	}

	public final Cursor fetchRecord(long rowIndex) {
		Cursor cursor = this.database.query(true, this.tableName,
				new String[] { "_id", "record" }, "_id=" + rowIndex, null, null,null, null, null);
		if (cursor != null) {cursor.moveToFirst();}
		return cursor;
	}

	public final void close() {this.database.close();}

	public final boolean updateRecord(byte[] record) {
		ContentValues values = new ContentValues();
		values.put("record", record);
		
		// Only the row with _id 1 is written, which suits tables that hold a single record.
		return this.database.update(this.tableName, values,
				"_id=1", null) > 0;
	}

	public final Cursor fetchAll() {
		return this.database.query(this.tableName, new String[] { "_id",
				"record" }, null, null, null, null, null);
	}
}
