/*
 * Hosts SettingsFragment as the activity's whole content and passes the intent extras to it as
 * arguments. Its lifecycle callbacks only log.
 */
package com.selsaza.bangladict.ui;

import android.os.Bundle;

import com.selsaza.bangladict.ui.widget.CommonActivity;
import com.selsaza.log4android.Logger;

public class SettingsActivity extends CommonActivity {
	
	private static final Logger log = Logger.getLogger(SettingsActivity.class, true);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.verbose("onCreate, savedInstanceState is null={}", (savedInstanceState == null));
		super.onCreate(savedInstanceState);
		
		// On recreation the fragment manager restores the existing fragment, so replacing only on
		// first creation avoids building a second copy.
		if (savedInstanceState == null) {
			SettingsFragment settingsFragment = new SettingsFragment();
			settingsFragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		log.verbose("onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		log.verbose("onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		log.verbose("onDestroy, isFinishing()={}", isFinishing());
	}
}
