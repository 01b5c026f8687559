/*
 * Shows the about screen: the installed version, a notice about a newer version that can be tapped
 * when one exists, and app details formatted as HTML. All setup happens once in onCreate. The
 * other lifecycle methods only call through to the superclass and log.
 */
package com.selsaza.bangladict.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.ui.widget.CommonActivity;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.log4android.Logger;

public class AboutActivity extends CommonActivity {
	private static final Logger log = Logger.getLogger(AboutActivity.class, true);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.verbose("onCreate");
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.about);

		TextView versionView = (TextView) findViewById(R.id.app_version);
		versionView.setText("Version: " + AndroidUtils.getAppVersion(this));

		TextView updateAvailable = (TextView) findViewById(R.id.app_version_update_available);
		// When an update is reported, the notice text is formatted from the latest version held in
		// UserInfoService's stored information.
		if (UserInfoService.isAppUpdateAvailable(this)) {
			updateAvailable.setText(String.format(getString(R.string.new_version_available), UserInfoService
					.getUserInfo().getInformation().getLatestAppVersion()));
			updateAvailable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap opens the store page for this package through the market scheme. It
					// is wired only in this branch.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selsaza.bangladict")));
				}
			});
		} else {
			// GONE rather than INVISIBLE, so the empty notice takes no layout space.
			updateAvailable.setVisibility(View.GONE);
		}
	
		TextView aboutAppDetails = (TextView) findViewById(R.id.about_app_details);
		// Html.fromHtml turns the markup in the string resource into styled text.
		aboutAppDetails.setText(Html.fromHtml(getString(R.string.about_app_details_html)));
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
		// isFinishing shows whether the activity is closing for good or being destroyed for
		// another reason, such as a configuration change.
		log.verbose("onDestroy, isFinishing()={}", isFinishing());
	}
}
