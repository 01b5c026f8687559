package com.selsaza.bangladict.service.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Supplies the key, salt and alarm receiver that the downloader library's service asks its
 * subclasses for.
 */
public class SampleDownloaderService extends DownloaderService {

	// You must use the public key belonging to your publisher account
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// You should also modify this salt
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		// The library schedules its alarms against this receiver class.
		return SampleAlarmReceiver.class.getName();
	}

}
