/*
 * Static helpers over the Android platform: the installed package's version, a description and id
 * of the device, typed values in the private shared preferences file, forcing the action bar
 * overflow button, an intent for opening a page, and a connectivity check. Failures to read the
 * package are logged and turned into null or 0 instead of being thrown.
 */
package com.selsaza.bangladict.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewConfiguration;

import com.selsaza.log4android.Logger;

import java.lang.reflect.Field;

/**
 * Device, version and preference helpers. Preferences live in the file named by
 * Constants.SHARED_PREFERENCE.
 */
public class AndroidUtils {

    private static final Logger log = Logger.getLogger(AndroidUtils.class, true);

    public static String getAppVersion(Context context) {
        try {
            // Null when the package can't be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("Package not found", e);
            return null;
        }
    }

    /** 0 when the package can't be read. */
    public static int getAppVersionCode(Context context) {
        try {
            // UserInfoService compares this code against the server's latest code and sends it
            // with each request as appVersionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("Package not found", e);
            return 0;
        }
    }

    public static String getUserDeviceInformation() {
        // Gives manufacturer and model, then the Android release, built from the Build constants;
        // UserInfoService sends it as deviceInfo.
        return String.format("%s %s; Android %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
    }

    public static String getUniqueAndroidDeviceID(Context context) {
        // UserInfoService sends this as deviceId with each request.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static String getStringFromPreference(Context context, String key) {
        // Null when the key was never set, which UserInfoService and MainApplicationStore read as
        // no saved email or licence key.
        return getPreferences(context).getString(key, null);
    }

    public static void putStringInPreference(Context context, String key, String value) {
        // apply writes to disk in the background, while reads in this process already see the new
        // value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** 0 when never set. */
    public static long getLongFromPreference(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void putLongInPreference(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void incrementAndPutLongValueInPreference(Context context, String key, long by) {
        // A key that was never set starts from 0, so the first increment by 1 stores 1.
        putLongInPreference(context, key, getLongFromPreference(context, key) + by);
    }

    /**
     * Shows the action bar's overflow button even on devices with a hardware menu key.
     */
    public static void enableOverflowMenu(Activity activity) {
        try {
            ViewConfiguration config = ViewConfiguration.get(activity);
            // The platform's private field is set to false through reflection. If the field is not
            // found or can't be written, the exception is logged and the device's own menu
            // behaviour stays.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            log.warn("Overflow menu can't be forced", e);
        }
    }

    /** Opens the page in the Facebook app when it is installed, else in a browser. */
    public static Intent getNewFacebookIntent(PackageManager packageManager, String url) {
        Uri uri = Uri.parse(url);
        try {
            // The app is looked up by package name. When it is installed and enabled, the URL is
            // wrapped in its deep-link scheme; otherwise the plain URL is used.
            if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // No Facebook app: the browser opens the page.
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is not yet connected, counts as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
