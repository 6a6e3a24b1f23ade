package com.cyvonor.mutantbox.storage.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for stored values on devices without the Android key store: the key is the SHA-256 of the
 * seed, the text Base64.
 */
public class AESUtil {

	public static String encrypt(String seed, String clear) throws Exception {
		// NO_WRAP gives one line with no line breaks; decrypt expects the same flag.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(clear.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		// SHA-256 yields 32 bytes, so this is AES-256, and the same seed always gives the same
		// key.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
		// PKCS5 pads to whole 16-byte blocks: 5 bytes of text become 16, and 16 bytes become 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
