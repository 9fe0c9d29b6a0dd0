/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. toKey wraps raw bytes as an AES key, so the byte length must be 16,
 * 24 or 32 for init to accept it.
 */
package com.chinamobile.hejushushang.util;

import com.chinamobile.hejushushang.pay.alipay.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class VPcipher {

	/**
	 * 加密算法
	 */
	private static final String KEY_ALGORITHM = "AES";

	/**
	 * 加密算法/模式/填充
	 */
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * 解密方法
	 */
	public static String decrypt(String data, Key key)
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Builds a new Cipher on each call, so the methods share no state. A wrong key or damaged
		// input shows up as BadPaddingException or IllegalBlockSizeException from doFinal.
		byte[] byteData = Base64.decode(data);
		Cipher cipher_de = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
		cipher_de.init(Cipher.DECRYPT_MODE, key);
		byte[] de_result = cipher_de.doFinal(byteData);
		return new String(de_result, "UTF-8");
	}

	public static String encrypt(String data, Key key)
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// The inverse of decrypt: the same key and transformation turn the Base64 output back into
		// the original data.
		byte[] srcBytes = data.getBytes("UTF-8");
		Cipher cipher_en = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
		cipher_en.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encode(cipher_en.doFinal(srcBytes));
	}

	/**
	 * 加解密测试
	 */
	public static void test() {
		try {
			// Builds three 24-byte keys from Contents.URL_HTTP: its first 24 characters, its last
			// 24, and its first 12 plus its last 12. Each one needs the string to be at least 24
			// characters long and single-byte in UTF-8.
			byte[] keyBytes = ((String) Contents.URL_HTTP.substring(0, 24)).getBytes("UTF-8");
			Key keystart = toKey(keyBytes);
			byte[] keyBytes1 = ((String) Contents.URL_HTTP.substring(Contents.URL_HTTP.length() - 24)).getBytes("UTF-8");
			Key keyend = toKey(keyBytes1);
			byte[] keyBytes2 = ((String) (Contents.URL_HTTP.substring(0, 12) + Contents.URL_HTTP.substring(Contents.URL_HTTP.length() - 12))).getBytes("UTF-8");
			Key keymiddle = toKey(keyBytes2);

			String privatertemp ="pa_rsa_private";
			String siduser="pa_sid";
			String sellerid="pa_sellerid";

			String ciphertxt1;
			String plaintxt1;
			// Runs each literal through encrypt and then decrypt. The results stay in local
			// variables only, and any failure is printed.
			ciphertxt1 = encrypt(siduser, keystart);
			plaintxt1 = decrypt(ciphertxt1, keystart);
			ciphertxt1 = encrypt(sellerid, keyend);
			plaintxt1 = decrypt(ciphertxt1, keyend);
			ciphertxt1 = encrypt(privatertemp, keymiddle);
			plaintxt1 = decrypt(ciphertxt1, keymiddle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转换密钥
	 */
	public static Key toKey(byte[] key) {
		SecretKey secretKey = new SecretKeySpec(key, KEY_ALGORITHM);
		return secretKey;
	}
}
