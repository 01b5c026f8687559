/*
 * Gives the tests one place to start the local web service replacement, prepare the emulated
 * device and drive Robolectric's main looper. The server is built on first use and then shared by
 * every test, and it is handed SERVER_SETTINGS, a mutable Properties object that tests fill and
 * must clear afterwards. prepareStorage has to run before an activity that touches external
 * storage or the service, and prepareDevice also puts the sample expansion file in place.
 * startMain and waitFor drain queued main-thread work, so results posted by background requests
 * are visible to assertions.
 */
package com.selsaza.bangladict;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.selsaza.bangladict.ui.DictionaryMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import sample.SampleExpansionFile;
import webservice.WebServiceReplacement;

/** Shared steps of the tests: the web service replacement, the sample data and the app's start. */
public class AppTestSupport {

    /**
     * Stays null until the first server() call. The synchronized accessor keeps two threads from
     * starting two servers on the same port.
     */
    private static WebServiceReplacement server;
    public static final Properties SERVER_SETTINGS = new Properties();

    /** One server on the app's configured loopback port for the whole run. */
    public static synchronized WebServiceReplacement server() throws IOException {
        if (server == null) {
            server = new WebServiceReplacement(WebServiceReplacement.DEFAULT_PORT, SERVER_SETTINGS);
            server.start();
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Storage mounted, its permission and the install-time INTERNET granted, the sample expansion file in place. */
    public static void prepareDevice() throws IOException {
        prepareStorage();
        // Runs after prepareStorage, so storage is already mounted and granted when the file is
        // written.
        SampleExpansionFile.write(app());
    }

    public static void prepareStorage() throws IOException {
        // Starts the server as a side effect, so any test that prepares storage also has the
        // service answering.
        server();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), DictionaryMainActivity.class);
    }

    public static ActivityController<DictionaryMainActivity> startMain(Intent intent) {
        // setup() takes the activity through create, start and resume; idle then runs whatever
        // those steps posted to the main looper.
        ActivityController<DictionaryMainActivity> controller = Robolectric.buildActivity(DictionaryMainActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers of the web service. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep bound the wait at about five seconds plus idle time. The
        // sleep lets background threads progress, and idle delivers what they post. False means
        // the condition never held.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String latestMessage() {
        // Throws if there is no dialog, if the latest dialog is not an AlertDialog, or if it has
        // no message.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}
