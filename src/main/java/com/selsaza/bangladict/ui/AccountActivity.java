/*
 * Lets a user upgrade from basic to premium by sharing a store link on Facebook, and shows which
 * of the two the user is now. onCreate sets up the SDK, one shared CallbackManager and both
 * callbacks before filling the views. The share action first logs in with read permission when
 * there is no access token. Login success then opens the share dialog, and share success records
 * the post through UserInfoService and refreshes the screen. onActivityResult must forward results
 * to the CallbackManager, or neither callback fires.
 */
package com.selsaza.bangladict.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.selsaza.bangladict.R;
import com.selsaza.bangladict.domain.Information;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.util.DialogBuilder;
import com.selsaza.bangladict.util.StringUtils;
import com.selsaza.log4android.Logger;

import java.util.Arrays;

public class AccountActivity extends Activity {
	private final static Logger log = Logger.getLogger(AccountActivity.class);

	private TextView facebookShareInstructions;
	private TextView userTypeInfoTextView;
	/**
	 * One manager serves both the login callback and the share callback. It is created in
	 * initializeFacebook, which runs in onCreate before any activity result can arrive.
	 */
	CallbackManager callbackManager;
	ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account);

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		initializeFacebook();

		userTypeInfoTextView = (TextView) findViewById(R.id.user_type_info);
		facebookShareInstructions = (TextView) findViewById(R.id.facebook_share_instructions);
		TextView userTypeDescription = (TextView) findViewById(R.id.user_type_description);
		userTypeDescription.setText(Html.fromHtml(getString(R.string.user_type_desc)));

		// Needs both TextView fields above to be assigned first, since it writes into them.
		updateCurrentUserInformation();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The action bar's up arrow just finishes this activity, returning to whatever started it.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void initializeFacebook() {
		// The SDK is initialized before the callback manager and the dialogs below are created.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onCancel() {
				log.debug("cancelled");
			}

			@Override
			public void onError(FacebookException exception) {
				log.error("onError", exception);
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				log.debug("LoginManager,FacebookCallback, onSuccess, token={}", loginResult.getAccessToken());
				// A fresh login goes straight on to the share dialog, so one tap covers both
				// steps.
				showDialogToShareLink();
			}
		});

		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				// The congratulation shows only for the first successful share. The check must run
				// before the indication is saved, since afterwards it would always be true.
				if (!UserInfoService.isUserPostedOnFacebook()) {
					DialogBuilder.buildOkDialog(AccountActivity.this, R.string.congrats_on_premium_upgrade).show();
				}
				UserInfoService.saveFacebookPostIndication();
				// Refreshes the screen so the label switches to premium and the instructions
				// change to the share text.
				updateCurrentUserInformation();
			}

			@Override
			public void onError(FacebookException error) {
				log.error("error while sharing via facebook", error);
			}

			@Override
			public void onCancel() {
				Toast.makeText(getApplicationContext(), "You cancelled facebook sharing...", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the SDK pass login and share dialog results to the callbacks registered
		// in initializeFacebook.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void updateCurrentUserInformation() {
		String userAccountType;
		// Defaults to basic and switches to premium only once a Facebook post has been recorded.
		userAccountType = getString(R.string.basic_user);
		if (UserInfoService.isUserPostedOnFacebook()) {
			userAccountType = getString(R.string.premium_user);
		}
		userTypeInfoTextView.setText(userAccountType);
		
		if (!UserInfoService.isUserPostedOnFacebook()) {
			Information userInfo = UserInfoService.getUserInfo().getInformation();
			String premiumUpgradeMsg_short = getString(R.string.premium_upgrade_instruction_short);
			String premiumUpgradeMsg = getString(R.string.premium_upgrade_instruction);
			// Server-supplied texts replace the resource defaults only when they are not empty. A
			// null Information keeps both defaults.
			if (userInfo != null) {
				if (StringUtils.isNotEmpty(userInfo.getPremiumUpgradeInstructionShortMsg())) {
					premiumUpgradeMsg_short = userInfo.getPremiumUpgradeInstructionShortMsg();
				}
				if (StringUtils.isNotEmpty(userInfo.getPremiumUpgradeInstructionMsg())) {
					premiumUpgradeMsg = userInfo.getPremiumUpgradeInstructionMsg();
				}
			}
			// The short and long messages are joined with no separator, then rendered as HTML.
			facebookShareInstructions.setText(Html.fromHtml(premiumUpgradeMsg_short + premiumUpgradeMsg));
		} else {
			facebookShareInstructions.setText(R.string.share_instruction);
		}
	}

	public void sharePostOnFacebook(View v) {
		// A missing token means there has been no login yet. The login callback's onSuccess then
		// opens the share dialog.
		if (AccessToken.getCurrentAccessToken() == null) {
			log.debug("access token is null");
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
		} else {
			showDialogToShareLink();
		}
	}

	public void showDialogToShareLink() {
		// If the dialog cannot show link content, this method does nothing and gives no message.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			log.debug("showDialogToShareLink");
			String fbShareUrl = "https://play.google.com/store/apps/details?id=com.selsaza.bangladict";
			String fbQuote = getString(R.string.fb_quote);
			Information userInfo = UserInfoService.getUserInfo().getInformation();
			// Same override rule as the upgrade instructions: the stored URL and quote replace the
			// defaults only when they are not empty.
			if (userInfo != null) {
				if (StringUtils.isNotEmpty(userInfo.getFbShareUrl())) {
					fbShareUrl = userInfo.getFbShareUrl();
				}
				if (StringUtils.isNotEmpty(userInfo.getFbShareQuote())) {
					fbQuote = userInfo.getFbShareQuote();
				}
			}

			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(fbShareUrl))
					.setShareHashtag(new ShareHashtag.Builder().setHashtag("#AdvanceBanglaDictionary").build())
					.setQuote(fbQuote).build();
			ShareDialog.show(this, linkContent);
		}
	}
}
