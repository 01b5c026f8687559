/*
 * Saves, loads and deletes single objects as files in the app's private internal storage, using
 * Java serialization. Persisting writes one object per file name and reports success as a boolean;
 * retrieving reads that object back or yields null on any failure, and deleting removes the file.
 * A value is read back only under the same file name it was persisted with, and its class must
 * still match the serialized form.
 */
package com.selsaza.bangladict.persistance;

import android.content.Context;

import com.selsaza.bangladict.util.MediaStorageHelper;
import com.selsaza.log4android.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class MediaStorage {
    private static final Logger log = Logger.getLogger(MediaStorage.class);

    /**
     * Overwrites any existing file of that name; returns true only after the object is written,
     * flushed and both streams are closed, and false after logging a FileNotFoundException or
     * IOException. A non-serializable object raises NotSerializableException, an IOException, so
     * it also yields false.
     */
    public static boolean persistObjectInternal(Context context, String fileName, Object object) {

        FileOutputStream fileOutput = null;
        try {
            fileOutput = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutput objOutput = new ObjectOutputStream(fileOutput);
            objOutput.writeObject(object);
            objOutput.flush();
            objOutput.close();
            fileOutput.close();
            return true;
        } catch (FileNotFoundException e) {
            log.error("FileNotFoundException for fileName={}", fileName);
        } catch (IOException e) {
            log.error("IOException for fileName={}", fileName);
        } finally {
            // Runs on both success and failure, so the file stream is released even when writing
            // throws midway.
            MediaStorageHelper.close(fileOutput);
        }

        return false;
    }


    /**
     * Returns the deserialized object for the caller to cast, or null after logging when the file
     * is missing, corrupt, unreadable, or names a class no longer present; a stored null also
     * comes back as null, so null alone does not tell the cases apart.
     */
    public static Object retrieveObjectInternal(Context context, String fileName) {
        FileInputStream fileInput = null;
        try {
            fileInput = context.openFileInput(fileName);
            ObjectInput objInput = new ObjectInputStream(fileInput);
            Object object = objInput.readObject();
            objInput.close();
            fileInput.close();

            return object;
        } catch (FileNotFoundException e) {
            log.error("retrieveWordStore, Exception for fileName={}", fileName, e);
        } catch (StreamCorruptedException e) {
            log.error("retrieveWordStore, Exception for fileName={}", fileName, e);
        } catch (IOException e) {
            log.error("retrieveWordStore, Exception for fileName={}", fileName, e);
        } catch (ClassNotFoundException e) {
            log.error("retrieveWordStore, Exception for fileName={}", fileName, e);
        } finally {
            MediaStorageHelper.close(fileInput);
        }

        return null;
    }

    /**
     * Delegates to Context.deleteFile, which returns false when no file of that name existed.
     */
    public static boolean deleteObjectInternal(Context context, String fileName) {
        return context.deleteFile(fileName);
    }
}
