/*
 * Tests walk the word screens from a real launch on the sample data: the word list, definitions,
 * unknown and offline words, premium prompts, the two-pane layout, the drawer, rating and notes,
 * speech, reference links, text shared from other apps, the back button, history and menu items.
 * Before each test prepareDevice runs; startApp then launches the main activity, and helpers find
 * views in its window. Searches are submitted through the action bar's SearchView, then the looper
 * is idled so fragment changes and page loads finish before the checks. The user data is read
 * through MainApplicationStore's shared WordStore, and through a new WordStore where a test must
 * prove something was written.
 */
package com.selsaza.bangladict;

import static com.selsaza.bangladict.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.service.WordStore;
import com.selsaza.bangladict.ui.AccountActivity;
import com.selsaza.bangladict.ui.DictionaryMainActivity;
import com.selsaza.bangladict.ui.FeedbackActivity;
import com.selsaza.bangladict.ui.SettingsActivity;
import com.selsaza.bangladict.ui.WordDefinitionFragment;
import com.selsaza.bangladict.util.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The word screens, from the app's start on the sample data. */
@RunWith(RobolectricTestRunner.class)
public class WordScreensTest {

    /**
     * Kept so a test can drive the lifecycle later, as historyIsSavedOnStopAndReadBack does with
     * pause and stop.
     */
    private ActivityController<DictionaryMainActivity> controller;
    private DictionaryMainActivity main;

    @Before
    public void start() throws Exception {
        prepareDevice();
    }

    private void startApp() {
        controller = startMain(launcherIntent());
        main = controller.get();
    }

    /**
     * The SearchView lives in the action bar rather than in the content, so the search starts from
     * the decor view.
     */
    private SearchView searchView() {
        return find(main.getWindow().getDecorView(), SearchView.class);
    }

    /** The first view of the type in a window, such as the action bar's SearchView. */
    private static <T> T find(View view, Class<T> type) {
        // A depth-first walk that checks a view before its children and returns null when no view
        // of the type exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ListView wordList() {
        return (ListView) main.findViewById(android.R.id.list);
    }

    private void search(String word) {
        // Passing true submits the query, which opens the definition; false would only filter the
        // list.
        searchView().setQuery(word, true);
        idle();
    }

    private <T extends View> T view(int id) {
        // Unchecked cast: the caller's declared type must match the view with that id.
        return (T) main.findViewById(id);
    }

    private WordStore wordStore() {
        // This is null while external storage is not writable.
        return MainApplicationStore.getWordStore();
    }

    @Test
    public void typingFiltersTheListAndSubmitShowsTheWord() throws Exception {
        startApp();
        // Typing without submitting only filters, and the filter finishes asynchronously, so
        // waitFor polls until one word is left.
        searchView().setQuery("ri", false);
        assertTrue(waitFor(() -> wordList().getAdapter().getCount() == 1));
        assertEquals("river", wordList().getAdapter().getItem(0));

        // "River" is submitted capitalised yet "river" is displayed, so the query is lowercased
        // before the lookup.
        search("River");
        WordDefinitionFragment definition = (WordDefinitionFragment) main.getFragmentManager().findFragmentByTag("fragment_tag_word_definition");
        assertEquals("river", definition.getCurrentDisplayingWord());
    }

    @Test
    public void aStoredWordShowsBothDefinitions() throws Exception {
        startApp();
        // A null view is passed because the click listener only needs the position; position 0 is
        // "apple".
        wordList().performItemClick(null, 0, 0);
        idle();
        String page = shadowOf((WebView) view(R.id.wordInWebView)).getLastLoadDataWithBaseURL().data;
        // english_words has "abacus" first, so apple's English definition has id 2.
        assertTrue(page, page.contains("Sample definition 2 of the word <b>apple</b>"));
        assertEquals(View.VISIBLE, view(R.id.banglaDefinitionView).getVisibility());
        assertNotNull(((ImageView) view(R.id.wordARImageView)).getDrawable());
        assertEquals(View.VISIBLE, view(R.id.personalizationView).getVisibility());
        assertEquals("apple", wordStore().getWordListHistory().get(0));
        // Reading the database must leave the padded file at its expected size.
        assertTrue(new com.selsaza.bangladict.service.downloader.ApkExpansionHelper(app()).isExpansionFilesDelivered());
    }

    @Test
    public void anUnknownWordLoadsItsOnlinePageOrTellsItIsOffline() throws Exception {
        startApp();
        search("ice cream");
        assertEquals("https://www.dictionary.com/browse/ice-cream", shadowOf((WebView) view(R.id.wordInWebView)).getLastLoadedUrl());
        // The rating and note panel is hidden for a word the store does not hold.
        assertEquals(View.GONE, view(R.id.personalizationView).getVisibility());

        // Back returns to the list before the next search.
        main.onBackPressed();
        idle();
        // A null active network makes the app treat the device as offline; the offline word is
        // then kept out of the history.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("zebra");
        assertTrue(((TextView) view(R.id.msg_before_loading)).getText().toString().contains("Check your Internet Connection"));
        assertFalse(wordStore().getWordListHistory().contains("zebra"));
    }

    @Test
    public void everyFiftiethWordPromptsForPremium() throws Exception {
        // With 49 views saved, searching "moon" is the fiftieth view (49 + 1 = 50), which brings
        // the premium prompt.
        AndroidUtils.putLongInPreference(app(), "pref_key_total_word_viewed", 49);
        startApp();
        search("moon");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app().getString(R.string.upgrade_to_premium_for_free), shadowOf(prompt).getTitle());
    }

    @Test
    @Config(qualifiers = "land")
    public void twoPaneShowsTheWordBesideTheList() throws Exception {
        startApp();
        assertNotNull(main.getFragmentManager().findFragmentById(R.id.wordlist_fragment));
        wordList().performItemClick(null, 1, 1);
        idle();
        WordDefinitionFragment definition = (WordDefinitionFragment) main.getFragmentManager().findFragmentById(R.id.word_definition_fragment);
        assertEquals("book", definition.getCurrentDisplayingWord());
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertTrue(shadowOf((WebView) view(R.id.wordInWebView)).getLastLoadDataWithBaseURL().data.contains("<b>book</b>"));
    }

    @Test
    public void drawerSwitchesBetweenFavouritesHistoryAndSettings() throws Exception {
        startApp();
        search("tree");
        main.onBackPressed();
        idle();
        // The rating is written straight into the store, so "sun" becomes the only favourite.
        wordStore().addRating("sun", 3);

        // Drawer positions as the checks show: 0 all words, 1 favourites, 2 history, 3 settings.
        chooseFromDrawer(1);
        assertEquals(1, wordList().getAdapter().getCount());
        assertEquals("sun", wordList().getAdapter().getItem(0));
        chooseFromDrawer(2);
        // History is newest first, so the last searched word, "tree", leads.
        assertEquals("tree", wordList().getAdapter().getItem(0));
        chooseFromDrawer(0);
        assertEquals(10, wordList().getAdapter().getCount());
        assertEquals("sun", wordStore().getFavoriteWordList().get(0));

        chooseFromDrawer(3);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The drawer opens and closes without animation, and idling afterwards lets the list switch
     * take effect.
     */
    private void chooseFromDrawer(int position) {
        DrawerLayout drawer = view(R.id.drawer_layout);
        ListView drawerList = view(R.id.left_drawer);
        drawer.openDrawer(drawerList, false);
        drawerList.performItemClick(null, position, position);
        drawer.closeDrawer(drawerList, false);
        idle();
    }

    @Test
    public void aFacebookSharerRatesAndNotesWordsThatStayAfterRestart() throws Exception {
        // Saved before the launch, this indication unlocks rating and notes, which
        // othersGetThePremiumDialogInsteadOfRatingAndNotes shows are otherwise blocked.
        UserInfoService.saveFacebookPostIndication();
        startApp();
        search("love");
        RatingBar ratingBar = view(R.id.ratingBar);
        // The listener is called directly with fromUser true, as a touch on the bar would.
        ratingBar.getOnRatingBarChangeListener().onRatingChanged(ratingBar, 4f, true);

        view(R.id.addNote).performClick();
        AlertDialog noteDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The note dialog's text field is found by its type.
        find(noteDialog.getWindow().getDecorView(), EditText.class).setText("a feeling");
        noteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Note: a feeling", ((TextView) view(R.id.noteOnWord)).getText().toString());

        // A fresh WordStore reads the user database again, so these checks prove the rating, note
        // and favourite were written and not only held in memory.
        WordStore restarted = new WordStore(app());
        assertEquals(4, restarted.getRatingOfWord("love"));
        assertEquals("a feeling", restarted.getNoteOnWord("love"));
        assertTrue(restarted.getFavoriteWordList().contains("love"));
    }

    @Test
    public void othersGetThePremiumDialogInsteadOfRatingAndNotes() throws Exception {
        startApp();
        search("love");
        RatingBar ratingBar = view(R.id.ratingBar);
        ratingBar.getOnRatingBarChangeListener().onRatingChanged(ratingBar, 4f, true);
        // Rating 0 means no rating was stored.
        assertEquals(0, wordStore().getRatingOfWord("love"));
        assertEquals(app().getString(R.string.feature_for_premium_user_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        // Clearing the dialogs ensures the next check sees the dialog from the note button, not
        // the earlier one.
        ShadowDialog.reset();
        view(R.id.addNote).performClick();
        assertEquals(app().getString(R.string.feature_for_premium_user_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void pronounceSpeaksTheWord() throws Exception {
        startApp();
        search("sun");
        view(R.id.pronounce).performClick();
        assertEquals("sun", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Cleared so the long click's speech cannot be mistaken for the earlier one.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        view(R.id.wordARImageView).performLongClick();
        assertEquals("sun", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void referenceButtonsOpenTheWordsPagesOrToastOffline() throws Exception {
        startApp();
        search("book");
        view(R.id.dictionaryReference).performClick();
        // The reference links are built from the displayed word.
        assertEquals(Uri.parse("https://www.dictionary.com/browse/book"), shadowOf(app()).getNextStartedActivity().getData());
        view(R.id.synonymAntonym).performClick();
        assertEquals(Uri.parse("https://www.merriam-webster.com/thesaurus/book"), shadowOf(app()).getNextStartedActivity().getData());

        // Offline, a reference button shows a toast and starts no activity.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view(R.id.dictionaryReference).performClick();
        assertEquals(app().getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void textFromAnotherAppIsLookedUpAndBackExits() throws Exception {
        controller = startMain(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, " Water ").setClass(app(), DictionaryMainActivity.class));
        main = controller.get();
        WordDefinitionFragment definition = (WordDefinitionFragment) main.getFragmentManager().findFragmentByTag("fragment_tag_word_definition");
        // " Water " from another app is trimmed and lowercased before the lookup.
        assertEquals("water", definition.getCurrentDisplayingWord());
        main.onBackPressed();
        // When the app was opened just to look up text, back finishes it instead of showing the
        // list.
        assertTrue(main.isFinishing());

        StringBuilder longText = new StringBuilder();
        // Forty-one repetitions of "word " (205 characters) are expected to go over the length
        // limit, so no lookup happens.
        for (int i = 0; i < 41; i++) {
            longText.append("word ");
        }
        controller = startMain(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, longText.toString()).setClass(app(), DictionaryMainActivity.class));
        assertEquals(app().getString(R.string.max_text_length_exceed), ShadowToast.getTextOfLatestToast());
        assertNull(controller.get().getFragmentManager().findFragmentByTag("fragment_tag_word_definition"));

        // A share with no text opens no definition.
        controller = startMain(new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(app(), DictionaryMainActivity.class));
        assertNull(controller.get().getFragmentManager().findFragmentByTag("fragment_tag_word_definition"));
    }

    @Test
    public void backReturnsToTheListThenWarnsThenExits() throws Exception {
        startApp();
        search("house");
        main.onBackPressed();
        idle();
        assertNull(main.getFragmentManager().findFragmentByTag("fragment_tag_word_definition"));
        assertNotNull(wordList());

        // At the list, the first back only warns; the second one exits.
        main.onBackPressed();
        assertEquals(app().getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void historyIsSavedOnStopAndReadBack() throws Exception {
        startApp();
        search("apple");
        search("book");
        // Searching apple, book, apple leaves [apple, book]: the repeat moves to the front instead
        // of being added twice.
        search("apple");
        // History is written when the activity stops, so the new store below reads what the stop
        // saved.
        controller.pause().stop();

        assertEquals(java.util.Arrays.asList("apple", "book"), new WordStore(app()).getWordListHistory());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        startApp();
        shadowOf(main).clickMenuItem(R.id.menu_item_send_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_item_upgrade_premium);
        assertEquals(AccountActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Registers a browser for the page's address, so the menu's view intent has an activity to
        // resolve to.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.page")), browser);
        shadowOf(main).clickMenuItem(R.id.menu_item_facebook_page);
        assertEquals(Uri.parse("http://www.facebook.com/example.page"), shadowOf(app()).getNextStartedActivity().getData());
    }
}
