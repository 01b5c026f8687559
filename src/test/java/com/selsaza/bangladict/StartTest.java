/*
 * Tests drive the app's launch under Robolectric in three states: no storage permission, removed
 * external storage, and a device readied by prepareDevice. Each test starts DictionaryMainActivity
 * from the launcher intent and checks what it starts, shows or records. The first test skips
 * prepareDevice and expects the main screen to hand off to PermissionRequestAcitivty and finish
 * itself.
 */
package com.selsaza.bangladict;

import static com.selsaza.bangladict.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;

import com.selsaza.bangladict.ui.DictionaryMainActivity;
import com.selsaza.bangladict.ui.PermissionRequestAcitivty;
import com.selsaza.bangladict.util.AndroidUtils;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The app's start, and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutPermissionThePermissionScreenAsksThenOpensTheDictionaryOrExplains() {
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        assertEquals(PermissionRequestAcitivty.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The permission screen is built on its own, and its result callback is called directly
        // with request code 1001, so no system permission dialog runs.
        PermissionRequestAcitivty permission = Robolectric.buildActivity(PermissionRequestAcitivty.class).setup().get();
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permission.onRequestPermissionsResult(1001, storage, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial shows the explanation and keeps the screen open, so the user can be asked
        // again.
        assertEquals(app().getString(R.string.permission_denied_msg), latestMessage());
        assertFalse(permission.isFinishing());

        permission.onRequestPermissionsResult(1001, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(DictionaryMainActivity.class.getName(), nextStarted(permission).getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void withoutStorageADialogFinishesTheApp() throws Exception {
        prepareDevice();
        // Set after prepareDevice, so the removed state is what the app sees when it launches.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.cant_access_external_storage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the button's click handler run before finishing is checked.
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withPermissionTheWordListShowsAndTheStartIsCountedAndReported() throws Exception {
        prepareDevice();
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        assertFalse(main.isFinishing());
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Ten words with "apple" first is what the sample data is expected to give.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("apple", list.getAdapter().getItem(0));
        // One launch is expected to leave the open counter at 1.
        assertEquals(1, AndroidUtils.getLongFromPreference(app(), "pref_key_total_app_open"));
        // Crash reports carry the free storage as custom data under this key, set during the
        // start.
        assertNotNull(ACRA.getErrorReporter().getCustomData("Storage-Available(MB)"));
    }
}
