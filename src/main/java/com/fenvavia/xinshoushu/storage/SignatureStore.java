package com.fenvavia.xinshoushu.storage;

import android.content.Context;

/**
 * Singleton; keeps the context from the first getInstance call and ignores later ones.
 */
public final class SignatureStore {
	private RecordSession session;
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
	 * Writes the whole array as one record, then closes. data must be non-null because its
	 * length is read.
	 */
	public final long save(String name, byte[] data) {
		this.session = RecordSession.open(name, this.context);
		long result = this.session.write(data, data.length);
		this.session.close();
		
		return result;
	}
	
	/**
	 * True only if all three sessions of the name report exists. Once one is false, the later exists
	 * calls are skipped, though their sessions are still opened. Any exception gives false.
	 */
	public final boolean verify(String name) {
		boolean result = false;
		try {
			this.session = RecordSession.open(name + "_signature", this.context);
			boolean r1 = this.session.exists();
			this.session.close();
			
			this.session = RecordSession.open(name + "_extras", this.context);
			boolean r2 = r1 ? this.session.exists() : false;
			this.session.close();
			
			this.session = RecordSession.open(name + "_variables", this.context);
			boolean r3 = r2 ? this.session.exists() : false;
			this.session.close();
			
			result = r3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
