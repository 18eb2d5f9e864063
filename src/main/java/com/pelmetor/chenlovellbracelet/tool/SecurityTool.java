/*
 * Encrypts a string into Base64 text and back, using a key made from the UTF-8 bytes of a string.
 * Both directions build a fresh Cipher through one helper. encode turns any failure into
 * IllegalStateException, while decode returns null, so a wrong key or damaged text only loses the
 * value.
 */
package com.pelmetor.chenlovellbracelet.tool;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) with a 16-character key; the cipher text is Base64 so it fits in
 * SharedPreferences.
 */
public class SecurityTool {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String key, String plain) {
		try {
			byte[] b = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8));
			// NO_WRAP keeps the output on one line, and decode reads it with the same flag.
			return Base64.encodeToString(b, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns null when the text cannot be decoded; Gson then gives a null user. */
	public static String decode(String key, String cipher) {
		try {
			byte[] b = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipher, Base64.NO_WRAP));
			return new String(b, UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 byte length sets the AES size, with 16 bytes giving AES-128. Lengths
		// that AES does not accept make init throw.
		c.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
		return c;
	}
}
