package com.selsaza.bangladict.service.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Receives the downloader's alarm and starts the download service again.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloaderService.startDownloadServiceIfRequired(context, SampleDownloaderService.class);
	}
}
