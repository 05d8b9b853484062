package com.ixrovel.helper;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

	//Lower-case hex HMAC-MD5 of the message with the key (Sauce Labs video link token)
	public static String HMAC_MD5_encode(String key, String message) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(message.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
