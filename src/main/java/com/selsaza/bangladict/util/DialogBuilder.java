/*
 * Builds the app's alert and date picker dialogs with its shared button labels. Every builder
 * except showOkDialogForFinishingActivity returns the dialog for the caller to show. A button
 * given a null listener, such as no and cancel, only dismisses the dialog.
 */
package com.selsaza.bangladict.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selsaza.bangladict.R;

import java.util.Calendar;

public class DialogBuilder {

    /** OK finishes the activity; the dialog can't be cancelled otherwise. */
    public static void showOkDialogForFinishingActivity(final Activity activity, String message) {
        // UserInfoService calls this from a payment reply, so the payment screen closes only after
        // the user confirms the message.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create().show();
    }

    public static AlertDialog buildOkDialog(Context context, int messageRes) {
        // The OK button has no listener and only dismisses the dialog.
        return new AlertDialog.Builder(context).setMessage(messageRes).setPositiveButton(R.string.ok, null).create();
    }

    /** Yes runs the listener, no only closes the dialog. */
    public static AlertDialog buildYesNoDialog(Context context, String message, DialogInterface.OnClickListener yesListener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.yes, yesListener)
                .setNegativeButton(R.string.no, null)
                .create();
    }

    public static AlertDialog buildMessageDialogWithActionButton(Context context, String title, String message, boolean cancelable,
                                                                 String actionTitle, DialogInterface.OnClickListener actionListener) {
        // With a null actionListener, the action button only dismisses, just as cancel always
        // does. The cancelable flag decides whether back or an outside tap also closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(actionTitle, actionListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /** A null year, month or day starts the picker on today's. */
    public static DatePickerDialog createDatePicker(Context context, Integer year, Integer month, Integer day, String title, String message,
                                                    DatePickerDialog.OnDateSetListener listener) {
        // Each null falls back separately. For example, a given year with a null month and day
        // keeps that year and takes today's month and day. month is zero-based as in Calendar.
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                year != null ? year : today.get(Calendar.YEAR),
                month != null ? month : today.get(Calendar.MONTH),
                day != null ? day : today.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        // The title is always set, even when null, while a null message leaves the picker without
        // one.
        if (message != null) {
            dialog.setMessage(message);
        }
        return dialog;
    }
}
