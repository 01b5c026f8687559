/*
 * Entry screen that goes straight to the dictionary when the expansion file is already present,
 * and otherwise starts the download service and follows its progress. State changes arrive as
 * local broadcasts carrying DownloaderService.EXTRA_STATE and are mapped to a status line and
 * progress bar. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.selsaza.bangladict.service.downloader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.selsaza.bangladict.R;
import com.selsaza.bangladict.ui.DictionaryMainActivity;
import com.selsaza.log4android.Logger;

/**
 * Starts the expansion file download and shows its state. Once the file is delivered it opens the
 * dictionary.
 */
public class SampleDownloaderActivity extends Activity {

	private static final Logger log = Logger.getLogger(SampleDownloaderActivity.class, true);

	private TextView statusText;
	private ProgressBar progressBar;

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a state extra counts as connecting.
			onDownloadStateChanged(intent.getIntExtra(DownloaderService.EXTRA_STATE, DownloaderService.STATE_CONNECTING));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning early skips registering the receiver, so onDownloadStateChanged never runs
		// while the views are still null.
		if (new ApkExpansionHelper(this).isExpansionFilesDelivered()) {
			openDictionary();
			return;
		}

		setContentView(R.layout.downloader);
		statusText = (TextView) findViewById(R.id.download_status);
		progressBar = (ProgressBar) findViewById(R.id.download_progress);

		// The receiver is registered before the service is started, so the first state broadcasts
		// find a listener.
		LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, new IntentFilter(DownloaderService.ACTION_DOWNLOAD_STATE));
		DownloaderService.startDownloadServiceIfRequired(this, SampleDownloaderService.class);
	}

	private void onDownloadStateChanged(int state) {
		log.info("onDownloadStateChanged, state={}", state);
		// Only the unlicensed failure gets its own text. Every other state shows the connecting
		// text with the progress bar visible.
		if (state == DownloaderService.STATE_COMPLETED) {
			openDictionary();
		} else if (state == DownloaderService.STATE_FAILED_UNLICENSED) {
			statusText.setText(R.string.download_state_failed_unlicensed);
			progressBar.setVisibility(View.GONE);
		} else {
			statusText.setText(R.string.download_state_connecting);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void openDictionary() {
		startActivity(new Intent(this, DictionaryMainActivity.class));
		// finish removes this screen, so going back from the dictionary doesn't return to the
		// downloader.
		finish();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
		super.onDestroy();
	}
}
