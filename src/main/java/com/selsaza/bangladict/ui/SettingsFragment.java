/*
 * Builds the preference screen from the preferences XML and attaches handlers to two entries that
 * clear stored user data. Each handler only opens a yes/no dialog. The dialog's listener does the
 * clearing through MainApplicationStore's word store and then shows a success toast. Returning
 * true reports the click as handled.
 */
package com.selsaza.bangladict.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.util.DialogBuilder;
import com.selsaza.bangladict.util.Utils;
import com.selsaza.log4android.Logger;

public class SettingsFragment extends PreferenceFragment {

	private static final Logger log = Logger.getLogger(SettingsFragment.class, true);

	// preference keys
	public static final String KEY_PAYMENT_METHOD_PREFERENCE_ORDER = "key_payment_method_preference_order";	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.debug("onCreate");
		super.onCreate(savedInstanceState);		
		addPreferencesFromResource(R.xml.preferences);

		// findPreference looks up by key, so the keys here must match those in the preferences
		// XML, or the lookup returns null.
		Preference clearHistoryPreference = findPreference("pref_key_clear_history");
		clearHistoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getActivity is called when the dialog is answered, not when the listener
						// is built.
						MainApplicationStore.getWordStore().clearWordHistory(getActivity());
						Utils.showLongToast(getString(R.string.word_history_clear_success));
					}
				};
				// Nothing is cleared until the dialog calls back with the user's answer.
				DialogBuilder.buildYesNoDialog(getActivity(), getString(R.string.word_history_clear_prompt), onClickListener).show();
				return true;
			}
		});

		Preference clearPersonalizedContentPreference = findPreference("pref_key_clear_personalized_content");
		clearPersonalizedContentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unlike clearing history, this call takes no context.
						MainApplicationStore.getWordStore().clearPersonalizedContent();
						Utils.showLongToast(getString(R.string.personalized_content_clear_success));
					}
				};
				DialogBuilder.buildYesNoDialog(getActivity(), getString(R.string.personalized_content_clear_prompt), onClickListener).show();
				return true;
			}
		});
	}
}
