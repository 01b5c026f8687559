/*
 * Shows one word's definition in a fragment: an English definition in a WebView, a Bangla
 * definition image, and the user's rating and note for that word. The word lives in
 * currentDisplayingWord. The host sets it with setCurrentDisplayingWord, or onCreate restores it
 * from saved state, and showWordDefinition renders it once views are bound in onActivityCreated.
 * When no local English definition exists, the dictionary.com page is loaded straight into the
 * WebView after a connectivity check. Either way WordStore is asked for the definition through a
 * listener that drops results for words no longer shown. Rating and note edits need
 * UserInfoService.isUserPostedOnFacebook; otherwise a premium-feature dialog appears.
 */
package com.selsaza.bangladict.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.HtmlParser;
import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.service.WordStore;
import com.selsaza.bangladict.ui.widget.AspectRatioImageView;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.bangladict.util.StringUtils;
import com.selsaza.bangladict.util.Utils;
import com.selsaza.bangladict.util.customtabsclient.CustomTabActivityHelper;
import com.selsaza.log4android.Logger;

public class WordDefinitionFragment extends Fragment {

    private final static Logger log = Logger.getLogger(WordDefinitionFragment.class, true);
    /**
     * Bundle key under which the displayed word survives recreation; onSaveInstanceState writes it
     * and onCreate reads it back.
     */
    private final static String KEY_CURRENT_DISPLAYING_WORD = "key_current_displaying_word";

    /**
     * Null until the host sets it or state is restored. The async definition callbacks compare
     * against it to discard stale results.
     */
    private String currentDisplayingWord;

    private WordStore wordStore;
    private TextView msgBeforeLoading;
    private WebView webView;
    private AspectRatioImageView arImageView;
    private TextView noteOnWordTextView;
    private CardView personalizationView;
    /**
     * Host activity cast in onAttach, before any click can reach the pronounce button or the image
     * long-press.
     */
    private OnPronunciationClick pronunciationClickHandler;
    private RatingBar ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.verbose("onCreate, savedInstanceState is null={}", (savedInstanceState == null));

        wordStore = MainApplicationStore.getWordStore();

        // On a first creation the word stays null, so the first showWordDefinition takes the
        // empty-word path and shows the first-time instruction.
        if (savedInstanceState != null) {
            currentDisplayingWord = savedInstanceState.getString(KEY_CURRENT_DISPLAYING_WORD);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log.verbose("onSaveInstanceState");
        outState.putString(KEY_CURRENT_DISPLAYING_WORD, currentDisplayingWord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        log.debug("onCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.definition_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log.verbose("onActivityCreated");

        // Views are looked up through the activity; by onActivityCreated the inflated layout is
        // part of the activity's hierarchy, so these lookups find it.
        personalizationView = (CardView) getActivity().findViewById(R.id.personalizationView);

        webView = (WebView) getActivity().findViewById(R.id.wordInWebView);
        arImageView = (AspectRatioImageView) getActivity().findViewById(R.id.wordARImageView);
        ratingBar = (RatingBar) getActivity().findViewById(R.id.ratingBar);
        noteOnWordTextView = (TextView) getActivity().findViewById(R.id.noteOnWord);
        msgBeforeLoading = (TextView) getActivity().findViewById(R.id.msg_before_loading);

        ImageButton addNoteIcon = (ImageButton) getActivity().findViewById(R.id.addNote);
        addNoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Note taking needs the Facebook-post check; otherwise only the premium-feature
                // dialog is shown.
                if (UserInfoService.isUserPostedOnFacebook()) {
                    showDialogToTakeNote(getCurrentDisplayingWord());
                } else {
                    showDialogAsPremiumFeatureOnly();
                }
            }
        });

        ImageButton pronounceIcon = (ImageButton) getActivity().findViewById(R.id.pronounce);
        pronounceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so whichever word is displayed then is
                // pronounced.
                pronunciationClickHandler.pronounce(currentDisplayingWord);
            }
        });

        linkWebViewWithWord(R.id.dictionaryReference, "https://www.dictionary.com/browse/");

        linkWebViewWithWord(R.id.synonymAntonym, "https://www.merriam-webster.com/thesaurus/");

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                log.verbose("onRatingChanged, rating={}, fromUser={}", rating, fromUser);
                // setRating in showPersonalizeContentForWord also fires this listener with
                // fromUser false, so displaying a stored rating does not write it back. The float
                // is truncated, e.g. 3.5 stars is stored as 3.
                if (fromUser) {
                    if (UserInfoService.isUserPostedOnFacebook()) {
                        wordStore.addRating(getCurrentDisplayingWord(), (int) rating);
                    } else {
                        showDialogAsPremiumFeatureOnly();
                    }
                }
            }
        });

        // Renders the restored or preset word now that all views are bound.
        showWordDefinition();

    }

    private void linkWebViewWithWord(int webIconId, final String urlString) {
        ImageButton webIcon = (ImageButton) getActivity().findViewById(webIconId);
        webIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each click, not when the listener is bound.
                if (!AndroidUtils.isConnectedToInternet(getActivity())) {
                    Utils.showShortToast(getString(R.string.check_internet_connection));
                } else {
                    Uri urlToBrowse = Uri.parse(urlString + currentDisplayingWord);
                    runURLOnChromeCustomTabOrBrowser(urlToBrowse);
                }
            }
        });
    }

    /**
     * Opens the URI in a Custom Tab through the helper; the fallback passed to it starts a plain
     * ACTION_VIEW intent.
     */
    private void runURLOnChromeCustomTabOrBrowser(Uri uri) {

        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            CustomTabActivityHelper.openCustomTab(
                    getActivity(), customTabsIntent, uri, new CustomTabActivityHelper.CustomTabFallback() {
                        @Override
                        public void openUri(Activity activity, Uri uri) {
                            Intent urlBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(urlBrowserIntent);
                        }
                    });
        } catch (Exception e) {
            // Any exception while opening is logged and reported as a toast instead of propagating
            // out of the click handler.
            log.warn("Can't run on chrome custom tab or external browser",e);
            Utils.showShortToast("Could not connect a browser");
        }


    }

    private void showDialogAsPremiumFeatureOnly() {
        Utils.showPremiumUserBenefit(getActivity(), getString(R.string.feature_for_premium_user_title));
    }

    /**
     * Only stores the word; the caller must call showWordDefinition to render it.
     */
    public void setCurrentDisplayingWord(String newWord) {
        currentDisplayingWord = newWord;
    }

    public String getCurrentDisplayingWord() {
        return currentDisplayingWord;
    }

    /**
     * Steps run in order: empty-word exit, English pane setup, async retrieval, Bangla image,
     * history, personalization.
     */
    public void showWordDefinition() {

        String word = getCurrentDisplayingWord();
        log.verbose("showDefinition, word={}", word);

        // For a null or empty word: hides the Bangla pane and the personalization card, writes the
        // instruction into the web view, and returns before anything is added to history.
        if (StringUtils.isEmpty(word)) {
            getActivity().findViewById(R.id.banglaDefinitionView).setVisibility(View.GONE);
            showPersonalizeContentForWord(word);
            setMessageInWebView(getString(R.string.firsttime_instruction_on_webview));
            return;
        }

        // A local definition exists, so the previous page and message are cleared and the
        // retrieval below fills the web view.
        if (wordStore.isEnglishDefinitionAvailable(word)) {
            // Clears the previous word's page and loading message while the local definition is
            // fetched.
            webView.loadUrl("about:blank");
            msgBeforeLoading.setVisibility(View.GONE);
        } else {
            // With no local definition and no network, the method stops after the message: no
            // retrieval, no history entry.
            if (isInternetConnectionUnavailable()) {
                showTextBeforeWebView(String.format("Can't connect server. <b>Check your Internet Connection</b> and try again."));
                showPersonalizeContentForWord(word);
                return;
            }
            showTextBeforeWebView(String.format("Fetching definition of <b>%s</b> from <b>Dictionary.com</b>...", word));

            String spaceStrippedWord = word.replaceAll(" ", "-").toLowerCase();
            String url = "https://www.dictionary.com/browse/" + spaceStrippedWord;

            // Hides the loading message once the web view has grown to show actual content.
            webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    log.debug("addOnLayoutChangeListener  {} {} {} {}", left, top, bottom, right);
                    // A height over 200 pixels is taken as real page content. Shorter layouts
                    // leave the loading message visible. Once hidden, the listener is done, so
                    // later lookups don't pile theirs on it.
                    if (bottom - top > 200) {
                        msgBeforeLoading.setVisibility(View.GONE);
                        v.removeOnLayoutChangeListener(this);
                    }

                }
            });

            // JavaScript is enabled only on this path, but the setting stays on this WebView for
            // later loads.
            webView.getSettings().setJavaScriptEnabled(true);

            // The live page loads while the WordStore retrieval below runs as well.
            webView.loadUrl(url);
        }


        // Runs for both branches. Example: if the user moves from "cat" to "dog" before "cat"
        // returns, the word check drops the "cat" result.
        wordStore.retrieveEnglishDefinition(word, new WordStore.EnglishDefinitionListener() {

            @Override
            public void onDefinitionFound(String word, String webDefinition) {
                log.verbose("onDefinitionFound, for word={}", word);
                if (word.equals(getCurrentDisplayingWord())) {
                    // Wraps the returned definition in a full HTML page; the asset base URL lets
                    // relative references resolve to bundled app assets.
                    String definitionFullHtml = HtmlParser.getFullHtmlWordDefinition(webDefinition);

                    webView.loadDataWithBaseURL("file:///android_asset/", definitionFullHtml, "text/html", "UTF-8", null);

                    // Refreshes rating and note now that a definition has arrived.
                    showPersonalizeContentForWord(word);
                }
            }

            @Override
            public void onDefinitionNotAvailable(String word, String failureMessage) {
                log.verbose("onDefinitionNotAvailable, for word={}", word);
                if (word.equals(getCurrentDisplayingWord())) {
                    // The failure text is loaded into the web view as HTML, replacing whatever
                    // page was there.
                    setMessageInWebView(failureMessage);
                }
            }
        });


        // The Bangla definition is stored as encoded image bytes; null means this word has none.
        byte[] imageByte = wordStore.getBanglaDefinition(word);

        if (imageByte != null) {
            getActivity().findViewById(R.id.banglaDefinitionView).setVisibility(View.VISIBLE);
            arImageView.setImageBitmap(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length));
            arImageView.setLongClickable(true);
            // Long-pressing the image pronounces the word, like the pronounce button.
            arImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    pronunciationClickHandler.pronounce(currentDisplayingWord);
                    return true;
                }
            });
        } else {
            getActivity().findViewById(R.id.banglaDefinitionView).setVisibility(View.GONE);
        }

        // Any non-empty word that reaches here goes into history, whether or not a definition was
        // found.
        wordStore.addWordInHistory(word);
        showPersonalizeContentForWord(word);
    }

    private void showTextBeforeWebView(String message) {
        // Html.fromHtml makes the <b> tags in the status messages render bold.
        msgBeforeLoading.setText(Html.fromHtml(message));
        msgBeforeLoading.setVisibility(View.VISIBLE);
    }

    private void showPersonalizeContentForWord(String word) {
        // The card appears only for a non-empty word with a local Bangla or English definition.
        if (StringUtils.isNotEmpty(word) && (wordStore.isBanglaDefinitionAvailable(word) || wordStore.isEnglishDefinitionAvailable(word))) {
            personalizationView.setVisibility(View.VISIBLE);

            // Also fires the rating listener, but with fromUser false, so nothing is stored.
            ratingBar.setRating(wordStore.getRatingOfWord(word));

            String noteOnWord = wordStore.getNoteOnWord(word);
            if (StringUtils.isNotEmpty(noteOnWord)) {
                noteOnWordTextView.setVisibility(View.VISIBLE);
                noteOnWordTextView.setText(getDecoratedNote(noteOnWord));
            } else {
                noteOnWordTextView.setVisibility(View.GONE);
            }

        } else {
            personalizationView.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the web view's whole content with the given HTML string.
     */
    private void setMessageInWebView(String message) {
        webView.loadData(message, "text/html", "UTF-8");
    }

    private void showDialogToTakeNote(final String word) {

        final EditText noteInput = new EditText(getActivity());
        // Caps the note at 500 characters; the field starts with the existing note so it can be
        // edited.
        noteInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500)
        });

        noteInput.setText(wordStore.getNoteOnWord(word));

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_note_title)
                .setView(noteInput)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String newNote = noteInput.getText().toString();
                                // Saved even when empty. The empty case hides the note view,
                                // matching showPersonalizeContentForWord.
                                wordStore.addNote(word, newNote);

                                if (StringUtils.isNotEmpty(newNote)) {
                                    noteOnWordTextView.setVisibility(View.VISIBLE);
                                    noteOnWordTextView.setText(getDecoratedNote(newNote));
                                } else {
                                    noteOnWordTextView.setVisibility(View.GONE);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        null)
                .create();
        dialog.show();

    }

    /**
     * Example: "remember" becomes "Note: remember", with the first 6 characters ("Note: ") bold.
     */
    private SpannableStringBuilder getDecoratedNote(String noteText) {
        String note = "Note: ";
        SpannableStringBuilder str = new SpannableStringBuilder(note + noteText);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at the span's edges from taking the bold style.
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, note.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * True when there is no active network or it is not connected. Only showWordDefinition uses
     * it; the web icons use AndroidUtils instead.
     */
    private boolean isInternetConnectionUnavailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork == null || !activeNetwork.isConnected());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        log.verbose("onAttach");

        // Throws ClassCastException if the host activity does not implement OnPronunciationClick.
        pronunciationClickHandler = (OnPronunciationClick) activity;

    }


    @Override
    public void onStart() {
        super.onStart();
        log.verbose("onStart");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log.verbose("onDestroyView");
    }

    @Override
    public void onStop() {
        super.onStop();
        log.verbose("onStop, isRemoving()={}", isRemoving());
    }

    @Override
    public void onPause() {
        super.onPause();
        log.verbose("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log.verbose("onResume");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        log.verbose("onDestroy, isRemoving()={}", isRemoving());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log.verbose("onDetach");
    }

    /**
     * Implemented by the host activity to pronounce a word.
     */
    public interface OnPronunciationClick {
        /**
         * Receives the displayed word at click time, from the pronounce button and the image
         * long-press.
         */
        void pronounce(String word);
    }

}
