package com.cyvonor.mutantbox.utils;

import java.util.Base64;

/**
 * Standard Base64, line breaks in the text allowed.
 */
public class Base64Utils {

	public static byte[] decode(String text) {
		// The MIME decoder skips characters outside the Base64 alphabet, line breaks included,
		// rather than rejecting them.
		return Base64.getMimeDecoder().decode(text);
	}
}
