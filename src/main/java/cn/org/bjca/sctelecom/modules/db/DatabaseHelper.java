/*
 * Opens the named SQLite database at schema version 1. onCreate makes no tables, because
 * DBAdapter.open creates each table when it is missing. onUpgrade logs, drops a table named titles
 * and calls onCreate.
 */
package cn.org.bjca.sctelecom.modules.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
		Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS titles");
		onCreate(db);
	}
}
