/*
 * Checks, one at a time through the app's own classes and without screens, rules that the larger
 * flows depend on: the list filter, the word history and favourites, the web answer handler, the
 * status check and update decision, the expansion file lookup, unzip clean-up and the licence
 * check. Most tests need only the application context. Tests that touch storage or the service
 * first call prepareStorage or server(). The status test changes SERVER_SETTINGS and clears it in
 * finally, so later tests see default answers.
 */
package com.selsaza.bangladict;

import static com.selsaza.bangladict.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.Message;

import com.google.android.vending.expansion.downloader.Helpers;
import com.selsaza.bangladict.domain.Information;
import com.selsaza.bangladict.domain.UserInfo;
import com.selsaza.bangladict.persistance.MediaStorage;
import com.selsaza.bangladict.service.DefaultMessageHandler;
import com.selsaza.bangladict.service.LicenseChecker;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.service.WordStore;
import com.selsaza.bangladict.service.downloader.ApkExpansionHelper;
import com.selsaza.bangladict.service.downloader.ExternalLocationApkExpansionManagement;
import com.selsaza.bangladict.ui.widget.ArrayAdapter;
import com.selsaza.bangladict.util.MediaStorageHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sample.SampleExpansionFile;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void theListFilterWorksOnACopyOfTheWords() {
        // A mutable list, so the final size check shows the adapter left it alone rather than that
        // it could not change it.
        List<String> words = new ArrayList<>(Arrays.asList("apple", "book", "boat"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(app(), android.R.layout.simple_list_item_1, words);
        adapter.getFilter().filter("bo");
        // Filter results are published through the main looper, so idle must run before counting.
        // "bo" keeps "book" and "boat", which gives 2.
        idle();
        assertEquals(2, adapter.getCount());
        adapter.clear();
        adapter.addAll(Arrays.asList("moon"));
        // clear and addAll worked on the adapter's own list; the caller's list still holds its
        // three words.
        assertEquals(3, words.size());
    }

    @Test
    public void historyIsNewestFirstEachWordOnceAndAtMost500() throws Exception {
        prepareStorage();
        WordStore wordStore = new WordStore(app());
        // 501 adds give word0 to word500, and the cap of 500 drops the oldest, word0. Adding word1
        // again moves it to the front, ahead of word500, and it appears only once.
        for (int i = 0; i < 501; i++) {
            wordStore.addWordInHistory("word" + i);
        }
        wordStore.addWordInHistory("word1");
        List<String> history = wordStore.getWordListHistory();
        assertEquals(500, history.size());
        assertEquals("word1", history.get(0));
        assertEquals("word500", history.get(1));
        assertEquals(history.indexOf("word1"), history.lastIndexOf("word1"));
        assertFalse(history.contains("word0"));
    }

    @Test
    public void aWordWithRatingZeroAndNoNoteIsRemoved() throws Exception {
        prepareStorage();
        WordStore wordStore = new WordStore(app());
        // A rating of 0 does not remove the word while a note remains. Removing the note then
        // removes the word. The fresh WordStore instances show that each state was written to
        // storage, not just held in memory.
        wordStore.addRating("tree", 2);
        wordStore.addNote("tree", "tall");
        wordStore.addRating("tree", 0);
        assertEquals(Arrays.asList("tree"), new WordStore(app()).getFavoriteWordList());
        wordStore.addNote("tree", "");
        assertTrue(wordStore.getFavoriteWordList().isEmpty());
        assertTrue(new WordStore(app()).getFavoriteWordList().isEmpty());
    }

    @Test
    public void theHandlerPassesSuccessOnAndTellsEachFailure() {
        final List<JSONObject> successes = new ArrayList<>();
        DefaultMessageHandler handler = new DefaultMessageHandler(app()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                successes.add(jsonObject);
            }
        };
        // what 1 with a JSONObject reaches onSuccess. Codes 0, 2 and 3 each show their own toast
        // and never reach onSuccess, so the success count stays at 1.
        handler.handleMessage(Message.obtain(handler, 1, new JSONObject()));
        assertEquals(1, successes.size());
        int[] failures = {0, 2, 3};
        int[] messages = {R.string.web_request_refused, R.string.check_internet_connection, R.string.web_server_error};
        for (int i = 0; i < failures.length; i++) {
            handler.handleMessage(Message.obtain(handler, failures[i]));
            assertEquals(app().getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, successes.size());
    }

    /**
     * Builds a stored UserInfo whose last check lies checkedMillisAgo in the past and whose
     * interval is the given value, written under "user_info".
     */
    private static void saveUserInfo(long checkedMillisAgo, Long interval) {
        UserInfo userInfo = UserInfoService.getUserInfo();
        userInfo.setLastStatusCheckDate(new Date(System.currentTimeMillis() - checkedMillisAgo));
        Information information = new Information();
        information.setStatusCheckInterval(interval);
        userInfo.setInformation(information);
        MediaStorage.persistObjectInternal(app(), "user_info", userInfo);
    }

    @Test
    public void theStatusIsAskedOnlyOnceTheIntervalHasPassedAndItsMessageShowsOnce() throws Exception {
        server();
        SERVER_SETTINGS.setProperty("displayMessageKey", "3");
        SERVER_SETTINGS.setProperty("displayMessage", "Hello");
        try {
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // The last check was 30 minutes ago and the interval is one hour, so no request is
            // due. After 300 ms and an idle pass no message has been stored.
            saveUserInfo(30 * 60 * 1000L, 60 * 60 * 1000L);
            UserInfoService.runScheduledStatusCheck(activity);
            Thread.sleep(300);
            idle();
            assertNull(UserInfoService.getUserInfo().getInformation().getDisplayMessage());

            for (int check = 0; check < 2; check++) {
                // Reset so that getLatestDialog reflects only this round.
                ShadowDialog.reset();
                // A check two hours ago exceeds the hour, so each round asks the server. Both
                // answers carry the same message key, so the dialog appears only in the first
                // round.
                saveUserInfo(2 * 60 * 60 * 1000L, 60 * 60 * 1000L);
                UserInfoService.runScheduledStatusCheck(activity);
                assertTrue(waitFor(() -> "Hello".equals(UserInfoService.getUserInfo().getInformation().getDisplayMessage())));
                assertEquals(check == 0, ShadowDialog.getLatestDialog() != null);
            }
        } finally {
            SERVER_SETTINGS.clear();
        }
    }

    @Test
    public void anUpdateIsANewerVersionCodeOnly() throws Exception {
        prepareStorage();
        // A null code counts as no update. Of the two numbers, only 2 counts as newer than the
        // installed version.
        Integer[] codes = {null, 1, 2};
        boolean[] available = {false, false, true};
        for (int i = 0; i < codes.length; i++) {
            UserInfo userInfo = UserInfoService.getUserInfo();
            Information information = new Information();
            information.setLatestAppVersionCode(codes[i]);
            userInfo.setInformation(information);
            MediaStorage.persistObjectInternal(app(), "user_info", userInfo);
            assertEquals(available[i], UserInfoService.isAppUpdateAvailable(app()));
        }
    }

    @Test
    public void theExpansionFileCountsOnlyWithItsExactSizeWhereHelpersLooks() throws Exception {
        prepareStorage();
        // Helpers builds the name from main or patch, the version constant and the package name.
        String name = Helpers.getExpansionAPKFileName(app(), true, ApkExpansionHelper.APK_EXPANSION_MAIN_CURRENT_VERSION);
        assertEquals("main.2.com.selsaza.bangladict.obb", name);
        ApkExpansionHelper helper = new ApkExpansionHelper(app());
        assertFalse(helper.isExpansionFilesDelivered());
        // Before the file exists, the lookup returns the bare name as a File.
        assertEquals(new File(name), ExternalLocationApkExpansionManagement.getExpansionFile(name));

        File file = SampleExpansionFile.write(app());
        assertTrue(file.getPath().endsWith("/Android/obb/com.selsaza.bangladict/" + name));
        assertTrue(helper.isExpansionFilesDelivered());
        assertEquals(file, helper.getExpansionMainFile());
        // One byte short of the expected size, the helper no longer counts the file as delivered
        // but leaves it on disk. Helpers.doesFileExist called with true then removes it, as the
        // last assertion shows.
        try (RandomAccessFile shorter = new RandomAccessFile(file, "rw")) {
            shorter.setLength(ApkExpansionHelper.APK_EXPANSION_MAIN_CURRENT_FILE_SIZE - 1);
        }
        assertFalse(helper.isExpansionFilesDelivered());
        assertTrue(file.exists());
        assertFalse(Helpers.doesFileExist(app(), name, ApkExpansionHelper.APK_EXPANSION_MAIN_CURRENT_FILE_SIZE, true));
        assertFalse(file.exists());
    }

    @Test
    public void anUnzipCutShortLeavesNoPartFileSoARerunWritesItWhole() throws Exception {
        File dir = app().getDir("unzip", 0);
        // 200000 bytes from a seeded Random barely compress, so half of the zip ends inside the
        // entry's data and the content is the same on every run.
        byte[] content = new byte[200000];
        new java.util.Random(1).nextBytes(content);
        File zip = new File(dir, "words.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("words.db"));
            out.write(content);
        }
        byte[] whole = Files.readAllBytes(zip.toPath());
        File cut = new File(dir, "cut.zip");
        // Keeping half the bytes cuts the stream in the middle of the entry.
        Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
        File out = new File(dir, "out");
        out.mkdirs();

        // The failed unzip must return false and leave no partial words.db. The rerun into the
        // same directory then has to write the whole content.
        assertFalse(MediaStorageHelper.unzip(cut.getPath(), out.getPath()));
        assertFalse(new File(out, "words.db").exists());
        assertTrue(MediaStorageHelper.unzip(zip.getPath(), out.getPath()));
        assertArrayEquals(content, Files.readAllBytes(new File(out, "words.db").toPath()));
    }

    @Test
    public void theLicenceCheckRefusesWrongAndMissingKeys() throws Exception {
        // The checker must refuse a wrong key, a blank or missing key and a missing email, and
        // must not throw on any of them.
        LicenseChecker checker = new LicenseChecker();
        assertFalse(checker.validateKeySerial("reader@example.com", "0000-0000-0000-0000-0000"));
        assertFalse(checker.validateKeySerial("reader@example.com", ""));
        assertFalse(checker.validateKeySerial("reader@example.com", null));
        assertFalse(checker.validateKeySerial(null, "0000-0000-0000-0000-0000"));
    }
}
