package com.pridefen.weatherradar.util;

import java.security.MessageDigest;

public final class HashUtils {
	
	public static String md5(String str) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			// Hashes with the default charset, unlike md5Utf8.
			m.update(str.getBytes());
			byte[] s = m.digest();
			
			final char digits[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	        char str1[] = new char[s.length * 2];
	        int k = 0;
	        for (byte byte0 : s) {                 
	            // Upper-case hex, high nibble first: byte -1 gives "FF".
	            str1[k++] = digits[byte0 >>> 4 & 0xf];         
	            str1[k++] = digits[byte0 & 0xf];     
	        }  
	        return new String(str1);   
		} 
		catch(Exception e) { 
		} 
		// Input returned unhashed.
		return str;
	}
}
