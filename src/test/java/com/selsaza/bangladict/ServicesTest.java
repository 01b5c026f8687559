/*
 * Drives the settings screen and the screens it opens, the account screen's share flow, feedback,
 * payment, licence registration and the status check, all against the local web service
 * replacement. Before each test the device gets storage and the sample file, and a Google account
 * is added that the payment screen shows as the user's address. After each test SERVER_SETTINGS is
 * cleared, so answers set by one test don't leak into the next. Tests that wait for server answers
 * poll with waitFor. Tests that expect no request sleep briefly and then check that the server's
 * recorded lists have not grown.
 */
package com.selsaza.bangladict;

import static com.selsaza.bangladict.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.selsaza.bangladict.domain.Information;
import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.ui.AboutActivity;
import com.selsaza.bangladict.ui.AccountActivity;
import com.selsaza.bangladict.ui.FeedbackActivity;
import com.selsaza.bangladict.ui.PaymentActivity;
import com.selsaza.bangladict.ui.PremiumDetailsActivity;
import com.selsaza.bangladict.ui.RegisterPremium;
import com.selsaza.bangladict.ui.SettingsActivity;
import com.selsaza.bangladict.util.AndroidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Settings and the screens it opens, the account, feedback and the status check. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The account name that the payment screen is expected to show and send.
     */
    private static final String EMAIL = "reader@example.com";

    @Before
    public void prepare() throws Exception {
        prepareDevice();
        // Adds the account through the AccountManager shadow with type com.google, so screens that
        // read the user's account find this address.
        shadowOf(AccountManager.get(app())).addAccount(new Account(EMAIL, "com.google"));
    }

    @After
    public void resetServer() {
        SERVER_SETTINGS.clear();
    }

    /**
     * Idles after setup so work posted during creation has run before assertions.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static PreferenceFragment settings() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        // The settings fragment fills android.R.id.content, so it is looked up there.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The intents of the settings entries, by target class. */
    private static Map<String, Intent> settingsEntries() {
        // Entries without an intent are skipped. Entries are keyed by target class, so two entries
        // aimed at the same class would keep only the last.
        PreferenceScreen screen = settings().getPreferenceScreen();
        Map<String, Intent> intents = new HashMap<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Intent intent = screen.getPreference(i).getIntent();
            if (intent != null) {
                intents.put(intent.getComponent().getClassName(), intent);
            }
        }
        return intents;
    }

    private static void clickYesOn(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        // Calls the click listener directly instead of clicking a row. Its confirmation dialog is
        // then answered with the positive button, and idle runs what that posts.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsClearHistoryAndPersonalisedWordsAfterYes() throws Exception {
        // Goes through the shared store that the settings screen clears, so the effect shows
        // without reopening anything.
        MainApplicationStore.getWordStore().addWordInHistory("moon");
        MainApplicationStore.getWordStore().addNote("moon", "bright");
        PreferenceFragment fragment = settings();

        clickYesOn(fragment, "pref_key_clear_history");
        assertTrue(MainApplicationStore.getWordStore().getWordListHistory().isEmpty());
        assertEquals(app().getString(R.string.word_history_clear_success), ShadowToast.getTextOfLatestToast());
        clickYesOn(fragment, "pref_key_clear_personalized_content");
        assertTrue(MainApplicationStore.getWordStore().getFavoriteWordList().isEmpty());
        // A fresh WordStore reads storage, so this shows the note is gone from storage too, not
        // just from the shared store.
        assertEquals("", new com.selsaza.bangladict.service.WordStore(app()).getNoteOnWord("moon"));
    }

    @Test
    public void settingsOpenTheScreensNothingElseOpens() throws Exception {
        Map<String, Intent> entries = settingsEntries();
        // Exactly four entries carry intents: about, licence registration, premium details and
        // payment.
        assertEquals(4, entries.size());
        assertNotNull(entries.get(AboutActivity.class.getName()));
        assertNotNull(entries.get(RegisterPremium.class.getName()));
        PremiumDetailsActivity details = start(PremiumDetailsActivity.class, entries.get(PremiumDetailsActivity.class.getName()));
        assertFalse(details.isFinishing());
        Intent payment = entries.get(PaymentActivity.class.getName());
        // The payment extras come from the settings entry itself, not from the payment screen.
        assertEquals(app().getString(R.string.payment_method), payment.getStringExtra(PaymentActivity.KEY_PAYMENT_METHOD));
        assertNotNull(payment.getStringExtra(PaymentActivity.KEY_PAYMENT_AMOUNT));
        assertNotNull(payment.getStringExtra(PaymentActivity.KEY_PAYMENT_INSTRUCTION));
        assertNotNull(payment.getStringExtra(PaymentActivity.KEY_PAYMENT_REFERENCE_HINTS));
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateLinkAfterTheStatusNamesANewerVersion() throws Exception {
        AboutActivity before = start(AboutActivity.class, settingsEntries().get(AboutActivity.class.getName()));
        // With no status answer stored yet, the update line stays hidden.
        assertEquals("Version: 1.0", ((TextView) before.findViewById(R.id.app_version)).getText().toString());
        assertEquals(View.GONE, before.findViewById(R.id.app_version_update_available).getVisibility());

        // The server answers with a newer version code. Starting the main activity runs the status
        // check, and waitFor blocks until the answer is stored.
        SERVER_SETTINGS.setProperty("latestAppVersionCode", "2");
        SERVER_SETTINGS.setProperty("latestAppVersion", "2.0");
        startMain(launcherIntent());
        assertTrue(waitFor(() -> UserInfoService.getUserInfo().getInformation() != null));

        AboutActivity after = start(AboutActivity.class, settingsEntries().get(AboutActivity.class.getName()));
        TextView update = (TextView) after.findViewById(R.id.app_version_update_available);
        assertEquals(View.VISIBLE, update.getVisibility());
        assertTrue(update.getText().toString().contains("2.0"));
        // Clicking the visible line opens the store page for the app's own package.
        update.performClick();
        assertEquals("market://details?id=com.selsaza.bangladict", shadowOf(after).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFacebookShareMakesTheUserPremiumWithOneCongratulation() throws Exception {
        AccountActivity account = start(AccountActivity.class, new Intent(app(), AccountActivity.class));
        TextView userType = (TextView) account.findViewById(R.id.user_type_info);
        assertEquals(app().getString(R.string.basic_user), userType.getText().toString());

        Button share = find(account, R.string.share_on_facebook);
        // With no access token, sharing starts the Facebook login activity for result instead of
        // the share dialog.
        AccessToken.setCurrentAccessToken(null);
        share.performClick();
        ShadowActivity.IntentForResult login = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());

        // With a token, each share starts the share dialog. The test answers it with a protocol
        // result carrying a post id, as a completed share would.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "user", null, null, null, null, null, null));
        for (int shares = 0; shares < 2; shares++) {
            ShadowDialog.reset();
            share.performClick();
            ShadowActivity.IntentForResult dialog = shadowOf(account).getNextStartedActivityForResult();
            Bundle results = new Bundle();
            results.putString("postId", "post");
            shadowOf(account).receiveResult(dialog.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(dialog.intent, results, null));
            idle();
            Dialog congratulation = ShadowDialog.getLatestDialog();
            // Only the first successful share shows the congratulation. After both shares the user
            // type reads premium and the share is recorded.
            assertEquals(shares == 0, congratulation != null && congratulation.isShowing());
        }
        assertEquals(app().getString(R.string.premium_user), userType.getText().toString());
        assertTrue(UserInfoService.isUserPostedOnFacebook());
    }

    /** The button showing the given text. */
    private static Button find(Activity activity, int textRes) {
        // Collects every view showing the text and casts the first match. It throws if none shows
        // the text or if that view is not a Button.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, app().getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    @Test
    public void feedbackNeedsAMessageAndAValidEmailThenReachesTheServer() throws Exception {
        // The stored user name is expected to pre-fill the name field.
        AndroidUtils.putStringInPreference(app(), "pref_user_name", "Rahim");
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent(app(), FeedbackActivity.class));
        assertEquals("Rahim", ((EditText) feedback.findViewById(R.id.feedback_username)).getText().toString());
        EditText email = (EditText) feedback.findViewById(R.id.feedback_email);
        EditText message = (EditText) feedback.findViewById(R.id.feedback_content);
        Button send = find(feedback, R.string.send);
        // The server keeps feedback for the whole run, so the test counts what earlier tests left
        // and compares against that count.
        int held = server().getFeedback().size();

        email.setText(EMAIL);
        // With no message, sending stops and sets "Required" on the message field.
        send.performClick();
        assertEquals("Required", message.getError().toString());
        message.setText("More words, please");
        email.setText("not an email");
        send.performClick();
        // An invalid email sets an error. After 200 ms the server count is unchanged, so neither
        // refused attempt reached it.
        assertNotNull(email.getError());
        Thread.sleep(200);
        assertEquals(held, server().getFeedback().size());

        email.setText(EMAIL);
        send.performClick();
        // A valid send finishes the screen once the server answers. The newest recorded feedback
        // carries the message and the pre-filled name.
        assertTrue(waitFor(feedback::isFinishing));
        Map<String, String> sent = server().getFeedback().get(server().getFeedback().size() - 1);
        assertEquals("More words, please", sent.get("message"));
        assertEquals("Rahim", sent.get("name"));
        assertEquals("Feedback has been sent!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentNeedsAReferenceRegistersTheUserAndStopsAfterFive() throws Exception {
        // Opened with the settings entry's intent so it receives the payment extras.
        PaymentActivity payment = start(PaymentActivity.class, settingsEntries().get(PaymentActivity.class.getName()));
        assertEquals(EMAIL, ((TextView) payment.findViewById(R.id.payment_useremail)).getText().toString());
        // Opening the screen registers the user with the server, shown by a registration id
        // appearing.
        assertTrue(waitFor(() -> UserInfoService.getUserInfo().getRegistrationId() != null));

        Button dateButton = (Button) payment.findViewById(R.id.payment_date);
        dateButton.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month index given to onDateSet starts at 0, and the button shows the day first and
        // then the month plus one.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2026, 0, 5);
        assertEquals("5/1/2026", dateButton.getText().toString());

        Button confirm = find(payment, R.string.confirm_payment);
        EditText reference = (EditText) payment.findViewById(R.id.payment_reference);
        // Earlier tests' payments stay recorded, so get(held) below is this test's first payment.
        int held = server().getPayments().size();
        confirm.performClick();
        assertEquals("Required", reference.getError().toString());
        reference.setText("TX-42");
        confirm.performClick();
        // A successful payment raises the stored count to 1, sends reference, date and email, and
        // shows the received message.
        assertTrue(waitFor(() -> AndroidUtils.getLongFromPreference(app(), "pref_key_number_of_payment") == 1));
        Map<String, String> sent = server().getPayments().get(held);
        assertEquals("TX-42", sent.get("reference"));
        assertEquals("5/1/2026", sent.get("date"));
        assertEquals(EMAIL, sent.get("email"));
        assertEquals(app().getString(R.string.payment_received), latestMessage());

        // With the stored count above five, confirming shows the abnormal-number message. After
        // 200 ms the server still holds only this test's one payment.
        AndroidUtils.putLongInPreference(app(), "pref_key_number_of_payment", 6);
        confirm.performClick();
        assertEquals(app().getString(R.string.payment_abnormal_number_of_times), latestMessage());
        Thread.sleep(200);
        assertEquals(held + 1, server().getPayments().size());
    }

    @Test
    public void aWrongLicenceKeyIsRefused() throws Exception {
        RegisterPremium register = start(RegisterPremium.class, settingsEntries().get(RegisterPremium.class.getName()));
        ((EditText) register.findViewById(R.id.register_license_key)).setText("0000-0000-0000-0000-0000");
        register.findViewById(R.id.register_button).performClick();
        assertEquals(app().getString(R.string.registration_license_error), latestMessage());
        assertFalse(MainApplicationStore.isPremiumVersion());
        assertNull(AndroidUtils.getStringFromPreference(app(), "pref_license_key"));
    }

    @Test
    public void theStatusCheckKeepsTheAnswerShowsItsMessageOnceAndWaitsForTheInterval() throws Exception {
        // The status answer gets a message key, a title, a text and a one-hour interval, since
        // 3600000 = 60 * 60 * 1000 ms.
        SERVER_SETTINGS.setProperty("displayMessageKey", "7");
        SERVER_SETTINGS.setProperty("displayMessageTitle", "News");
        SERVER_SETTINGS.setProperty("displayMessage", "New words added");
        SERVER_SETTINGS.setProperty("statusCheckInterval", "3600000");
        startMain(launcherIntent());
        assertTrue(waitFor(() -> UserInfoService.getUserInfo().getInformation() != null));
        Information information = UserInfoService.getUserInfo().getInformation();
        assertEquals(Long.valueOf(3600000), information.getStatusCheckInterval());
        // The answer's title appears in a dialog on the first check.
        assertEquals("News", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        Date checked = UserInfoService.getUserInfo().getLastStatusCheckDate();

        ShadowDialog.reset();
        // A second start within the hour makes no check: the last-check date is unchanged and no
        // dialog appears, even after 300 ms and an idle pass.
        startMain(launcherIntent());
        Thread.sleep(300);
        idle();
        assertEquals(checked, UserInfoService.getUserInfo().getLastStatusCheckDate());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
