package com.selsaza.bangladict.service;

import android.app.Application;
import android.content.Context;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.bangladict.util.Constants;
import com.selsaza.bangladict.util.MediaStorageHelper;
import com.selsaza.log4android.Logger;

import org.acra.ACRA;
import org.acra.config.ConfigurationBuilder;

import java.security.NoSuchAlgorithmException;

/**
 * The app's Application: holds the global context, the one WordStore and WebService, and whether
 * this copy is a registered premium version. Sets up crash reporting to the web service.
 */
public class MainApplicationStore extends Application {

	private static final Logger log = Logger.getLogger(MainApplicationStore.class, true);

	private static Context globalApplicationContext;
	private static WordStore wordStore;
	private static WebService webService;
	private static boolean premiumVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		globalApplicationContext = getApplicationContext();
		wordStore = null;
		webService = null;

		ACRA.init(this, new ConfigurationBuilder(this).setFormUri(getString(R.string.web_service_url) + "crash"));

		validatePremiumVersion();
	}

	public static Context getGlobalApplicationContext() {
		return globalApplicationContext;
	}

	/** Null until external storage is writable; made once after that. */
	public static WordStore getWordStore() {
		if (wordStore == null && MediaStorageHelper.isExternalStorageWritable()) {
			wordStore = new WordStore(globalApplicationContext);
		}
		return wordStore;
	}

	public static WebService getWebService() {
		if (webService == null) {
			webService = new WebService(globalApplicationContext);
		}
		return webService;
	}

	public static boolean isPremiumVersion() {
		return premiumVersion;
	}

	/** Premium only when the saved licence key belongs to the saved email. */
	public static void validatePremiumVersion() {
		String email = AndroidUtils.getStringFromPreference(globalApplicationContext, Constants.PREF_USER_EMAIL);
		String licenseKey = AndroidUtils.getStringFromPreference(globalApplicationContext, Constants.PREF_USER_LICENSE_KEY);
		try {
			premiumVersion = email != null && licenseKey != null && new LicenseChecker().validateKeySerial(email, licenseKey);
		} catch (NoSuchAlgorithmException e) {
			log.error("Can't validate the licence", e);
			premiumVersion = false;
		}
	}
}
