package com.selsaza.bangladict;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Where Robolectric 4.18.1 on SDK 35, the tests' Android host, falls short of a device. */
public class HostShadows {

    /**
     * IPackageManager's registerPackageMonitorCallback is unsupported, and the framework
     * ShareActionProvider of the main menu registers a package monitor. Nothing is installed or
     * removed during a test, so there is nothing to watch.
     */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class PackageMonitor {

        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }
    }

    /**
     * Robolectric's Activity.onBackPressed only finishes. A device first pops the fragment back
     * stack, as here.
     */
    @Implements(Activity.class)
    public static class BackPressActivity extends ShadowActivity {

        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (fragmentManager.isStateSaved() || !fragmentManager.popBackStackImmediate()) {
                activity.finish();
            }
        }
    }
}
