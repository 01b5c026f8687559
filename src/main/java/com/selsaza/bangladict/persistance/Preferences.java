package com.selsaza.bangladict.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsaza.bangladict.util.Constants;

/**
 * Boolean flags in the app's shared preferences file, the same file AndroidUtils uses.
 */
public class Preferences {

	/** Null when the flag was never set. */
	public static Boolean getBoolean(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(Constants.SHARED_PREFERENCE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
