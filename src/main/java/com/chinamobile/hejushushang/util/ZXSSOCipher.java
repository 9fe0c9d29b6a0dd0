/*
 * Encrypts and decrypts whole byte arrays with AES in ECB mode and PKCS5 padding.
 */
package com.chinamobile.hejushushang.util;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * VPcipher's AES/ECB/PKCS5Padding cipher on bytes (toKey is VPcipher's).
 */
public class ZXSSOCipher extends VPcipher {

	public static byte[] encrypt(byte[] data, Key key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, Key key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, Key key) throws Exception {
		// A new Cipher for each call, so no state passes between calls; init and doFinal failures
		// reach the caller.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
