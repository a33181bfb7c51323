/*
 * Computes the MD5 of a string as 32 uppercase hex characters, and returns the input unchanged if
 * hashing throws.
 */
package com.pridefen.weatherradar.util;

import java.security.MessageDigest;

public final class HashUtils {
	
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII input depends
			// on the device's default encoding.
			digest.update(str.getBytes());
			byte[] hash = digest.digest();
			
			final char digits[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	        char hexChars[] = new char[hash.length * 2];
	        int k = 0;
	        for (byte byte0 : hash) {                 
	            // Emits the high nibble, then the low one, so byte 0xA7 gives 'A' then '7'. The
	            // mask after >>> 4 strips the sign extension of negative bytes.
	            hexChars[k++] = digits[byte0 >>> 4 & 0xf];         
	            hexChars[k++] = digits[byte0 & 0xf];     
	        }  
	        return new String(hexChars);   
		} 
		catch(Exception e) { 
		} 
		return str;
	}
}
