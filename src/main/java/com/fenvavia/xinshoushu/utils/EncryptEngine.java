/*
 * One static call hashes the key and runs the whole input through a single doFinal.
 */
package com.fenvavia.xinshoushu.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CTR mode with an all-zero counter block and no padding. The 128-bit AES key is the
 * MD5 digest of the key bytes, so a key of any length works. The output is as long as the data,
 * and applying encrypt again with the same key gives the data back.
 */
public final class EncryptEngine {

	public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
		// A fresh Cipher on each call, so no cipher state is shared between calls or threads.
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
		// Empty data gives an empty result; algorithm or key problems surface as
		// GeneralSecurityException.
		return cipher.doFinal(data);
	}
}
