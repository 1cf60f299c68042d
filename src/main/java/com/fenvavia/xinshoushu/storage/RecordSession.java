package com.fenvavia.xinshoushu.storage;

import android.content.Context;

public final class RecordSession {
	private RecordTable table;
	private String createTableSql = "create table titles (id integer primary key autoincrement, records text not null);";
	private Context context;
	private String tableName;
	
	/**
	 * The table name is the name with a leading underscore ("42" becomes "_42"). All sessions
	 * share the database BJCADB, and the table is created if missing.
	 */
	public static RecordSession open(String name, Context context) {
		RecordSession session = new RecordSession();
		String tableName = "_" + name;
		session.table = new RecordTable(context, "BJCADB");
		session.tableName = tableName;
		session.context = context;
		session.table.tableName = tableName;
		session.table.createTable();
		
		return session;
	}

	/**
	 * True when the session's table holds at least one record.
	 */
	public final boolean exists() {
		return this.table.hasRecords();
	}
	
	/**
	 * Copies the first length bytes; length must not exceed buffer.length. A null buffer is passed
	 * on as a null record.
	 */
	public final long write(byte[] buffer, int length) {
		long result = 0;
		if (buffer == null) {
			result = this.table.insertRecord(null);
		} else {
			byte[] data = new byte[length];
			System.arraycopy(buffer, 0, data, 0, length);
			result = this.table.insertRecord(data);
		}

		return result;
	}
	
	public final void close() {
		this.table.close();
	}

}
