package com.selsaza.bangladict.util.customtabsclient;

import android.support.customtabs.CustomTabsClient;

/**
 * A callback for when the service is connected; provides a
 * {@link CustomTabsClient}.
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     *
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();
}
