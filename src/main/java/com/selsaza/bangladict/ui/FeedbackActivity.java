/*
 * Collects a feedback message with the sender's name and email, prefilling both from preferences
 * saved by the last submit. On a valid submit it saves the name and email back, sends everything
 * through FeedbackHelper, and closes only once the success callback fires. sendFeedback uses
 * fields bound in onCreate, so it must run after onCreate.
 */
package com.selsaza.bangladict.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.DefaultMessageHandler;
import com.selsaza.bangladict.service.FeedbackHelper;
import com.selsaza.bangladict.ui.widget.CommonActivity;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.bangladict.util.Utils;
import com.selsaza.bangladict.util.ViewUtils;
import com.selsaza.log4android.Logger;

import org.json.JSONObject;

public class FeedbackActivity extends CommonActivity {
	
	private static final Logger log = Logger.getLogger(FeedbackActivity.class, true);
	/**
	 * Fixed subject line sent with every feedback message.
	 */
	private static final String feedbackSubject = "Feedback for Advance Bangla Dictionary";
	
	private EditText userNameEditText;
	private EditText emailEditText;
	private EditText feedbackContentEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.verbose("onCreate");
		
		setContentView(R.layout.feedback);
		
		userNameEditText = (EditText) findViewById(R.id.feedback_username);
		feedbackContentEditText = (EditText) findViewById(R.id.feedback_content);
		emailEditText = (EditText) findViewById(R.id.feedback_email);
		
		// Prefills the name and email saved by the previous submission.
		userNameEditText.setText(AndroidUtils.getStringFromPreference(this, "pref_user_name"));
		emailEditText.setText(AndroidUtils.getStringFromPreference(this, "pref_user_email"));
	}
	
	public void sendFeedback(View view) {
		// Content is checked before email, and && skips the email check when content is empty; the
		// name is never validated and may be blank.
		if (ViewUtils.validateNotEmpty(feedbackContentEditText) && ViewUtils.validateEmail(emailEditText)) {
			String userName = userNameEditText.getText().toString();
			String userEmail = emailEditText.getText().toString();
			
			// Storing information in Shared Preference
			AndroidUtils.putStringInPreference(this, "pref_user_name", userName);
			AndroidUtils.putStringInPreference(this, "pref_user_email", userEmail);
			
			
			// Only onSuccess finishes the activity; any other outcome leaves the form open with
			// its text for another try.
			FeedbackHelper.sendFeedback(new DefaultMessageHandler(this) {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					Utils.showLongToast("Feedback has been sent!");
					FeedbackActivity.this.finish();
				}
			}, userName, userEmail, feedbackSubject, feedbackContentEditText.getText().toString());
		}
	}
	
}
