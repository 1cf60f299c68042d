/*
 * Stores operator records as "|"-separated strings in the db_record table of BJCADB, and stores
 * the position of the selected operator in the one-row table bjca_opername_seletion. Field 0 of a
 * record is read as the area id, field 1 as the department id and field 2 as the operator id;
 * saveRecord also uses field 2 to find duplicates. getIndex gives a 0-based position, and the
 * getters load the record whose _id is that position plus one, caching its split fields
 * statically. Each database method opens a RecordDatabase, does its work and closes it again.
 */
package cn.org.bjca.sctelecom.modules.db;

import android.content.Context;

import cn.org.bjca.base.codec.util.Encoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class OperatorRecords {
	private static OperatorRecords instance;
	// One field for every call, so the methods that open, use and close it are synchronized.
	private RecordDatabase db;
	private Context context;

	private OperatorRecords(Context context) {
		this.context = context;
	}

	private static int decodeInt(byte[] bytes) {
		// Reverses saveIndex for indexes 0 to 255: 20 is stored as {20, 1}, and 20 | (1 << 4)
		// gives 20 again.
		return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 4;//byte转成int
	}

	public static OperatorRecords getInstance(Context context) {
		// The context from the first call is kept; later calls return the same instance and ignore
		// their context.
		if (instance == null)
			instance = new OperatorRecords(context);
		return instance;
	}

	public static void setCachedFields(String value) {
		// The getters read indexes 0 to 2 of the result, so the value needs at least three fields.
		cachedFields = value.split("\\|");
	}

	// returns the 1-based position of an existing record with the same operator id, else inserts it
	public final synchronized long saveRecord(String json) {
		this.db = RecordDatabase.open("db_record", this.context);
		byte[][] records = this.db.readAll();
		if(records!=null){
			for (int i = 0; i < records.length; i++) {
				String temp = new String(records[i]);
				// Both strings need at least three fields. The returned position equals the row
				// _id as long as the ids stay contiguous, which DBAdapter.deleteRecord maintains.
				if(json.split("\\|")[2].equals(temp.split("\\|")[2])){
					this.db.close();
					return i+1;
				}
			}			
		}
		this.db.close();
		
		byte[] data = json.getBytes();
		this.db = RecordDatabase.open("db_record", this.context);
		// SQLiteDatabase.insert returns the new _id, or -1 if the row is rejected.
		long rowId = this.db.insertRecord(data, data.length);
		this.db.close();
		return rowId;
	}

	public final synchronized ArrayList listOperIds() {
		this.db = RecordDatabase.open("db_record", this.context);
		byte[][] records = this.db.readAll();
		this.db.close();
		// readAll returns null for an empty table, and that case becomes an empty list.
		if (records != null) {           
			ArrayList operIds = new ArrayList(records.length);
			for (int y = 0; y < records.length; y++) {
				String temp = new String(records[y]);
				String[] operator = temp.split("\\|");
				String operId = operator[2];
				operIds.add(operId);
			}
			return operIds;
		}else{
			return new ArrayList();
		}
	}

	public final void saveIndex(int index) {
		byte[] bytes = new byte[2];
		bytes[0] = ((byte) (0xFF & index));
		bytes[1] = ((byte) (0xFF & index >> 4));
		// Kept statically so getIndex does not read the database again. The cached fields belong to
		// the operator selected before, so the getters read the newly selected one again.
		indexBytes = bytes;    //当前操作员索引
		cachedFields = null;
		// The first save inserts the row, and later saves overwrite row 1 of the selection table.
		saveBytes("bjca_opername_seletion", indexBytes);
	}
	private static byte[] indexBytes;

	public final synchronized void saveBytes(String tableName, byte[] data) {
		this.db = RecordDatabase.open(tableName, this.context);
		// A table used this way holds one row: row 1 is inserted when missing and otherwise
		// overwritten through writeBytes, which updates _id 1.
		if (this.db.readRecord(1) == null)
			this.db.insertRecord(data, data.length);
		else {
			this.db.writeBytes(data, data.length);
		}
		
		this.db.close();
	}

	public final synchronized byte[] loadBytes(String tableName, int index) {
		this.db = RecordDatabase.open(tableName, this.context);
		byte[] result = this.db.readRecord(index);
		this.db.close();
		return result;
	}

	/**
	 * Shared by all instances and filled by the first getter call. setCachedFields replaces it,
	 * and saving a new index clears it.
	 */
	private static String[] cachedFields;
	
	public final String getOperId() {
		if(cachedFields==null){
			// getIndex is 0-based and row ids start at 1, so index 0 reads _id 1.
			byte[] bytes = loadBytes("db_record",getIndex() + 1);
			// When no record exists the cache stays null, so the next call tries the database
			// again.
			if(bytes==null)return null;
			cachedFields = new String(bytes).split("\\|");
			String id = cachedFields[2];
			
			return id;
		}else{
			return cachedFields[2];
		}
	}

	public final synchronized boolean deleteRecord(String tableName, int id) {
		this.db = RecordDatabase.open(tableName, this.context);
		boolean result =  this.db.deleteRecord(id);
		this.db.close();
		return result;
	}

	public final synchronized byte[] loadFirstRecord(String tableName){
		this.db = RecordDatabase.open(tableName, this.context);
		byte[] result = this.db.readRecord(1);
		this.db.close();
		return result;
	}
	
	public final String getDepartmentId() {
		if(cachedFields==null){
			byte[] bytes = loadBytes("db_record",getIndex() + 1);
			if(bytes==null) return null;
			cachedFields = new String(bytes).split("\\|");
			String id = cachedFields[1];
			
			return id;
		}else{
			return cachedFields[1];
		}
	}
	
	public final String getAreaId() {
		if(cachedFields==null){
			byte[] bytes = loadBytes("db_record",getIndex() + 1);
			if(bytes==null)return null;
			cachedFields = new String(bytes).split("\\|");
			String id = cachedFields[0];
			
			return id;
		}else{
			return cachedFields[0];
		}
	}

	// builds the operator JSON and encodes it
	public final String toEncodedJson() {
		// getOperId loads and caches the fields, so the next two calls are answered from the
		// cache.
		String operId = getOperId();
		String departId = getDepartmentId();
		String areaId = getAreaId();
		String json = "{\"OperID\":\"" + new String(operId) + "\",\"DepartmentID\":\"" + new String(departId) + "\",\"AreaId\":\"" + new String(areaId) + "\"}";
		try {
			// The UTF-8 bytes of the JSON go through Encoder.encode, and its output bytes become a
			// String in the platform default charset.
			return new String(Encoder.encode(json.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	//当前操作员的索引
	public final int getIndex() {
		if(indexBytes != null){
			return decodeInt(indexBytes);
		}else{
			// Saved bytes are cached for later calls; with no saved selection the result is 0,
			// which selects the first record, and the next call reads the table again.
			indexBytes = loadFirstRecord("bjca_opername_seletion");
			if(indexBytes == null){
				return 0;
			}else{
				return decodeInt(indexBytes);
			}
		}
	}
}
