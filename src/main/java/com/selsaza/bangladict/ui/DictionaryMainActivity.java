package com.selsaza.bangladict.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.domain.Information;
import com.selsaza.bangladict.model.DrawerItem;
import com.selsaza.bangladict.persistance.Preferences;
import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.service.WordStore;
import com.selsaza.bangladict.service.downloader.ApkExpansionHelper;
import com.selsaza.bangladict.service.downloader.SampleDownloaderActivity;
import com.selsaza.bangladict.ui.widget.ArrayAdapter;
import com.selsaza.bangladict.ui.widget.ViewHolder;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.bangladict.util.Constants;
import com.selsaza.bangladict.util.DialogBuilder;
import com.selsaza.bangladict.util.MediaStorageHelper;
import com.selsaza.bangladict.util.StringUtils;
import com.selsaza.bangladict.util.Utils;
import com.selsaza.log4android.Logger;

import java.util.List;
import java.util.Locale;

import org.acra.ACRA;

public class DictionaryMainActivity extends Activity implements WordListFragment.OnWordSelectListener,
		WordDefinitionFragment.OnPronunciationClick {

	private static final Logger log = Logger.getLogger(DictionaryMainActivity.class, true);

	private static final String FRAGMENT_TAG_WORD_LIST = "fragment_tag_word_list";
	private static final String FRAGMENT_TAG_WORD_DEFINITION = "fragment_tag_word_definition";

	/**
	 * How long a second back press still exits after the first. After this the flag resets and the
	 * warning toast shows again.
	 */
	private static final int BACK_PRESSED_FLAG_RESET_TIME_INTERVAL_MILLIS = 3500;

	private WordStore wordStore;
	private DrawerLayout drawerLayout;
	private ListView drawerListView;

	private SearchView searchView;

	private int displayingDrawerItemIndex;
	private ActionBarDrawerToggle actionBarDrawerToggle;

	private ArrayAdapter displayingWordListAdapter;

	private boolean expandSearchIcon;
	private boolean backButtonPressedOnce;
	private boolean externalAppWordQueryRequest;

	private long totalWordViewed;

	private TextToSpeech textToSpeech;

	/**
	 * The premium prompt shows each time the view count reaches a multiple of this, for example at
	 * 50, 100 and 150.
	 */
	private static final long PROMPT_WORD_COUNT_INTERVAL = 50;

	/**
	 * Order matters. Indexes 0 to 2 pick the list in setCurrentDisplayingList, and index 3 opens
	 * settings in selectItemFromDrawerList.
	 */
	private DrawerItem[] drawerItems = {
			new DrawerItem(R.string.drawer_item_wordlist, R.drawable.ic_dictionary),
			new DrawerItem(R.string.drawer_item_favorites, R.drawable.ic_favorite),
			new DrawerItem(R.string.drawer_item_history, R.drawable.ic_recent_history),
			new DrawerItem(R.string.drawer_item_settings, R.drawable.ic_settings) };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.verbose("onCreate");

		setContentView(R.layout.main);
		initDrawer();

		// A launcher start that lands on top of an existing task finishes this extra copy, so the
		// existing stack is shown instead of a second main screen.
		if (shouldFinishActivity()) {
			log.info("Finishing DictionaryMainActivity as other activities exist in Task-Stack.");
			finish();
		} else if (Build.VERSION.SDK_INT >= 23 && !isAcceptAllPermission()) {
			log.info("All permission not yet accepted");
			startActivity(new Intent(this, PermissionRequestAcitivty.class));
			finish();
		} else {

			UserInfoService.runScheduledStatusCheck(this);

			wordStore = MainApplicationStore.getWordStore();

			// Everything below needs external storage and the word store; the dialog finishes the
			// activity instead of continuing.
			if (!MediaStorageHelper.isExternalStorageWritable() || getExternalFilesDir(null) == null || wordStore == null) {
				DialogBuilder.showOkDialogForFinishingActivity(this, getString(R.string.cant_access_external_storage));
			} else {

				try {
					ACRA.getErrorReporter().putCustomData("Storage-Available(MB)",
							String.valueOf(MediaStorageHelper.getExternalAvailableSpaceInMB()));
				} catch (Exception e) {
					// Ignored
				}
				// Must run before the WordListFragment is added, because that fragment takes its
				// ListView adapter from getDisplayingListAdapter.
				setCurrentDisplayingList();

				if (findViewById(R.id.fragment_container) != null) {
					// Initiate fragment only if it is a phone(i.e. the `fragment_container` FrameLayout is available).

					log.verbose("onCreate, R.id.fragment_container not null, savedInstanceState null={}", (savedInstanceState == null));
					// After recreation the FragmentManager restores the fragments itself, so
					// adding one here would stack a second list. Returning here also skips the
					// expansion-file check, the launch count, the search expansion and the
					// text-to-speech setup below.
					if (savedInstanceState != null) {
						return;
					}

					// Create a new Fragment to be placed in the activity layout
					WordListFragment wordListFragment = new WordListFragment();
					// In case this activity was started with special instructions from an
					// Intent, pass the Intent's extras to the fragment as arguments
					wordListFragment.setArguments(getIntent().getExtras());
					// Add the fragment to the 'fragment_container' FrameLayout
					getFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container, wordListFragment, FRAGMENT_TAG_WORD_LIST)
							.commit();
				}

				// Checks whether the expansion files have been delivered.
				ApkExpansionHelper apkExpansionHelper = new ApkExpansionHelper(this);

				if (!apkExpansionHelper.isExpansionFilesDelivered()) {
					Boolean isDownloadedAlready = Preferences.getBoolean(this, "file_downloaded_once");
					// The flag is written only after the expansion files were seen delivered. So a
					// set flag with the files now missing means they went missing after a
					// download, and the user gets an explanation before downloading again. Null
					// means never set and counts as a first download.
					if (isDownloadedAlready != null && !Boolean.FALSE.equals(isDownloadedAlready)) {
						String messageForReDownloadProblem = getString(R.string.redownload_problem_solution);

						Information info = UserInfoService.getUserInfo().getInformation();
						// A message from the user info replaces the bundled text only when it is
						// non-empty.
						if (info != null && StringUtils.isNotEmpty(info.getMessageForReDownloadProblem())) {
							messageForReDownloadProblem = info.getMessageForReDownloadProblem();
						}

						new AlertDialog.Builder(this).setMessage(Html.fromHtml(messageForReDownloadProblem))
								.setPositiveButton(R.string.download_again, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startDownloaderAndFinishActivity();
									}
								}).setCancelable(false).create().show();

					}

					else {
						startDownloaderAndFinishActivity();
					}
				} else {
					Preferences.putBoolean(this, "file_downloaded_once", true);
				}

				// This is consumed once in onCreateOptionsMenu, so the search field opens expanded
				// only on the first menu creation.
				expandSearchIcon = true;

				// Only fresh launches are counted, since recreation passes a non-null bundle.
				if (savedInstanceState == null) {
					// Incrementing the count of how many times this app is launched.
					AndroidUtils.incrementAndPutLongValueInPreference(this, Constants.PREF_KEY_TOTAL_APP_OPEN, 1);
				}

				AndroidUtils.enableOverflowMenu(this);
				initializeTextToSpeechEngine();

				log.verbose("onCreate, complete");
			}
		}
	}

	private void startDownloaderAndFinishActivity() {
		startActivity(new Intent(this, SampleDownloaderActivity.class));
		finish();
	}

	private void initializeTextToSpeechEngine() {
		// Initialisation is asynchronous and the language is set only in onInit, so speak calls
		// made before then may not succeed.
		textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				log.info("onInit, status={}", status);
				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.US);
				} else {
					log.error("Error while initialization of TextToSpeech object");
				}
			}
		});
	}

	private boolean isAcceptAllPermission() {
		log.info("checkForAllPermission");

		int storePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return storePermission == PackageManager.PERMISSION_GRANTED;

	}

	private void initDrawer() {
		log.verbose("initDrawer");

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerListView = (ListView) findViewById(R.id.left_drawer);

		// set a custom shadow that overlays the main content when the drawer opens
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// Set the adapter for the list view
		drawerListView.setAdapter(new DrawerAdapter(drawerItems));
		// Set the list's click listener
		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				log.verbose("onItemClick, position={}", position);
				// Unchecks the row so the drawer keeps no highlighted selection.
				drawerListView.setItemChecked(position, false);
				selectItemFromDrawerList(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, // host Activity
				drawerLayout, // DrawerLayout object
				R.drawable.ic_drawer, // nav drawer image to replace 'Up' caret
				R.string.drawer_open, // "open drawer" description for accessibility
				R.string.drawer_close) // "close drawer" description for accessibility
		{
			@Override
			public void onDrawerClosed(View view) {
				log.verbose("onDrawerClosed");
				// The list is rebuilt only when the drawer closes, so a drawer choice takes effect
				// then. Favorites or history changed in the meantime are picked up here as well.
				setCurrentDisplayingList();
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

				// displayingDrawerItemIndex never becomes 3, because choosing settings does not
				// change it.
				getActionBar().setTitle(drawerItems[displayingDrawerItemIndex].getTitleRes());
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				log.verbose("onDrawerOpened");
				getActionBar().setTitle(R.string.app_name_full);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

				// Setting the text fires onQueryTextChange with an empty string, which resets the
				// filter and clears any shown definition.
				searchView.setQuery("", true);
				Utils.hideSoftKeyboard(DictionaryMainActivity.this, searchView);
			}
		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(actionBarDrawerToggle);

	}

	/** Opens the settings screen or switches the displayed word list. */
	private void selectItemFromDrawerList(int position) {
		log.verbose("selectItemFromDrawerList, position={}", position);
		// The settings entry opens a separate screen and leaves the current list index unchanged.
		if (position == 3) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else {
			displayingDrawerItemIndex = position;
		}

		drawerLayout.closeDrawer(drawerListView);
	}

	private void setCurrentDisplayingList() {
		log.verbose("setCurrentDisplayingList, displayingDrawerItemIndex={}", displayingDrawerItemIndex);

		List<String> currentList = null;
		switch (displayingDrawerItemIndex) {
		case 0:
			currentList = wordStore.getAvailableWordList();
			break;

		case 1:
			currentList = wordStore.getFavoriteWordList();
			break;

		case 2:
			currentList = wordStore.getWordListHistory();
			break;
		}

		// The adapter is created once and then refilled in place, so the list keeps the same
		// adapter instance across list switches.
		if (displayingWordListAdapter == null) {
			displayingWordListAdapter =
					new ArrayAdapter(this, android.R.layout.simple_list_item_activated_1, currentList);
		}
		else {
			displayingWordListAdapter.clear();

			displayingWordListAdapter.addAll(currentList);

			displayingWordListAdapter.notifyDataSetChanged();
		}
	}

	/** To be used by the {@link WordListFragment} which will use this to setup its containing {@link ListView}. */
	@Override
	public ListAdapter getDisplayingListAdapter() {
		log.verbose("getDisplayingListAdapter, displayingWordListAdapter is null = {}", (displayingWordListAdapter == null));
		return displayingWordListAdapter;
	}

	/** From {@link WordListFragment.OnWordSelectListener} interface. Called by the selected word in the {@link WordListFragment} to show its definition.
	 * 
	 * @param word the selected word. */
	@Override
	public void onWordSelected(String word) {
		// Normalised before lookup, so "  Apple " becomes "apple".
		word = word.toLowerCase().trim();
		searchView.clearFocus();

		// Counts every definition shown, including submitted searches and requests from other
		// apps.
		incrementWordDefinitionViewCount();
		log.debug("onWordSelected, word={}, totalWordViewed={}", word, totalWordViewed);

		WordDefinitionFragment wordDefinitionFragment =
				(WordDefinitionFragment) getFragmentManager().findFragmentById(R.id.word_definition_fragment);

		// The definition fragment is present here only in a two-pane layout. There the word is
		// shown in place, with no back-stack entry.
		if (wordDefinitionFragment != null) {
			// If wordDefinitionFragment in available in layout, then it is a two pane(landscape or tablet) display.
			wordDefinitionFragment.setCurrentDisplayingWord(word);
			wordDefinitionFragment.showWordDefinition();
		} else {
			// otherwise, it's a single pane or use larger view.

			log.verbose("onWordSelected, wordDefinitionFragment was null. So creating new.");

			// Add the fragment to the 'fragment_container' FrameLayout
			wordDefinitionFragment = new WordDefinitionFragment();
			// Replaces the list and goes on the back stack under its tag. Back then returns to the
			// list, and clearSelectionOrDefinition can pop it by name.
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, wordDefinitionFragment, FRAGMENT_TAG_WORD_DEFINITION)
					.addToBackStack(FRAGMENT_TAG_WORD_DEFINITION)
					.commit();

			// commit() runs asynchronously, so the word is set before the fragment's views exist;
			// showWordDefinition is not called on this path.
			wordDefinitionFragment.setCurrentDisplayingWord(word);

			log.verbose("onWordSelected, wordDefinitionFragment created");
		}
	}

	private void incrementWordDefinitionViewCount() {
		totalWordViewed++;

		// totalWordViewed is reloaded from preferences in onResume, so the interval carries across
		// sessions.
		if (totalWordViewed % PROMPT_WORD_COUNT_INTERVAL == 0) {
			Utils.showPremiumUserBenefit(this, getString(R.string.upgrade_to_premium_for_free));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		log.verbose("onCreateOptionsMenu");

		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);

		ShareActionProvider appShareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_item_share).getActionProvider();
		setAppShareIntent(appShareActionProvider);

		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setQueryHint("Search for Words");

		if (expandSearchIcon) {
			expandSearchIcon = false;
			searchView.setIconified(false);
		}

		// Both branches add the no-extract and no-fullscreen flags so the keyboard does not take
		// over the screen; from API 16 the existing options are kept as well.
		if (Build.VERSION.SDK_INT < 16) {
			searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		} else {
			searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
		}

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				log.debug("onQueryTextChange, newText={}", newText);

				// Typing switches to the full word list, so results come from all words rather
				// than from favorites or history.
				if (StringUtils.isNotEmpty(newText)) {
					searchView.setIconified(false);

					if (displayingDrawerItemIndex != 0) {
						displayingDrawerItemIndex = 0;
						setCurrentDisplayingList();
						getActionBar().setTitle(drawerItems[displayingDrawerItemIndex].getTitleRes());
					}
				}

				// Runs for empty text too, which restores the unfiltered list.
				displayingWordListAdapter.getFilter().filter(newText);

				// A shown definition or checked row may no longer match the filtered list.
				clearSelectionOrDefinition();

				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String word) {
				log.verbose("onQueryTextSubmit, word={}", word);

				onWordSelected(word);

				return true;
			}
		});

		// Called here rather than in onCreate because it needs searchView, which exists only once
		// the menu is inflated. A menu rebuild after the request was taken does not submit it again.
		if (!externalAppWordQueryRequest) {
			initExternalAppWordDefinitionRequest();
		}

		return true;
	}

	private void setAppShareIntent(ShareActionProvider appShareActionProvider) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
		shareIntent.setType("text/plain");
		appShareActionProvider.setShareIntent(shareIntent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content view
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerListView);
		log.verbose("onPrepareOptionsMenu, drawerOpen={}", drawerOpen);

		menu.findItem(R.id.search).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		if (item.getItemId() == R.id.menu_item_send_feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
		}

		if (item.getItemId() == R.id.menu_item_facebook_page) {
			Intent intent = AndroidUtils.getNewFacebookIntent(getPackageManager(), "http://www.facebook.com/example.page");
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
		}

		if (item.getItemId() == R.id.menu_item_upgrade_premium) {
			startActivity(new Intent(this, AccountActivity.class));
		}

		// Every item is reported as handled, including ones not matched above.
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		actionBarDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Text from another app arrives either as the process-text extra or as shared plain text, and
	 * the process-text extra wins.
	 */
	private void initExternalAppWordDefinitionRequest() {
		Intent i = getIntent();
		String selectedText = null;

		// Case 1:
		// User selected text, and selected "Advance Bangla Dictionary" from the text selection actions list.
		CharSequence selectedTextCS = i.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
		if (selectedTextCS != null) {
			selectedText = selectedTextCS.toString().trim();
		}

		// Case 2:
		// When user selected text, and selected "Share" item from the text selection actions list,
		// and then chose "Advance Bangla Dictionary" as the sharing target.
		// A share without the text extra, such as a stream, carries no word.
		else if (Intent.ACTION_SEND.equals(i.getAction()) && "text/plain".equals(i.getType())
				&& i.getStringExtra(Intent.EXTRA_TEXT) != null) {
			selectedText = i.getStringExtra(Intent.EXTRA_TEXT).trim();
		}

		if (StringUtils.isNotEmpty(selectedText)) {
			showExternalAppWordDefinition(selectedText);
		}
	}

	private void showExternalAppWordDefinition(String selectedText) {
		// Set it so that onBackPress() will close app on back press,
		// as we don't need to continue with this App as the request came from other Apps.
		externalAppWordQueryRequest = true;

		// Text over 200 characters is refused with a toast. The flag above is already set, so back
		// still exits.
		if (selectedText.length() <= 200) {
			// Submitting fires onQueryTextSubmit, which opens the definition.
			searchView.setQuery(selectedText, true);
		} else {
			Utils.showLongToast(getString(R.string.max_text_length_exceed));
		}
	}

	private void clearSelectionOrDefinition() {
		if (getWordListFragmentForDualPane() != null) {
			getWordListFragmentForDualPane().getListView().clearChoices();
		}

		// Only the definition added by onWordSelected into fragment_container carries this tag.
		if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG_WORD_DEFINITION) != null) {
			log.debug("clearSelectionOrDefinition, for single-pane view, clearing WordDefinition fragment as exist");

			// In single pane layouts, the shown definition is removed
			// by popping the definition fragment from the back-stack.
			getFragmentManager().popBackStack(FRAGMENT_TAG_WORD_DEFINITION, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	private WordListFragment getWordListFragmentForDualPane() {
		return (WordListFragment) getFragmentManager().findFragmentById(R.id.wordlist_fragment);
	}

	@Override
	public void onBackPressed() {
		log.debug("onBackPressed, getFragmentManager().getBackStackEntryCount()={}", getFragmentManager().getBackStackEntryCount());

		if (externalAppWordQueryRequest) {
			finish();
		} else {
			// The first back press at the list root only warns, and a second one within the reset
			// interval exits. While fragments are on the back stack, back pops them directly.
			if (!backButtonPressedOnce && getFragmentManager().getBackStackEntryCount() == 0) {
				backButtonPressedOnce = true;
				Utils.showLongToast(getString(R.string.press_back_to_exit));
				resetBackPressedFlagOnIdle();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void resetBackPressedFlagOnIdle() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backButtonPressedOnce = false;
			}
		}, BACK_PRESSED_FLAG_RESET_TIME_INTERVAL_MILLIS);
	}

	@Override
	public void pronounce(String word) {
		if (StringUtils.isNotEmpty(word)) {
			if (textToSpeech != null) {
				// QUEUE_FLUSH drops any utterance still playing.
				int returnValue = textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
				if (returnValue == TextToSpeech.SUCCESS) {
					return;
				}
			}
			// After a failed speak or a missing engine, the engine is torn down and rebuilt; the
			// word is not spoken on this tap.
			shutdownTextToSpeech();
			initializeTextToSpeechEngine();
		}
	}

	private boolean shouldFinishActivity() {
		Intent i = getIntent();
		log.debug("onCreate, isTaskRoot()={}, is(Intent.CATEGORY_LAUNCHER)={}, intent.getAction()={}",
				isTaskRoot(),
				i.hasCategory(Intent.CATEGORY_LAUNCHER),
				i.getAction());

		// Only a launcher ACTION_MAIN start on an instance that is not the task root counts.
		// Intents from other apps fall through.
		return !isTaskRoot() && i.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(i.getAction());
	}

	@Override
	protected void onStop() {
		super.onStop();
		log.verbose("onStop");

		// wordStore stays null when onCreate ended early.
		if (wordStore != null) {
			wordStore.saveWordHistory(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		log.verbose("onPause");

		// Saved on pause and reloaded on resume so the count outlives the process.
		AndroidUtils.putLongInPreference(this, Constants.PREF_KEY_TOTAL_WORD_VIEWED, totalWordViewed);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log.verbose("onResume");

		totalWordViewed = AndroidUtils.getLongFromPreference(this, Constants.PREF_KEY_TOTAL_WORD_VIEWED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		log.verbose("onStart");
	}

	@Override
	protected void onDestroy() {
		log.debug("onDestroy, isFinishing={}", isFinishing());
		shutdownTextToSpeech();

		super.onDestroy();
	}

	private void shutdownTextToSpeech() {
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	private class DrawerAdapter extends ArrayAdapter<DrawerItem> {

		public DrawerAdapter(DrawerItem[] items) {
			super(DictionaryMainActivity.this, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// If we weren't given a view, inflate one
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
			}

			TextView drawerItemTitleTextView = ViewHolder.get(convertView, R.id.drawer_item_title);
			ImageView drawerItemIcon = ViewHolder.get(convertView, R.id.drawer_item_icon);

			DrawerItem item = getItem(position);
			drawerItemTitleTextView.setText(item.getTitleRes());
			drawerItemIcon.setImageResource(item.getIconRes());

			return convertView;
		}

	}

}
