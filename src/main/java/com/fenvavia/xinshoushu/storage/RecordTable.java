/*
 * Manages one table in a SQLite database obtained through DatabaseHelper. createTable looks for
 * tableName among the table rows of SQLITE_MASTER and creates it from createTableSql only when it
 * is absent. The other methods then work on the database handle that createTable stored.
 */
package com.fenvavia.xinshoushu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.org.bjca.sctelecom.modules.db.DatabaseHelper;

/**
 * One table in the database named by name. createTable opens the database, so it must run before
 * dropTable, hasRecords, insertRecord or close.
 */
public final class RecordTable {
	private DatabaseHelper helper;
	private SQLiteDatabase database;
	private final Context context;
	/**
	 * Must hold the intended name before createTable runs, since both the lookup and the create
	 * statement read it.
	 */
	public String tableName = "TestTable";
	/**
	 * The word titles is replaced with the quoted tableName before this is executed.
	 */
	protected String createTableSql = "create table titles (_id integer primary key autoincrement, record blob not null);";
	protected final String name;
	
	public RecordTable(Context context, String name) {
		this.context = context;
		this.name = name;
		this.helper = new DatabaseHelper(this.context, this.name);
	}
	
	// Quotes a table name so that it can only be read as an identifier.
	private static String quoteIdentifier(String identifier) {
		// Doubles embedded quotes, so a"b becomes "a""b"; null becomes the text null.
		return "\"" + String.valueOf(identifier).replace("\"", "\"\"") + "\"";
	}
	
	public final RecordTable createTable() {
		this.database = this.helper.getWritableDatabase();
		
		Cursor c = this.database.query("SQLITE_MASTER", new String[] {"name"}, "type='table'", null, null, null, null);
		String tableName = "TABLE_NOT_FOUND";
		// Stops at the first exact, case-sensitive match. Without one, tableName ends as the last
		// name read, or TABLE_NOT_FOUND when there are no tables.
		for (c.moveToFirst();
			!c.isAfterLast();
			c.moveToNext())
		{
			tableName = c.getString(c.getColumnIndex("name"));
			if (tableName.equals(this.tableName)) {
				break;
			}
		}
		c.close();
		
		if (!tableName.equals(this.tableName)) {
			this.database.execSQL(this.createTableSql.replace("titles", quoteIdentifier(this.tableName)));
		}
		
		return this;
	}
	
	public final boolean dropTable(String tableName) {
		this.database.execSQL("DROP TABLE " + quoteIdentifier(tableName));
		return true;
	}
	
	public final boolean hasRecords() {
		return DatabaseUtils.queryNumEntries(this.database, quoteIdentifier(this.tableName)) > 0;
	}
	
	public final long insertRecord(byte[] buffer) {
		ContentValues values = new ContentValues();
		values.put("record", buffer);

		// Returns the new row id, or -1 when the insert fails.
		return this.database.insert(this.tableName, null, values);
	}
	
	public final void close() {
		this.database.close();
	}
}
