/*
 * Read-only access to a prebuilt SQLite dictionary file opened from a caller-given path. Its
 * create and upgrade hooks only log, so the bangla_dictionary and english_dictionary tables must
 * already exist in that file. Each lookup opens the database for reading, fetches one column for
 * an _id and returns it, or null when no row matches.
 */
package com.selsaza.bangladict.persistance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selsaza.bangladict.util.Utils;
import com.selsaza.log4android.Logger;

public class PrimaryDatabaseHelper extends SQLiteOpenHelper {
    private static final Logger log = Logger.getLogger(PrimaryDatabaseHelper.class, true);
    public static final String DATABASE_NAME = "advance_bangla_dictionary";
    private static String databasePath;

    /**
     * The path is passed as the database name, with no cursor factory and schema version 1.
     */
    public PrimaryDatabaseHelper(Context context, String databasePath) {
        super(context, databasePath, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        log.verbose("onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        log.verbose("onUpgrade");
    }

    /**
     * Returns the blob of the first matching row, or null when the id has no row; the integer id
     * is concatenated into the SQL text.
     */
    public byte[] getBanglaWordDefinition(int wordId) {
        byte[] banglaWordDefinition = null;

        Cursor wordCursor = getReadableDatabase().rawQuery("SELECT bangla_definition " +
                "FROM bangla_dictionary " +
                "WHERE _id = " + wordId, null);

        if (wordCursor.moveToNext()) {
            banglaWordDefinition = wordCursor.getBlob(0);
        }

        wordCursor.close();
        return banglaWordDefinition;
    }

    /**
     * Catches any failure, logs it and shows a toast before returning null, so null covers both a
     * missing row and a database error.
     */
    public String getEnglishDefinitionFromLocalDatabase(int wordId) {
        String englishDefinition = null;

        try{
            Cursor wordCursor = getReadableDatabase().rawQuery("SELECT english_definition " +
                    "FROM english_dictionary " +
                    "WHERE _id = " + wordId, null);

            if (wordCursor.moveToNext()) {
                englishDefinition = wordCursor.getString(0);
            }

            wordCursor.close();
        }catch (Exception e){
            log.error("Error accessing database", e);
            Utils.showLongToast("Error while accessing local storage");
        }

        return englishDefinition;
    }
}
