/*
 * Sample data, not the real expansion file (Google Play delivers that one, and it can't be had
 * here): writes a small SQLite database where the downloader's Helpers looks for the main
 * expansion file, with the tables PrimaryDatabaseHelper reads. Each word of R.array.bangla_words
 * gets a small PNG in bangla_dictionary, each of R.array.english_words a short definition in
 * english_dictionary, under the id index + 1. The file is then padded (sparse) to the size
 * ApkExpansionHelper expects.
 */
package sample;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.vending.expansion.downloader.Helpers;
import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.downloader.ApkExpansionHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

public class SampleExpansionFile {

    public static File write(Context context) throws IOException {
        String fileName = Helpers.getExpansionAPKFileName(context, true, ApkExpansionHelper.APK_EXPANSION_MAIN_CURRENT_VERSION);
        File file = new File(Helpers.generateSaveFileName(context, fileName));
        file.getParentFile().mkdirs();
        file.delete();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE bangla_dictionary (_id INTEGER PRIMARY KEY, bangla_definition BLOB)");
        db.execSQL("CREATE TABLE english_dictionary (_id INTEGER PRIMARY KEY, english_definition TEXT)");
        String[] banglaWords = context.getResources().getStringArray(R.array.bangla_words);
        for (int i = 0; i < banglaWords.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", i + 1);
            values.put("bangla_definition", image(banglaWords[i]));
            db.insert("bangla_dictionary", null, values);
        }
        String[] englishWords = context.getResources().getStringArray(R.array.english_words);
        for (int i = 0; i < englishWords.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", i + 1);
            values.put("english_definition", "<h3>" + englishWords[i] + "</h3><p>Sample definition " + (i + 1)
                    + " of the word <b>" + englishWords[i] + "</b>.</p>");
            db.insert("english_dictionary", null, values);
        }
        db.setVersion(1);
        db.close();

        try (RandomAccessFile padded = new RandomAccessFile(file, "rw")) {
            padded.setLength(ApkExpansionHelper.APK_EXPANSION_MAIN_CURRENT_FILE_SIZE);
        }
        return file;
    }

    /** A 320 x 80 PNG: one solid band, its colour and length taken from the word. */
    private static byte[] image(String word) throws IOException {
        BufferedImage image = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 320, 80);
        graphics.setColor(Color.getHSBColor((word.hashCode() & 0xff) / 255f, 0.6f, 0.7f));
        graphics.fillRect(10, 20, Math.min(300, 40 + word.length() * 30), 40);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
