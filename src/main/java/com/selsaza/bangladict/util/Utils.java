/*
 * Static helpers for timing, toasts, the soft keyboard, string and date handling, and an
 * account-info dialog. Timing works in pairs: getStartTime returns a SystemClock.elapsedRealtime()
 * stamp that getIntervalTimeInSec or getTimeIntervalMessage later subtract from the current
 * reading, so both values come from the same monotonic clock, unaffected by wall-clock changes.
 * Toasts use the application context from MainApplicationStore, so they need no Activity.
 */
package com.selsaza.bangladict.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.ui.AccountActivity;
import com.selsaza.log4android.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    private static final Logger log = Logger.getLogger(Utils.class, true);

    /**
     * Day, abbreviated month name in the default locale, and four-digit year; one instance is
     * shared by every call to getReadableFormattedDate.
     */
    private final static SimpleDateFormat dateFormmater = new SimpleDateFormat("dd MMM, yyyy");

    public static long getStartTime() {
        return SystemClock.elapsedRealtime();
    }

    public static int getIntervalTimeInSec(long start) {
        // Integer division truncates, e.g. 2,500 ms gives 2.
        return (int) (SystemClock.elapsedRealtime() - start) / 1000;
    }

    public static String getTimeIntervalMessage(long start) {
        long timeDiffInMillis = SystemClock.elapsedRealtime() - start;

        long sec = timeDiffInMillis / 1000;
        // For 2,500 ms this gives "2 seconds 500 milliseconds".
        long millis = timeDiffInMillis % 1000;
        return String.format("%d seconds %d milliseconds", sec, millis);
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MainApplicationStore.getGlobalApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(MainApplicationStore.getGlobalApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static Long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getUserNamePartFromEmail(String email) {
        int indexOfAt = email.indexOf('@');
        // "name@host" gives "name"; with no '@', indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return email.substring(0, indexOfAt);
    }

    public static Date convertStringToDate(String dateString) {

        // Parsed in the default time zone; on any parse failure the error is logged and null is
        // returned, so callers must check for null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);

        } catch (Exception e) {
            log.error("Error while parsing date string ={} ", dateString, e);
        }
        return date;
    }


    public static void showPremiumUserBenefit(final Context context, String title) {
        showDialogToViewUserAccountInfo(context, title, context.getString(R.string.premium_upgrade_instruction));
    }

    public static void showDialogToViewUserAccountInfo(final Context context, String title, String userMessage) {

        // context must be an Activity or the cast throws; nothing is shown when the activity is
        // finishing or isUserPostedOnFacebook() returns true.
        if (!((Activity) context).isFinishing() && !UserInfoService.isUserPostedOnFacebook()) {
            Dialog dialog = DialogBuilder.buildMessageDialogWithActionButton(
                    context,
                    title,
                    userMessage,
                    false,
                    context.getString(R.string.more_info),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Uses the context passed in, which is the Activity checked above.
                            context.startActivity(new Intent(context, AccountActivity.class));
                        }
                    }
            );
            dialog.show();
        }
    }

    public static String getReadableFormattedDate(Date date) {
        return dateFormmater.format(date);
    }
}
