/*
 * Reads and writes the rows of one BJCADB table as byte arrays through its own DBAdapter. open
 * points the adapter at the given table, creating the table if needed, and the instance stays
 * usable until close. Rows are addressed by their 1-based _id, and writeBytes always overwrites
 * row 1.
 */
package cn.org.bjca.sctelecom.modules.db;

import android.content.Context;
import android.database.Cursor;

public final class RecordDatabase {
	private Context context;
	private DBAdapter adapter;
	private String tableName;
	private String createSql = "create table titles (id integer primary key autoincrement, records text not null);";

	public static RecordDatabase open(String tableName, Context context) {
		RecordDatabase recordDatabase = new RecordDatabase();
		recordDatabase.adapter = new DBAdapter(context, "BJCADB");
		recordDatabase.tableName = tableName;
		recordDatabase.context = context;
		recordDatabase.adapter.tableName = tableName;
		recordDatabase.adapter.open();
		return recordDatabase;
	}

	public final void writeBytes(byte[] source, int length) {
		byte[] bytes = new byte[length];
		// Only the first length bytes of source are stored; a length above source.length makes
		// arraycopy throw.
		System.arraycopy(source, 0, bytes, 0, length);
		this.adapter.updateRecord(bytes);
	}

	public final byte[] readRecord(int rowIndex) {
		byte[] bytes = null;
		Cursor cursor = this.adapter.fetchRecord(rowIndex);
		// moveToFirst is false when no row has that _id, and then null is returned.
		if (cursor.moveToFirst()){
			bytes = cursor.getBlob(cursor.getColumnIndex("record"));
		}
		cursor.close();
		return bytes;
	}

	public final byte[][] readAll() {
		Cursor cursor = this.adapter.fetchAll();
		// An empty table yields null rather than an empty array, so callers must check for null.
		if (cursor.moveToFirst()) {
			int cursorCount = cursor.getCount();
			byte[][] records = new byte[cursorCount][];
			int i = 0;
			int columnIndex = cursor.getColumnIndex("record");
			while (i < cursorCount) {
				records[i] = cursor.getBlob(columnIndex);
				cursor.moveToNext();
				i++;
			}                                 
			cursor.close();

			return records;
		}
		cursor.close();
		return null;
	}

	public final long insertRecord(byte[] source, int length) {
		long result = 0L;
		byte[] bytes;
		if (source == null){
			result = this.adapter.insertRecord(null);
		} else {
			bytes = new byte[length];
			System.arraycopy(source, 0, bytes, 0, length);
			result = this.adapter.insertRecord(bytes);
		}
		return result;
	}

	public final void close() {
		this.adapter.close();
	}

	public final boolean deleteRecord(int index) {
		return this.adapter.deleteRecord(index);
	}
}
