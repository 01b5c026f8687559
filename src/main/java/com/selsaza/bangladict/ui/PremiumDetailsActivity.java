/*
 * Shows the premium details layout and, on creation, initialises the Facebook SDK before reporting
 * app activation through AppEventsLogger.
 */
package com.selsaza.bangladict.ui;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.selsaza.bangladict.R;
import com.selsaza.bangladict.ui.widget.CommonActivity;

public class PremiumDetailsActivity extends CommonActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium_details);
		
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(getApplication());
	}
}
