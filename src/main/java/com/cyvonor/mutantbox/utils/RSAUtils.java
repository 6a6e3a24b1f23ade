package com.cyvonor.mutantbox.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.security.interfaces.RSAKey;

import javax.crypto.Cipher;

/**
 * RSA with the platform server's public key (Base64 X.509): the client encrypts what only the
 * server may read, and reads what the server encrypted with its private key. PKCS#1 padding, in
 * blocks as long as the key allows.
 */
public class RSAUtils {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static String encrypt2StringByPublicKey(byte[] data, String publicKey) throws Exception {
		return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, data, publicKey));
	}

	public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, publicKey);
	}

	private static byte[] doFinal(int mode, byte[] data, String publicKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		// A 2048-bit key gives 256 bytes.
		int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
		// PKCS#1 padding takes at least 11 bytes, so encryption uses 245-byte blocks and
		// decryption 256-byte ones. For example, 600 bytes encrypt as 245+245+110 into 768 bytes.
		int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			// Each block is its own doFinal. Input to decrypt must therefore be a whole number of
			// key-sized blocks. Empty data gives empty output.
			out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return out.toByteArray();
	}
}
