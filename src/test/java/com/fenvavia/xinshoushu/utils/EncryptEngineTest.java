/*
 * Checks that EncryptEngine.encrypt undoes itself when applied twice with one key, and gives other
 * bytes under a different key.
 */
package com.fenvavia.xinshoushu.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class EncryptEngineTest {

    @Test
    public void encryptDecryptsBackWithTheSameKeyAndDiffersWithAnother() throws Exception {
        // The Chinese text puts multibyte UTF-8 sequences into the data.
        byte[] data = "<SignData>签名数据</SignData>".getBytes(StandardCharsets.UTF_8);
        byte[] key = "20240521093015123".getBytes(StandardCharsets.UTF_8);
        // This key differs from the first one only in its last byte.
        byte[] other = "20240521093015124".getBytes(StandardCharsets.UTF_8);

        byte[] sealed = EncryptEngine.encrypt(key, data);
        assertFalse(Arrays.equals(data, sealed));
        assertArrayEquals(data, EncryptEngine.encrypt(key, sealed));
        assertFalse(Arrays.equals(sealed, EncryptEngine.encrypt(other, data)));
    }
}
