package com.selsaza.bangladict.util.customtabsclient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;

import java.util.List;

/**
 * Opens a page in a custom tab when a browser that supports them is installed.
 */
public class CustomTabActivityHelper {

    /**
     * Uses the first installed browser that offers the custom tabs service; with none, the
     * fallback opens the uri.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(
                new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION), 0);
        if (services == null || services.isEmpty()) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            customTabsIntent.intent.setPackage(services.get(0).serviceInfo.packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /** Opens the uri when no custom tab can. */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }
}
