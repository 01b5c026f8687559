/*
 * Keeps the dictionary's word indexes, search list, lookup history and the user's ratings and
 * notes in memory, and reads definitions from two lazily opened databases. The constructor loads
 * everything up front. Bangla and English word arrays from app resources become word-to-id maps,
 * the user database adds its own English words, history is read back from internal storage, and
 * personalized words fill a list and a map kept in step. Definition lookups turn a word into an id
 * through these maps and then query the primary database, found in the expansion file on external
 * storage, or the user database. History changes stay in memory until saveWordHistory writes them
 * out.
 */
package com.selsaza.bangladict.service;

import android.content.Context;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.domain.PersonalizedWord;
import com.selsaza.bangladict.persistance.MediaStorage;
import com.selsaza.bangladict.persistance.PrimaryDatabaseHelper;
import com.selsaza.bangladict.persistance.UserDatabaseHelper;
import com.selsaza.bangladict.service.downloader.ApkExpansionHelper;
import com.selsaza.bangladict.util.MediaStorageHelper;
import com.selsaza.bangladict.util.StringUtils;
import com.selsaza.bangladict.util.Utils;
import com.selsaza.log4android.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WordStore {

    public static final String WORD_HISTORY_FILENAME = "word_history";
    /**
     * addWordInHistory trims before adding, so the history never grows past this many words.
     */
    private static final int MAX_HISTORY_SIZE = 500;
    private static final String OXFORD_ENGLISH_DEFINITION_FETCH_URL = "http://oxforddictionaries.com/search/english/?direct=1&multi=1&q=";
    private static final Logger log = Logger.getLogger(WordStore.class, true);
    // What about using Singleton pattern
    private Context applicationContext;
    private UserDatabaseHelper userDatabaseHelper;
    private PrimaryDatabaseHelper primaryDatabaseHelper;

    /**
     * Word to 1-based row id in the primary database, in resource array order.
     */
    private Map<String, Integer> banglaWordIndexMap;
    private Map<String, Integer> englishWordIndexMap;
    /**
     * Word to row id in the user database; an id of -1 is treated as having no definition.
     */
    private Map<String, Long> userDBEnglishWordIndexMap;

    private List<PersonalizedWord> personalizedWordList;
    /**
     * Holds the same objects as personalizedWordList, and every add and remove in this class
     * updates both so they stay in step.
     */
    private Map<String, PersonalizedWord> personalizedWordMap;

    /**
     * Bangla resource words plus user-database English words, sorted once in the constructor;
     * English resource words are not added.
     */
    private List<String> totalWordList;

    private List<String> wordListHistory;

    public WordStore(Context applicationContext) {
        this.applicationContext = applicationContext;
        // TODO resolve this local vs class level dilemma
        String[] banglaWordArray = applicationContext.getResources().getStringArray(R.array.bangla_words);
        banglaWordIndexMap = new HashMap<>(banglaWordArray.length);
        String[] englishWordArray = applicationContext.getResources().getStringArray(R.array.english_words);
        englishWordIndexMap = new HashMap<>(englishWordArray.length);
        userDBEnglishWordIndexMap = getUserDatabaseHelper().getEnglishWordIndexMap();

        totalWordList = new ArrayList<>(banglaWordArray.length);
        // index starts from 1, id of first record is 1
        for (int i = 0; i < banglaWordArray.length; i++) {
            // Ids are offset by one, so the first array element gets id 1 and the tenth gets id
            // 10.
            banglaWordIndexMap.put(banglaWordArray[i], i + 1);
            totalWordList.add(banglaWordArray[i]);
        }
        for (int i = 0; i < englishWordArray.length; i++) {
            englishWordIndexMap.put(englishWordArray[i], i + 1);
        }
        for (String word : userDBEnglishWordIndexMap.keySet()) {
            totalWordList.add(word);
        }

        // Sorted by String natural order, which is case-sensitive and compares UTF-16 code units.
        Collections.sort(totalWordList);

        // TODO Move in Different service or task instead
        wordListHistory = (List<String>) MediaStorage.retrieveObjectInternal(applicationContext, WORD_HISTORY_FILENAME);
        // Nothing stored yet yields null; a LinkedList is used because addWordInHistory casts the
        // list to LinkedList.
        if (wordListHistory == null) {
            log.info("wordListHistory is null. So initializing...");
            wordListHistory = new LinkedList<>();
        }
        log.verbose("after retrieving, wordListHistory.size()={}", wordListHistory.size());

        personalizedWordList = getUserDatabaseHelper().getPersonalizedWordList();
        personalizedWordMap = new HashMap<>(personalizedWordList.size());
        for (PersonalizedWord pWord : personalizedWordList) {
            personalizedWordMap.put(pWord.getWord(), pWord);
        }
    }

    public boolean isBanglaDefinitionAvailable(String word) {
        return banglaWordIndexMap.containsKey(word);
    }

    public boolean isEnglishDefinitionAvailable(String word) {
        // True if either the resource list or the user database holds the word.
        return englishWordIndexMap.containsKey(word) || userDBEnglishWordIndexMap.containsKey(word);
    }

    // TODO Instead of loading all words at once, download it on the run
    public List<String> getAvailableWordList() {
        // The live list is returned, so callers see and can alter the shared state.
        return totalWordList;
    }

    public PrimaryDatabaseHelper getPrimaryDatabaseHelper() {
        // On failure the field stays null, so each later call checks storage again and shows the
        // toast again.
        if (primaryDatabaseHelper == null) {
            if (MediaStorageHelper.isExternalStorageWritable()) {
                ApkExpansionHelper expansionHelper = new ApkExpansionHelper(applicationContext);
                File databaseFile = expansionHelper.getExpansionMainFile();

                if (databaseFile.exists()) {
                    log.verbose("Database file exist, {}", databaseFile.getAbsolutePath());
                    primaryDatabaseHelper = new PrimaryDatabaseHelper(applicationContext, databaseFile
                            .getAbsolutePath());
                } else {
                    log.error("Database file not exist in correct path");
                    Utils.showShortToast("Database file not exist in path");
                }
            } else {
                log.error("External Storage storage not Accessible! {}", applicationContext.getExternalFilesDir(null));
                Utils.showShortToast("Media Storage not accessible for read or write!");
            }
        }
        return primaryDatabaseHelper;
    }

    public UserDatabaseHelper getUserDatabaseHelper() {
        if (userDatabaseHelper == null) {
            if (MediaStorageHelper.isExternalStorageWritable()) {
                userDatabaseHelper = new UserDatabaseHelper(applicationContext);
            } else {
                log.error("External Storage storage not Accessible! {}", applicationContext.getExternalFilesDir(null));
            }
        }
        return userDatabaseHelper;
    }

    // TODO Use LinkedHashSet instead
    public List<String> getWordListHistory() {
        return wordListHistory;
    }

    public List<String> getFavoriteWordList() {
        // Sorts the shared list in place using PersonalizedWord's natural ordering before copying
        // the words out.
        Collections.sort(personalizedWordList);
        List<String> list = new ArrayList<>(personalizedWordList.size());
        for (PersonalizedWord pWord : personalizedWordList) {
            list.add(pWord.getWord());
        }

        return list;
    }

    public void addWordInHistory(String word) {
        // The cast requires the stored history to be a LinkedList, which holds for both the
        // constructor's fallback and any list saved from it.
        LinkedList<String> wordHistory = (LinkedList<String>) getWordListHistory();

        wordHistory.removeFirstOccurrence(word);
        // Any earlier copy is removed first, so repeats move to the front; with 500 distinct words
        // and a new one, one word is dropped from the end, leaving 499, and the new word makes 500
        // again.
        while (wordHistory.size() >= MAX_HISTORY_SIZE) {
            wordHistory.removeLast();
        }

        wordHistory.addFirst(word);

    }

    public void clearWordHistory(Context context) {
        // The saved file is deleted and the memory copy cleared, so a later saveWordHistory writes
        // an empty list.
        boolean deleteStatus = MediaStorage.deleteObjectInternal(context, WORD_HISTORY_FILENAME);
        wordListHistory.clear();
        log.info("Word history deleted = {}", deleteStatus);
    }

    public void saveWordHistory(Context context) {
        log.verbose("saveWordHistory, wordListHistory size={}", wordListHistory.size());
        MediaStorage.persistObjectInternal(context, WORD_HISTORY_FILENAME, wordListHistory);
    }

    // Returning null or empty array tell that no definition available for this word
    public byte[] getBanglaDefinition(String word) {
        Integer indexOfWord = banglaWordIndexMap.get(word);
        // Yields null when the word has no Bangla id or the primary database cannot be opened.
        return getPrimaryDatabaseHelper() != null && indexOfWord != null ?
               getPrimaryDatabaseHelper().getBanglaWordDefinition(indexOfWord) : null;
    }

    /**
     * The listener is called synchronously, at most once; when the word is in neither map, or the
     * user database helper is null, no listener method is called at all.
     */
    public void retrieveEnglishDefinition(final String word, final EnglishDefinitionListener definitionListener) {
        log.verbose("retrieveEnglishDefinition, for word={}", word);

        String definition;
        final String errorMessageNoDefinitionFound = String.format(
                "No definition found for <b>%s</b> in the Oxford English Dictionary.", word);

        // Words in the primary database take priority, so a word present in both sources is always
        // read from it.
        if (englishWordIndexMap.get(word) != null) {
            if (getPrimaryDatabaseHelper() != null) {
                Integer indexOfWord = englishWordIndexMap.get(word);
                definition = getPrimaryDatabaseHelper().getEnglishDefinitionFromLocalDatabase(indexOfWord);
                definitionListener.onDefinitionFound(word, definition);
            } else {
                definitionListener.onDefinitionNotAvailable(word, errorMessageNoDefinitionFound);
            }
        } else if (userDBEnglishWordIndexMap.get(word) != null && getUserDatabaseHelper() != null) {
            Long id = userDBEnglishWordIndexMap.get(word);
            log.verbose("retrieveEnglishDefinition, querying definition for {} from user database for id = {}", word, id);

            // A stored id of -1 counts as no definition rather than being queried.
            if (id != -1) {
                definition = getUserDatabaseHelper().getEnglishDefinition(id);
                definitionListener.onDefinitionFound(word, definition);
            } else {
                definitionListener.onDefinitionNotAvailable(word, errorMessageNoDefinitionFound);
            }
        }

        log.verbose("End of retrieveEnglishDefinition");
    }

    private void saveWordDefinitionInUserDatabase(String word, String definition) {
        long rowId = getUserDatabaseHelper().insertEnglishDefinition(word, definition);
        if (rowId != -1) {
            userDBEnglishWordIndexMap.put(word, rowId);
            totalWordList.add(word);
        }
        log.debug("word {} inserted in userdatabase with id = {}", word, rowId);
    }

    /**
     * User Preference related methods
     */
    // if rating not available, return 0 i.e. rating not specified.
    public int getRatingOfWord(String word) {
        // Zero means no rating; missing words also give zero.
        return personalizedWordMap.get(word) != null ? personalizedWordMap.get(word).getRating() : 0;
    }

    public void addRating(String word, int wordRating) {
        managePersonalizeWord(word, wordRating, null);
    }

    public void addNote(String word, String note) {
        managePersonalizeWord(word, null, note);
    }

    /**
     * A null rating or note means leave that field unchanged, which lets addRating and addNote
     * share this path.
     */
    private void managePersonalizeWord(String word, Integer wordRating, String note) {
        PersonalizedWord pWord = personalizedWordMap.get(word);
        if (pWord == null) {
            pWord = new PersonalizedWord(word);
            personalizedWordMap.put(word, pWord);

            personalizedWordList.add(pWord);
        }

        if (wordRating != null) {
            pWord.setRating(wordRating);
        }

        if (note != null) {
            pWord.setNote(note);
        }

        // An entry with no rating and no note is removed everywhere; for example, addRating(word,
        // 0) on a word with no note creates the entry and then deletes it at once.
        if (pWord.getRating() == 0 && StringUtils.isEmpty(pWord.getNote())) {
            getUserDatabaseHelper().deletePersonalizedWord(pWord.getWord());

            personalizedWordMap.remove(pWord.getWord());
            personalizedWordList.remove(pWord);
        } else {
            getUserDatabaseHelper().persistPersonalizedWord(pWord);
        }
    }

    // if user note not available, return empty string
    public String getNoteOnWord(String word) {
        return personalizedWordMap.containsKey(word) ? personalizedWordMap.get(word).getNote() : "";
    }

    /**
     * The database rows are deleted first, then the in-memory list and map are cleared to match.
     */
    public void clearPersonalizedContent() {
        getUserDatabaseHelper().deleteAllPersonalizedContent();

        personalizedWordList.clear();
        personalizedWordMap.clear();
    }

    /**
     * Receives the result of retrieveEnglishDefinition: either the definition text or a ready-made
     * HTML error message.
     */
    public interface EnglishDefinitionListener {

        void onDefinitionFound(String word, String definition);

        void onDefinitionNotAvailable(String word, String errorMessage);
    }
}
