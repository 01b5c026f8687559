/*
 * Builds the feedback request and the list of account emails that the feedback form offers.
 * sendFeedback packs the four fields into a parameter map and posts it through the shared
 * WebService, passing along the caller's handler. setEmailsInSpinner fills a spinner from
 * getDeviceEmails, which UserInfoService also uses to pick a default user when no email is saved.
 */
package com.selsaza.bangladict.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selsaza.bangladict.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends feedback to the web service, and lists the device's account emails.
 */
public class FeedbackHelper {

	public static void sendFeedback(Handler handler, String name, String email, String subject, String message) {
		Context context = MainApplicationStore.getGlobalApplicationContext();
		Map<String, String> params = new HashMap<>();
		params.put("name", name);
		params.put("email", email);
		params.put("subject", subject);
		params.put("message", message);
		// The path is appended directly to the configured base URL, and no separator is added
		// here.
		MainApplicationStore.getWebService().executePostRequest(context.getString(R.string.web_service_url) + "feedback", params, true, handler);
	}

	public static void setEmailsInSpinner(Activity activity, Spinner spinner) {
		// The adapter gets the list straight from getDeviceEmails, so a device with no email
		// accounts gives an empty spinner.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getDeviceEmails(activity));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** The device's accounts that are email addresses, each once. */
	static List<String> getDeviceEmails(Context context) {
		List<String> emails = new ArrayList<>();
		for (Account account : AccountManager.get(context).getAccounts()) {
			// An empty list comes back when no account name matches the email pattern, and
			// getCurrentUser treats that as having no user.
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
				emails.add(account.name);
			}
		}
		return emails;
	}
}
