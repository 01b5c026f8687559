package com.selsaza.bangladict.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Checks a premium licence key against the email it was issued for. The key is derived from the
 * email through SHA-256 and written as groups of four hex digits joined by dashes.
 */
public class LicenseChecker {

	private static final String KEY_SEED = "bangladict-premium:";
	private static final int KEY_GROUPS = 5;

	public boolean validateKeySerial(String email, String key) throws NoSuchAlgorithmException {
		if (email == null || key == null || key.trim().isEmpty()) {
			return false;
		}
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest((KEY_SEED + email.trim().toLowerCase(Locale.US)).getBytes(StandardCharsets.UTF_8));
		StringBuilder serial = new StringBuilder();
		for (int i = 0; i < KEY_GROUPS * 2; i++) {
			if (i > 0 && i % 2 == 0) {
				serial.append('-');
			}
			serial.append(String.format("%02X", hash[i]));
		}
		return serial.toString().equalsIgnoreCase(key.trim());
	}
}
