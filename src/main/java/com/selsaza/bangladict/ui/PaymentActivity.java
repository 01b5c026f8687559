/*
 * Shows the details of a manual payment and collects the user's proof of it. onCreate reads the
 * method, amount, instruction and reference hint from the launching intent. It fills the screen
 * with them, the current user's email and today's date. paymentMethod and paymentAmount are kept
 * in fields so onClickConfirmPayment sends the same values that were shown. onClickConfirmPayment
 * also sends the reference, the date text on the button and the optional message to
 * UserInfoService.processPayment.
 */
package com.selsaza.bangladict.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.ui.widget.CommonActivity;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.bangladict.util.DialogBuilder;
import com.selsaza.bangladict.util.StringUtils;
import com.selsaza.bangladict.util.ViewUtils;
import com.selsaza.log4android.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentActivity extends CommonActivity {

	private static final Logger log = Logger.getLogger(PaymentActivity.class, true);

	/**
	 * Keys for the intent extras. They are read with getStringExtra, so callers must put them as
	 * strings; a missing extra comes back as null.
	 */
	public static final String KEY_PAYMENT_INSTRUCTION = "key_payment_instruction";
	public static final String KEY_PAYMENT_AMOUNT = "key_payment_amount";
	public static final String KEY_PAYMENT_METHOD = "key_payment_method";
	public static final String KEY_PAYMENT_REFERENCE_HINTS = "key_payment_reference_hints";

	/**
	 * Set once in onCreate and read again only when the payment is confirmed.
	 */
	private String paymentMethod;
	private String paymentAmount;

	private EditText paymentReferenceEditText;
	private EditText userMessageEditText;
	private TextView userEmailTextView;
	private Button datePickerButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);		
		
		paymentMethod = getIntent().getStringExtra(KEY_PAYMENT_METHOD);
		paymentAmount = getIntent().getStringExtra(KEY_PAYMENT_AMOUNT);
		String paymentInstruction = getIntent().getStringExtra(KEY_PAYMENT_INSTRUCTION);
		String paymentReferenceHints = getIntent().getStringExtra(KEY_PAYMENT_REFERENCE_HINTS);
		
		setTitle("Payment Method: " + paymentMethod);
		
		TextView textView = (TextView) findViewById(R.id.payment_amount);
		textView.setText(StringUtils.getTitleBoldSpannableText("Payment Amount: ", paymentAmount));

		textView = (TextView) findViewById(R.id.payment_instruction);
		textView.setText(StringUtils.getTitleBoldSpannableText("Payment Instruction: ", paymentInstruction));
				
		paymentReferenceEditText = (EditText) findViewById(R.id.payment_reference);
		paymentReferenceEditText.setHint(paymentReferenceHints);
		
		userEmailTextView = (TextView) findViewById(R.id.payment_useremail);
		userEmailTextView.setText(UserInfoService.getCurrentUser().getEmail());
		
		userMessageEditText = (EditText) findViewById(R.id.user_message_input);
		
		datePickerButton = (Button) findViewById(R.id.payment_date);
		// Uses no zero padding, so day 5 of month 3 shows as 5/3 followed by the four-digit year;
		// the date picker callback writes the same layout.
		SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
		datePickerButton.setText(sdf.format(new Date()));
		
		UserInfoService.registerIfNotAlready(this);
	}
	
	public void onClickPaymentDatePicker(View view) {
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear counts from zero, so a picked value of 2 is shown as month 3. The
				// button text itself is the payment date sent on confirm.
				datePickerButton.setText(String.format("%d/%d/%d", dayOfMonth, monthOfYear + 1, year));
			}
		};
		DialogBuilder.createDatePicker(this, null, null, null, "Select the date of payment", null, dateSetListener).show();
	}
	
	public void onClickConfirmPayment(View view) {
		// Nothing further happens unless a payment reference was entered.
		if (ViewUtils.validateNotEmpty(paymentReferenceEditText)) {
			// A stored payment counter: a value of 6 or more ends the screen with a warning
			// dialog, and values up to 5 let the payment through. This class only reads the
			// counter.
			long numberOfPayment = AndroidUtils.getLongFromPreference(this, "pref_key_number_of_payment");
			log.debug("numberOfPayment={}", numberOfPayment);
			if (numberOfPayment > 5L) {
				String msg = getString(R.string.payment_abnormal_number_of_times);
				DialogBuilder.showOkDialogForFinishingActivity(this, msg);
			} else {
				// The date is sent as the button's display text, in day/month/year form, not as a
				// Date.
				UserInfoService.processPayment(this, paymentMethod, paymentAmount, paymentReferenceEditText.getText().toString(), datePickerButton.getText()
						.toString(), userMessageEditText.getText().toString());
			}
		}
	}
}
