/*
 * Static helpers for external storage and zip extraction. The space queries ask StatFs about the
 * external storage root and scale the byte count to KB, MB or GB by integer division. A separate
 * check reports whether storage is mounted. unzip streams each archive entry into a destination
 * directory and relies on close to release streams on both success and failure paths.
 * getExternalFilePath joins a file name onto the app's external files directory.
 */
package com.selsaza.bangladict.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.selsaza.log4android.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MediaStorageHelper {


    /*
    * Media size.
    * */
    public static final long SIZE_KB = 1024L;
    /**
     * 1024 × 1024 = 1,048,576 bytes.
     */
    public static final long SIZE_MB = SIZE_KB * SIZE_KB;
    /**
     * 1,073,741,824 bytes, computed in long arithmetic, so there is no int overflow.
     */
    public static final long SIZE_GB = SIZE_KB * SIZE_KB * SIZE_KB;

    private final static Logger log = Logger.getLogger(MediaStorageHelper.class);

    public static long getExternalAvailableSpaceInBytes() {
        // Stays -1 when StatFs or the storage path throws; callers must treat negative as unknown.
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both factors are widened to long before multiplying; 2,000,000 blocks × 4096 bytes =
            // 8,192,000,000, which would overflow int.
            availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpace;
    }


    public static long getExternalAvailableSpaceInKB() {
        long availableSpaceInBytes = getExternalAvailableSpaceInBytes();
        // Failure's -1 becomes 0 here (-1 / 1024 = 0 in Java), so it cannot be told apart from
        // under 1 KB free.
        return availableSpaceInBytes / SIZE_KB;
    }

    public static long getExternalAvailableSpaceInMB() {
        long availableSpaceInBytes = getExternalAvailableSpaceInBytes();
        // Truncates, e.g. 5,000,000,000 bytes / 1,048,576 = 4768 MB.
        return availableSpaceInBytes / SIZE_MB;
    }

    public static long getExternalAvailableSpaceInGB() {
        long availableSpaceInBytes = getExternalAvailableSpaceInBytes();
        return availableSpaceInBytes / SIZE_GB;
    }

    public static long getExternalStorageAvailableBlocks() {
        long availableBlocks = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // A count of free blocks, not bytes; multiply by the block size to get space.
            availableBlocks = stat.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBlocks;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so MEDIA_MOUNTED_READ_ONLY returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Returns true only after every entry is processed. Any IO error stops extraction part way
     * through and returns false, leaving already written files in place; a partly written file is
     * removed.
     */
    public static boolean unzip(String sourceZipFile, String destinationDir) {

        long start = Utils.getStartTime();

        log.debug("on unzip, sourceZipFile={}, destinationDir={}", sourceZipFile, destinationDir);

        ZipInputStream zipInputStream = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(sourceZipFile);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry entry;
            int totalZipEntry = 0;
            // Counts entries skipped because their target already exists; it is only logged.
            int totalFileAlreadyExist = 0;

            log.debug("Gonna start unzipping process...");

            while ((entry = zipInputStream.getNextEntry()) != null) {
                totalZipEntry++;
                String entryName = entry.getName();
                // The entry name is resolved relative to destinationDir and may contain "../"
                // parts, hence the canonical check below.
                File file = new File(destinationDir, entryName);

                // skip entries that would be written outside the destination directory
                String destinationPath = new File(destinationDir).getCanonicalPath() + File.separator;
                // The trailing separator stops a sibling such as /data/out2 from matching the
                // prefix /data/out.
                if (!file.getCanonicalPath().startsWith(destinationPath)) {
                    log.debug("unzip, skipping entry outside destination, entryName={}", entryName);
                    continue;
                }

                // Directories and files already on disk are never overwritten, so a rerun only
                // writes what is still missing.
                if (file.exists()) {
                    // file already exists.
                    totalFileAlreadyExist++;
                    continue;
                }

                if (entry.isDirectory()) {
                    // The return value of mkdirs is ignored; a failure shows up later when a file
                    // inside cannot be opened.
                    file.mkdirs();
                    continue;
                }

                // The parent directory must already exist, either from an earlier directory entry
                // or beforehand; otherwise FileNotFoundException ends the whole extraction with
                // false.
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);

                byte[] buf = new byte[4096];
                int len = 0;
                try {
                    // read returns -1 at the end of the current entry, not the archive, so the
                    // outer loop moves to the next entry.
                    while ((len = zipInputStream.read(buf, 0, 4096)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    bos.flush();
                } catch (IOException e) {
                    // A partly written file would count as already extracted on a rerun.
                    file.delete();
                    // Closes the raw stream rather than bos, so buffered bytes are not flushed
                    // into the deleted file.
                    close(fos);
                    // Rethrown to the outer IOException handler, which logs it and makes unzip
                    // return false.
                    throw e;
                }
                // Flushes and closes the underlying FileOutputStream too.
                bos.close();
            }
            zipInputStream.close();

            log.debug("TotalZipEntry={}, totalFileAlreadyExist = {}, time={} sec", totalZipEntry, totalFileAlreadyExist,

                    Utils.getIntervalTimeInSec(start));
            return true;
        } catch (FileNotFoundException e) {

            log.error("unzip, FileNotFoundException", e);

        } catch (IOException e) {

            log.error("unzip, IOException", e);
        } finally {
            // Runs on every path, including after an early failure mid-entry.
            close(zipInputStream);
        }

        return false;
    }

    /**
     * Releases the file of a failed read or write; a stream closed already is left as it is.
     */
    public static void close(Closeable stream) {
        // zipInputStream is still null when the FileInputStream constructor threw.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                log.error("IOException on close", e);
            }
        }
    }



    public static String getExternalFilePath(Context context, String fileName) {
        // getExternalFilesDir returns null when shared storage is unavailable, and this call then
        // throws NullPointerException.
        return context.getExternalFilesDir(null).getAbsolutePath() + "/" + fileName;
    }

}
