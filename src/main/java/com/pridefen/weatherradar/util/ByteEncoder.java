package com.pridefen.weatherradar.util;

public final class ByteEncoder {

	/**
	 * The bytes of the lower-case hex text of data, two characters a byte.
	 */
	public static byte[] encode(byte[] data) {
		final byte[] digits = "0123456789abcdef".getBytes();
		byte[] hex = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			hex[2 * i] = digits[(data[i] >> 4) & 0xf];
			hex[2 * i + 1] = digits[data[i] & 0xf];
		}
		return hex;
	}
}
