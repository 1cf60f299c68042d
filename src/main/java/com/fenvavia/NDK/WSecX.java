package com.fenvavia.NDK;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.org.bjca.sctelecom.R;

public class WSecX extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		byte[][] res = genRSAKeyPair(1024);
		Log.e("ret", res == null ? "null" : res.length + "");
		// Only the public parts n and e go to the log; the private parts stay out of it.
		for (int i = 0; i < 2; i++) {
			Log.e("xxx", toHex(res[i]));
		}
	}

	/**
	 * Renders each byte as two uppercase hex digits; for example 0x0A, 0xFF gives "0AFF". An empty
	 * array gives "".
	 */
	private static String toHex(byte[] buf) {
		String res = "";
		for (int i = 0; i < buf.length; i++) {
			String s = Integer.toHexString(buf[i] & 0xff);
			if (s.length() == 1) {
				s = '0' + s;
			}
			res += s.toUpperCase();
		}
		return res;
	}

	static {
		// Runs when the class loads, so genRSAKeyPair is bound before any call to it.
		System.loadLibrary("wsecx");
	}

	public static native byte[][] genRSAKeyPair(int keyLen);
}
