package com.cyvonor.mutantbox.storage.encrypt;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import com.cyvonor.mutantbox.log.MsgLoger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

/**
 * AndroidKeyStore Encrypter class --the class is for android4.3 and higher to provide AndroidKeyStore encrypter utils.
 * The AndroidKeyStore stores keys without the app having to design its own scheme for keeping them.
 */
public class AndroidKeyStoreEncrypter {
	
	private static final String TAG = AndroidKeyStoreEncrypter.class.getName();


	/**
	 * Returns the AndroidKeyStore.
	 *
	 * @return The AndroidKeyStore instance, or null if it is not available.
	 */
	public static KeyStore getAndroidKeyStore() {
		KeyStore ks;
		try {
			// Returns null rather than throwing when the provider is missing, for example below
			// API 18.
			ks = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			return null;
		}
		return ks;
	}

	/**
	 * Creates a public and private key and stores it using the Android Key
	 * Store, so that only this application will be able to have access to the
	 * key.
	 *
	 * @param context The apps context, used to build the key pair spec.
	 * @param keyStore  The keyStore in which to put the created asymemtric key pair
	 * @param alias  The alias for retrieve the key pair
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void createNewKeys(Context context, KeyStore keyStore, String alias) {
		try {
			// Existing keys are kept; a new pair is only made for an alias that has none.
			if (!keyStore.containsAlias(alias)) {
				// Create new key if needed
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();

				//the key pair is valid for 1 year
				end.add(Calendar.YEAR, 1);
				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
						.setAlias(alias)
						.setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
						.setSerialNumber(BigInteger.ONE)
						.setStartDate(start.getTime())
						.setEndDate(end.getTime())
						.build();
				KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				kpGenerator.initialize(spec);
				kpGenerator.generateKeyPair();
			}
		} catch (Exception e) {
            // Failures are only logged, so later encrypt and decrypt calls can fail on a missing
            // entry.
            MsgLoger.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Encrypts a String using the public key from the given KeyStore.
	 *
	 * @param keyStore  The keyStore from which to get the asymemtric key pair
	 * @param alias  The alias for retrieve the key pair
	 * @param input  The content to encrypt
	 * @return The encrypted content in Base64 format.
	 * @throws Exception
	 */
	public static String encryptString(KeyStore keyStore, String alias, String input) throws Exception {
		// The cast assumes the alias holds a key pair entry; a missing entry gives null and a
		// NullPointerException.
		KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
		RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();

		// Encryption names the AndroidOpenSSL provider, while decryption below uses the default
		// provider; both must accept the same transformation.
		Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
		inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
		// PKCS#1 padding allows a single block of at most key size minus 11 bytes, e.g. 245 bytes
		// with a 2048-bit key, so only short strings fit.
		cipherOutputStream.write(input.getBytes("UTF-8"));
		cipherOutputStream.close();

		byte[] vals = outputStream.toByteArray();
		// Base64.DEFAULT inserts line breaks; decode with the same flag.
		return Base64.encodeToString(vals, Base64.DEFAULT);
	}


	/**
	 *
	 * Decrypts encrypted byte array using the private key from the given KeyStore.
	 * @param keyStore The keyStore from which to get the asymemtric key pair
	 * @param alias  The alias for retrieve the key pair
	 * @param cipherText  The encrypted word to be decrypted.
	 * @return The decrypted content
	 * @throws Exception
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static String decryptString(KeyStore keyStore, String alias, String cipherText) throws Exception {
		KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
		PrivateKey privateKey = privateKeyEntry.getPrivateKey();

		Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		output.init(Cipher.DECRYPT_MODE, privateKey);

		// cipherText must be Base64 made with Base64.DEFAULT as in encryptString.
		CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(cipherText, Base64.DEFAULT)), output);
		ArrayList<Byte> values = new ArrayList<Byte>();
		int nextByte;
		// Bytes are read one at a time and boxed into a list, which is slow but acceptable for the
		// small values this is meant for.
		while ((nextByte = cipherInputStream.read()) != -1) {
			values.add((byte)nextByte);
		}

		byte[] bytes = new byte[values.size()];
		for(int i = 0; i < bytes.length; i++) {
			bytes[i] = values.get(i);
		}

        
		// Decoded as UTF-8 to mirror the encoding used when encrypting.
		return new String(bytes, 0, bytes.length, "UTF-8");
	}


}
