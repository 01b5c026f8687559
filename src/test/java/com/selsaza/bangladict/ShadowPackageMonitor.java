package com.selsaza.bangladict;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1 can't register package monitors on SDK 35 (IPackageManager's
 * registerPackageMonitorCallback is unsupported), which the framework ShareActionProvider of the
 * main menu does. Nothing is installed or removed during a test, so there is nothing to watch.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
