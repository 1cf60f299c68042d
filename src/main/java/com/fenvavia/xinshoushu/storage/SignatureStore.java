package com.fenvavia.xinshoushu.storage;

import android.content.Context;

/**
 * Singleton; keeps the context from the first getInstance call and ignores later ones.
 */
public final class SignatureStore {
	private RecordSession table;
	private static SignatureStore instance;
	private Context context;
	
	private SignatureStore(Context context) {
		this.context = context;
	}
	
	public static SignatureStore getInstance(Context context) {
		if (instance == null) {
			instance = new SignatureStore(context);
		}
		return instance;
	}
	
	/**
	 * Writes the whole array as one record, then closes. featureCode must be non-null because its
	 * length is read.
	 */
	public final long save(String userid, byte[] featureCode) {
		this.table = RecordSession.open(userid, this.context);
		long result = this.table.write(featureCode, featureCode.length);
		this.table.close();
		
		return result;
	}
	
	/**
	 * True only if all three per-user sessions report exists. Once one is false, the later exists
	 * calls are skipped, though their sessions are still opened. Any exception gives false.
	 */
	public final boolean verify(String userid) {
		boolean result = false;
		try {
			this.table = RecordSession.open(userid + "_signature", this.context);
			boolean r1 = this.table.exists();
			this.table.close();
			
			this.table = RecordSession.open(userid + "_extras", this.context);
			boolean r2 = r1 ? this.table.exists() : false;
			this.table.close();
			
			this.table = RecordSession.open(userid + "_variables", this.context);
			boolean r3 = r2 ? this.table.exists() : false;
			this.table.close();
			
			result = r3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
