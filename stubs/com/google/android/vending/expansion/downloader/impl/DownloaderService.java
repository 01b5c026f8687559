/*
 * Stand-in for the APK-expansion downloader library's DownloaderService, which no registry here
 * serves. A download starts with a Google Play licence check; Play's licensing service can't be
 * reached here, so the check always refuses and the service reports STATE_FAILED_UNLICENSED to
 * its clients, as the real service does for an unlicensed copy. States go out as local broadcasts
 * of ACTION_DOWNLOAD_STATE.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public abstract class DownloaderService extends Service {

    public static final int STATE_CONNECTING = 3;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_FAILED_UNLICENSED = 15;

    public static final String ACTION_DOWNLOAD_STATE = "com.google.android.vending.expansion.downloader.DOWNLOAD_STATE";
    public static final String EXTRA_STATE = "state";

    /** Starts the service class given; it checks the licence before any download. */
    public static void startDownloadServiceIfRequired(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reportState(STATE_CONNECTING);
        if (!isLicensed(getPublicKey(), getSALT())) {
            reportState(STATE_FAILED_UNLICENSED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Play's licensing service is not on this machine: no answer is a refusal. */
    private boolean isLicensed(String publicKey, byte[] salt) {
        return false;
    }

    private void reportState(int state) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_DOWNLOAD_STATE).putExtra(EXTRA_STATE, state));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();
}
