/*
 * Unlocks the premium version by checking a license key against an email chosen from a spinner.
 * onCreate fills the spinner. If MainApplicationStore already reports premium and a key is saved,
 * it shows that key read-only and disables the register button. register checks the pair with
 * LicenseChecker. On success it saves email and key in preferences, then calls
 * MainApplicationStore.validatePremiumVersion.
 */
package com.selsaza.bangladict.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.FeedbackHelper;
import com.selsaza.bangladict.service.LicenseChecker;
import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.ui.widget.CommonActivity;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.bangladict.util.DialogBuilder;
import com.selsaza.bangladict.util.StringUtils;
import com.selsaza.bangladict.util.Utils;
import com.selsaza.log4android.Logger;

import java.security.NoSuchAlgorithmException;

public class RegisterPremium extends CommonActivity {

	private static final Logger log = Logger.getLogger(RegisterPremium.class, true);

	private Spinner emailSpinner;
	private EditText licenseKeyEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_premium);

		licenseKeyEditText = (EditText) findViewById(R.id.register_license_key);
		emailSpinner = (Spinner) findViewById(R.id.register_email);
		FeedbackHelper.setEmailsInSpinner(this, emailSpinner);

		String licenseKey = AndroidUtils.getStringFromPreference(this, "pref_license_key");
		// Both conditions are needed: a saved key without premium status, or premium status
		// without a saved key, leaves the form editable.
		if (MainApplicationStore.isPremiumVersion() && StringUtils.isNotEmpty(licenseKey)) {
			licenseKeyEditText.setText(licenseKey);
			// Removing the key listener and disabling the field keeps the saved key visible but
			// not editable.
			licenseKeyEditText.setKeyListener(null);
			licenseKeyEditText.setEnabled(false);
			emailSpinner.setClickable(false);

			Button registerButton = (Button) findViewById(R.id.register_button);
			registerButton.setClickable(false);
		}
	}

	public void register(View view) {
		log.verbose("register");
		// The selected email is read from the spinner, so only emails that setEmailsInSpinner put
		// there can be registered.
		String selectedEmail = emailSpinner.getSelectedItem().toString();
		String licenseKey = licenseKeyEditText.getText().toString();
		LicenseChecker licenseChecker = new LicenseChecker();
		try {
			if (licenseChecker.validateKeySerial(selectedEmail, licenseKey)) {
				Utils.showLongToast("License verified successfully!");
				// The saved key is what onCreate reads later to lock the form.
				AndroidUtils.putStringInPreference(this, "pref_user_email", selectedEmail);
				AndroidUtils.putStringInPreference(this, "pref_license_key", licenseKey);
				MainApplicationStore.validatePremiumVersion();
				DialogBuilder.showOkDialogForFinishingActivity(this, getString(R.string.registration_license_success));
			} else {
				DialogBuilder.buildOkDialog(this, R.string.registration_license_error).show();
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e("selsaza", "Error while registering...", e);
			Utils.showShortToast("System error. Can't validate. Contact/Send feedback to us.");
		}
		log.verbose("register complete");
	}
}
