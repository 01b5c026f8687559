/*
 * Checks how startup reacts to the expansion file being missing, having been present before, or
 * being in place, and that the alarm receiver restarts the downloader service. Every test begins
 * with storage mounted and the server up but no sample file, because the setup calls
 * prepareStorage instead of prepareDevice. The first test follows control from the main activity
 * to the downloader screen, then to its service and the status the screen shows. The last test
 * writes the file and checks that the main activity stays open and records that the file was seen.
 */
package com.selsaza.bangladict;

import static com.selsaza.bangladict.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsaza.bangladict.persistance.Preferences;
import com.selsaza.bangladict.service.downloader.SampleAlarmReceiver;
import com.selsaza.bangladict.service.downloader.SampleDownloaderActivity;
import com.selsaza.bangladict.service.downloader.SampleDownloaderService;
import com.selsaza.bangladict.ui.DictionaryMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sample.SampleExpansionFile;

/** The expansion file and its downloader. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Before
    public void storageWithoutTheFile() throws Exception {
        // Leaves the expansion file absent unless a test writes it itself.
        prepareStorage();
    }

    @Test
    public void aMissingFileOpensTheDownloaderWhichShowsTheRefusedLicence() {
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        // With no file, the main activity starts the downloader screen and finishes itself instead
        // of showing the dictionary.
        Intent downloader = nextStarted(main);
        assertEquals(SampleDownloaderActivity.class.getName(), downloader.getComponent().getClassName());
        assertTrue(main.isFinishing());

        SampleDownloaderActivity screen = Robolectric.buildActivity(SampleDownloaderActivity.class, downloader).setup().get();
        // Robolectric only records started services. The service is therefore built from the
        // recorded intent, and startCommand(0, 1) is called by hand so it runs and reports its
        // state to the screen.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SampleDownloaderService.class, service).create().startCommand(0, 1);
        idle();
        // On this host the expected end state is the unlicensed failure text with the progress bar
        // gone.
        assertEquals(app().getString(R.string.download_state_failed_unlicensed),
                ((TextView) screen.findViewById(R.id.download_status)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.download_progress).getVisibility());
    }

    @Test
    public void aFileSeenBeforeAndNowMissingIsExplainedBeforeDownloadingAgain() {
        // With this flag set, the main activity first shows an explanation dialog and starts
        // nothing. The downloader starts only after the positive button is pressed.
        Preferences.putBoolean(app(), "file_downloaded_once", true);
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertNull(nextStarted(main));

        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SampleDownloaderActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theAlarmReceiverRestartsTheService() {
        // An explicit broadcast to the receiver class. idle delivers it, and the receiver is
        // expected to start the downloader service.
        app().sendBroadcast(new Intent(app(), SampleAlarmReceiver.class));
        idle();
        assertEquals(SampleDownloaderService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aDeliveredFileOpensTheDictionaryAndIsRemembered() throws Exception {
        SampleExpansionFile.write(app());
        // With the file present, the downloader screen skips downloading and goes straight to the
        // dictionary.
        SampleDownloaderActivity screen = Robolectric.buildActivity(SampleDownloaderActivity.class).setup().get();
        assertEquals(DictionaryMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        DictionaryMainActivity main = startMain(launcherIntent()).get();
        assertFalse(main.isFinishing());
        // Compared with Boolean.TRUE because getBoolean returns a Boolean that may be null. A
        // normal start with the file present stores the flag that the second test relies on.
        assertEquals(Boolean.TRUE, Preferences.getBoolean(app(), "file_downloaded_once"));
    }
}
