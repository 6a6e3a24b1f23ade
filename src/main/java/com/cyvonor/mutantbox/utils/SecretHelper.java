package com.cyvonor.mutantbox.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts secrets sent to the platform server (passwords) with the shared key: AES/ECB/PKCS5 with
 * the first 16 bytes of the key's SHA-256, as lower-case hex so that it travels in a form or a
 * query unchanged. The server decrypts it with the same key.
 */
public class SecretHelper {

	public static String encrypt(String plain, String key) {
		try {
			byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// Only the first 16 of SHA-256's 32 bytes are used, so this is AES-128, unlike
			// AESUtil's 32-byte key.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"));
			StringBuilder sb = new StringBuilder();
			for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
				// Hex doubles the length: "abc" pads to one 16-byte block, which gives 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure surfaces unchecked.
			throw new IllegalStateException(e);
		}
	}
}
