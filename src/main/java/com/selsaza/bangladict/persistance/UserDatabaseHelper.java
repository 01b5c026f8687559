/*
 * Owns a writable SQLite database in external file storage holding two tables: cached English
 * definitions and personalized words with rating and note. The open helper creates both tables on
 * first open and drops and recreates them on a version change. English definitions are inserted
 * and looked up by id, and getEnglishWordIndexMap supplies the word-to-id map callers need for
 * those lookups. Personalized words are inserted or updated through persistPersonalizedWord,
 * listed, and deleted by word or all at once.
 */
package com.selsaza.bangladict.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selsaza.bangladict.domain.PersonalizedWord;
import com.selsaza.bangladict.util.Constants;
import com.selsaza.bangladict.util.MediaStorageHelper;
import com.selsaza.bangladict.util.Utils;
import com.selsaza.log4android.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDatabaseHelper extends SQLiteOpenHelper {
    private static final Logger log = Logger.getLogger(UserDatabaseHelper.class, true);

    private static final String DATABASE_NAME = "user_db";

    /**
     * The database file lives at the path that MediaStorageHelper builds for "user_db", at schema
     * version 1.
     */
    public UserDatabaseHelper(Context context) {
        super(context, MediaStorageHelper.getExternalFilePath(context, DATABASE_NAME), null, 1);
        log.verbose("UserDatabaseHelper constructor");
    }

    public void onCreate(SQLiteDatabase db) {
        log.verbose("onCreate");
        // Each word is unique, so inserting the same word twice fails with a constraint error
        // instead of creating a duplicate row.
        db.execSQL("CREATE TABLE english_definition ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "word TEXT not null unique, " +
                "definition TEXT, " +
                "entry_date INTEGER not null, " +
                "css_styles_version INTEGER not null " +
                ")");

        db.execSQL("CREATE TABLE personalized_word ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "word TEXT not null unique, " +
                "rating INTEGER, " +
                "note TEXT, " +
                "entry_date INTEGER not null " +
                ")");
    }

    /**
     * Destructive: drops an older notes table as well as both current tables, then recreates them
     * empty, so all saved definitions and personal words are lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.info("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS english_definition");
        db.execSQL("DROP TABLE IF EXISTS personalized_word");
        onCreate(db);
    }

    /**
     * Returns null both when no row has the id and when the stored definition is null.
     */
    public String getEnglishDefinition(long wordId) {
        String englishWordDefinition = null;

        Cursor wordCursor = getReadableDatabase().rawQuery("SELECT definition " +
                "FROM english_definition " +
                "WHERE _id = " + wordId, null);

        if (wordCursor.moveToNext()) {
            englishWordDefinition = wordCursor.getString(0);
        }

        wordCursor.close();

        return englishWordDefinition;
    }

    /**
     * Stamps the current time and CURRENT_CSS_STYLES_VERSION on the row; SQLiteDatabase.insert
     * returns the new row id, or -1 when the insert fails, for example because the word already
     * exists.
     */
    public long insertEnglishDefinition(String word, String definition) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("definition", definition);
        values.put("entry_date", Utils.getCurrentTime());
        values.put("css_styles_version", Constants.CURRENT_CSS_STYLES_VERSION);

        return getWritableDatabase().insert("english_definition", null, values);
    }

    /**
     * Skips rows whose definition is null, and since words are unique, no key is overwritten while
     * building the map.
     */
    public Map<String, Long> getEnglishWordIndexMap() {
        Map<String, Long> wordIndexMap = new HashMap<String, Long>();

        Cursor wordRawCursor = getReadableDatabase().rawQuery("SELECT _id, word " +
                "FROM english_definition " +
                "WHERE definition is not null", null);

        while (wordRawCursor.moveToNext()) {
            long id = wordRawCursor.getLong(0);
            String word = wordRawCursor.getString(1);

            wordIndexMap.put(word, id);
        }
        wordRawCursor.close();

        return wordIndexMap;
    }

    /**
     * Chooses insert or update from the id: a null id inserts the word and stores the returned row
     * id, which is -1 on failure, on the object; a non-null id updates rating, note and entry_date
     * on the row matched by word, not by id.
     */
    public PersonalizedWord persistPersonalizedWord(PersonalizedWord pWord) {
        ContentValues values = new ContentValues();
        values.put("rating", pWord.getRating());
        values.put("note", pWord.getNote());
        // Set on both paths, so an update also moves entry_date to the current time.
        values.put("entry_date", Utils.getCurrentTime());

        if (pWord.getId() == null) {
            values.put("word", pWord.getWord());

            long id = getWritableDatabase().insert("personalized_word", null, values);
            pWord.setId(id);

            log.info("insert word {} in personalized_word with ID={}", pWord.getWord(), id);
        } else {
            String[] args = new String[]{pWord.getWord()};
            getWritableDatabase().update("personalized_word", values, "word=?", args);

            log.info("personalized word {} has been updated successfully", pWord.getWord());
        }

        return pWord;
    }

    /**
     * Builds one PersonalizedWord per row from its id, word, rating and note; there is no ORDER
     * BY, so the list order is whatever SQLite returns.
     */
    public List<PersonalizedWord> getPersonalizedWordList() {
        List<PersonalizedWord> personalizedWordList = new ArrayList<PersonalizedWord>();

        Cursor wordRawCursor = getReadableDatabase().rawQuery("SELECT _id, word, rating, note, entry_date " +
                "FROM personalized_word", null);

        while (wordRawCursor.moveToNext()) {
            PersonalizedWord pWord = new PersonalizedWord(wordRawCursor.getLong(0),
                    wordRawCursor.getString(1),
                    wordRawCursor.getInt(2),
                    wordRawCursor.getString(3));
            personalizedWordList.add(pWord);
        }
        wordRawCursor.close();

        return personalizedWordList;
    }

    public void deletePersonalizedWord(String word) {
        // Matches the word exactly through a bound argument; the log shows false when no row was
        // deleted.
        int affect = getWritableDatabase().delete("personalized_word", "word=?", new String[]{word});

        log.info("{} - was deleted from personalized_word table = {}", word, affect != 0);
    }

    public void deleteAllPersonalizedContent() {
        // A null where-clause deletes every row, and the returned count is logged.
        int affect = getWritableDatabase().delete("personalized_word", null, null);

        log.info("{} rows deleted from personalized_word table", affect);
    }
}
