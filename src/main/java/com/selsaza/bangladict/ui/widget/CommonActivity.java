package com.selsaza.bangladict.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the secondary screens: the action bar's up button closes the screen.
 */
public class CommonActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
