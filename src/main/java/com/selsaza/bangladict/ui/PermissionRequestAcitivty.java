/*
 * Requests permission to write external storage, then opens the dictionary once it is granted.
 * showSystemDialogForPermission raises the system prompt with a fixed request code.
 * onRequestPermissionsResult matches that code and starts DictionaryMainActivity, or shows a
 * denial message and stays on this screen.
 */
package com.selsaza.bangladict.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.util.DialogBuilder;
import com.selsaza.log4android.Logger;

public class PermissionRequestAcitivty extends Activity {

	private static final Logger log = Logger.getLogger(PermissionRequestAcitivty.class, true);

	/**
	 * Links the request sent in showSystemDialogForPermission to the branch that handles its
	 * result.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_request);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		log.info("onRequestPermissionsResult, permissions={}, grantResults={}", permissions, grantResults);
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST:
			// An empty result array means the request was interrupted. Only the first entry is
			// checked because only one permission is asked for.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, DictionaryMainActivity.class));
				// Finishing removes this screen, so going back from the dictionary does not return
				// here.
				finish();
			} else {
				DialogBuilder.buildOkDialog(this, R.string.permission_denied_msg).show();
			}
			break;
		}
	}

	public void showSystemDialogForPermission(View view) {
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST);
	}

	public void exitApp(View view) {
		finish();
	}
}
