/*
 * Keeps the user's state in a UserInfo object serialized to internal storage, and exchanges it
 * with the web service. Each method reads the UserInfo fresh from storage, changes it and writes
 * it back, so no copy is held in memory between calls. Requests go through MainApplicationStore's
 * WebService, with getUserParams identifying the user and device. Each reply arrives on the main
 * thread in a DefaultMessageHandler whose onSuccess updates and saves UserInfo. The Facebook flag
 * lives in shared preferences instead.
 */
package com.selsaza.bangladict.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.domain.Information;
import com.selsaza.bangladict.domain.User;
import com.selsaza.bangladict.domain.UserInfo;
import com.selsaza.bangladict.persistance.MediaStorage;
import com.selsaza.bangladict.persistance.Preferences;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.bangladict.util.Constants;
import com.selsaza.bangladict.util.DialogBuilder;
import com.selsaza.bangladict.util.StringUtils;
import com.selsaza.log4android.Logger;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's state: the UserInfo kept on disk, the Facebook premium flag, registration, payments
 * and the scheduled status check against the web service.
 */
public class UserInfoService {

	private static final Logger log = Logger.getLogger(UserInfoService.class, true);

	private static final String USER_INFO_FILENAME = "user_info";
	private static final String PREF_FACEBOOK_POSTED = "pref_facebook_posted";
	/** Used until the web service names a status check interval, in milliseconds. */
	private static final long DEFAULT_STATUS_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

	/** Never null: a first call makes and keeps a new one. */
	public static UserInfo getUserInfo() {
		// Any result that is not a UserInfo, such as null, leads to a new object that is saved at
		// once, so later calls read it back.
		Object stored = MediaStorage.retrieveObjectInternal(context(), USER_INFO_FILENAME);
		if (stored instanceof UserInfo) {
			return (UserInfo) stored;
		}
		UserInfo userInfo = new UserInfo();
		saveUserInfo(userInfo);
		return userInfo;
	}

	private static void saveUserInfo(UserInfo userInfo) {
		MediaStorage.persistObjectInternal(context(), USER_INFO_FILENAME, userInfo);
	}

	/** The user of the saved email, else of the device's first account email. */
	public static User getCurrentUser() {
		UserInfo userInfo = getUserInfo();
		String email = userInfo.getCurrentUserEmail();
		// The email is taken from the first of these sources that has one: the email saved in
		// UserInfo, then the preference, then the first device account.
		if (email == null) {
			email = AndroidUtils.getStringFromPreference(context(), Constants.PREF_USER_EMAIL);
		}
		if (email == null) {
			List<String> emails = FeedbackHelper.getDeviceEmails(context());
			email = emails.isEmpty() ? null : emails.get(0);
		}
		// With no email from any source, a User with a null email is returned and nothing is
		// saved.
		if (email == null) {
			return new User(null);
		}
		// A first-seen email is added to the user map and becomes the current email, so the next
		// call finds it in UserInfo and skips the preference and account lookups.
		User user = userInfo.getUserMap().get(email);
		if (user == null) {
			user = new User(email);
			userInfo.getUserMap().put(email, user);
			userInfo.setCurrentUserEmail(email);
			saveUserInfo(userInfo);
		}
		return user;
	}

	public static boolean isUserPostedOnFacebook() {
		// Boolean.TRUE.equals treats a flag that was never set (null) as false.
		return Boolean.TRUE.equals(Preferences.getBoolean(context(), PREF_FACEBOOK_POSTED));
	}

	public static void saveFacebookPostIndication() {
		Preferences.putBoolean(context(), PREF_FACEBOOK_POSTED, true);
	}

	/** True when the last status names a version code above the installed one. */
	public static boolean isAppUpdateAvailable(Context context) {
		Information information = getUserInfo().getInformation();
		// A missing Information or version code means no update. For example, latest 12 against
		// installed 11 gives true, and 12 against 12 gives false.
		return information != null && information.getLatestAppVersionCode() != null
				&& information.getLatestAppVersionCode() > AndroidUtils.getAppVersionCode(context);
	}

	/** Registers this user with the web service once, keeping the registration id. */
	public static void registerIfNotAlready(Context context) {
		// The id is only stored when the server answers successfully, so a failed attempt is
		// retried on a later call.
		if (getUserInfo().getRegistrationId() != null) {
			return;
		}
		post(context, "register", getUserParams(context), new DefaultMessageHandler(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				UserInfo userInfo = getUserInfo();
				// optInt gives 0 when the reply lacks registrationId, and 0 is still stored as a
				// non-null id, which stops further registration.
				userInfo.setRegistrationId(jsonObject.optInt("registrationId"));
				saveUserInfo(userInfo);
			}
		});
	}

	/**
	 * Sends the payment details along with the user parameters. On success the payment counter
	 * goes up by one, and the screen closes once the user confirms. The context must be an
	 * Activity, because onSuccess casts it.
	 */
	public static void processPayment(final Context context, String method, String amount, String reference, String date, String message) {
		Map<String, String> params = getUserParams(context);
		params.put("method", method);
		params.put("amount", amount);
		params.put("reference", reference);
		params.put("date", date);
		params.put("message", message);
		post(context, "payment", params, new DefaultMessageHandler(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				AndroidUtils.incrementAndPutLongValueInPreference(context, Constants.PREF_KEY_NUMBER_OF_PAYMENT, 1);
				DialogBuilder.showOkDialogForFinishingActivity((Activity) context, context.getString(R.string.payment_received));
			}
		});
	}

	/**
	 * At most once per status interval, asks the web service for this user's Information and keeps
	 * it. A server message is shown once per display message key.
	 */
	public static void runScheduledStatusCheck(final Context context) {
		UserInfo userInfo = getUserInfo();
		Information information = userInfo.getInformation();
		// The interval comes from the last stored status when it names one, and otherwise from the
		// one-day default. For example, with a one-hour interval, a call 30 minutes after the last
		// check returns early.
		long interval = information != null && information.getStatusCheckInterval() != null
				? information.getStatusCheckInterval() : DEFAULT_STATUS_CHECK_INTERVAL;
		if (System.currentTimeMillis() - userInfo.getLastStatusCheckDate().getTime() < interval) {
			log.debug("runScheduledStatusCheck, not due yet");
			return;
		}
		// The check date only moves forward on success, so a failed request is tried again on the
		// next call.
		post(context, "status", getUserParams(context), new DefaultMessageHandler(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				Information newInformation = toInformation(jsonObject);
				UserInfo userInfo = getUserInfo();
				userInfo.setInformation(newInformation);
				userInfo.setLastStatusCheckDate(new Date());
				Integer key = newInformation.getDisplayMessageKey();
				// A message is shown only when it has a key and text, its key was not shown
				// before, and the context is an Activity that is not finishing.
				boolean showMessage = key != null && StringUtils.isNotEmpty(newInformation.getDisplayMessage())
						&& !userInfo.getAlreadyDisplayedMessageKeySet().contains(key)
						&& context instanceof Activity && !((Activity) context).isFinishing();
				if (showMessage) {
					// The key is recorded and saved before the dialog opens, so the message is not
					// offered again even if the user never sees it.
					userInfo.getAlreadyDisplayedMessageKeySet().add(key);
				}
				saveUserInfo(userInfo);
				if (showMessage) {
					showServerMessage(context, newInformation);
				}
			}
		});
	}

	private static void showServerMessage(final Context context, final Information information) {
		// Without a link, the button reads OK and has no listener, so it only closes the dialog.
		// With a link, it reads the link title (falling back to OK) and opens the link in a
		// viewer.
		boolean hasLink = StringUtils.isNotEmpty(information.getDisplayMessageLink());
		String actionTitle = hasLink && StringUtils.isNotEmpty(information.getDisplayMessageLinkTitle())
				? information.getDisplayMessageLinkTitle() : context.getString(R.string.ok);
		DialogBuilder.buildMessageDialogWithActionButton(context, information.getDisplayMessageTitle(), information.getDisplayMessage(),
				true, actionTitle, !hasLink ? null : new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(information.getDisplayMessageLink())));
					}
				}).show();
	}

	/** Each JSON field fills the Information property of the same name. */
	private static Information toInformation(JSONObject jsonObject) {
		Information information = new Information();
		// getMethods includes inherited public methods, so every public one-argument method whose
		// name starts with set is filled.
		for (Method setter : Information.class.getMethods()) {
			if (!setter.getName().startsWith("set") || setter.getParameterTypes().length != 1) {
				continue;
			}
			// The JSON key is the setter name without "set", with its first letter lower-cased;
			// for example, setDisplayMessage reads displayMessage.
			String key = Character.toLowerCase(setter.getName().charAt(3)) + setter.getName().substring(4);
			Class<?> type = setter.getParameterTypes()[0];
			try {
				if (!jsonObject.isNull(key)) {
					// Integer and Long parameters read numbers, and every other type is read as a
					// string. A missing or null key leaves the property unset.
					setter.invoke(information, type == Integer.class ? (Object) jsonObject.getInt(key)
							: type == Long.class ? (Object) jsonObject.getLong(key) : jsonObject.getString(key));
				}
			} catch (Exception e) {
				// A value that can't be read, or a setter whose type rejects it, is logged and
				// skipped while the other fields are still filled.
				log.warn("Status field {} not read", key, e);
			}
		}
		return information;
	}

	private static Map<String, String> getUserParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("email", getCurrentUser().getEmail());
		Integer registrationId = getUserInfo().getRegistrationId();
		// Before registration the id is sent as null.
		params.put("registrationId", registrationId == null ? null : String.valueOf(registrationId));
		params.put("deviceId", AndroidUtils.getUniqueAndroidDeviceID(context));
		params.put("deviceInfo", AndroidUtils.getUserDeviceInformation());
		params.put("appVersionCode", String.valueOf(AndroidUtils.getAppVersionCode(context)));
		return params;
	}

	private static void post(Context context, String path, Map<String, String> params, DefaultMessageHandler handler) {
		// Every request from this class goes to the configured base URL with the path appended
		// directly.
		MainApplicationStore.getWebService().executePostRequest(context.getString(R.string.web_service_url) + path, params, true, handler);
	}

	private static Context context() {
		return MainApplicationStore.getGlobalApplicationContext();
	}
}
