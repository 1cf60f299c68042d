/*
 * Static helper that Base64-encodes a byte array through Android's Base64 class.
 */
package cn.org.bjca.base.codec.util;

import android.util.Base64;

/**
 * Base64 encoder; the result has no line breaks.
 */
public final class Encoder {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

}
