/*
 * Decides whether the main expansion file for version 2 is present and where it lives. Both public
 * methods build the file name from the context, then ask the downloader library's Helpers whether
 * that file exists with the expected size. When it does not, they fall back to searching fixed
 * external storage folders through ExternalLocationApkExpansionManagement.
 */
package com.selsaza.bangladict.service.downloader;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;
import com.selsaza.log4android.Logger;

import java.io.File;

public class ApkExpansionHelper {

	private static final Logger log = Logger.getLogger(ApkExpansionHelper.class);

	public static final int APK_EXPANSION_MAIN_CURRENT_VERSION = 2;
	/**
	 * Exact byte length a delivered main file must have; both the library check and the fallback
	 * check compare against it.
	 */
	public static final long APK_EXPANSION_MAIN_CURRENT_FILE_SIZE = 176609280L;
	private Context context;

	public ApkExpansionHelper(Context context) {
		this.context = context;
	}
	
	public boolean isExpansionFilesDelivered() {
        String fileName = getFileName();
		boolean exists = isFileExistFromDownloaderLibrary(fileName);
        if (!exists) {
        	File file = ExternalLocationApkExpansionManagement.getExpansionFile(fileName);
            // A fallback hit counts only when its length equals the expected size exactly, so a
            // partial or differently sized file is treated as missing.
            if(file.exists() && file.length() == APK_EXPANSION_MAIN_CURRENT_FILE_SIZE) {
            	exists = true;
            }
        }
        
        return exists;
	}

	public File getExpansionMainFile() {
		String fileName = getFileName();
		File file = null;
		if (isFileExistFromDownloaderLibrary(fileName)) {
			file = new File(Helpers.generateSaveFileName(context, fileName));
		} else {
			// Unlike isExpansionFilesDelivered, no size check is made on this path, and the
			// fallback can return a bare relative File that does not exist.
			file = ExternalLocationApkExpansionManagement.getExpansionFile(fileName);
		}
		
		return file;
	}

	private boolean isFileExistFromDownloaderLibrary(String fileName) {
		// Asks the library whether the file exists with the expected size, so a file of any other
		// length is reported as absent.
		return Helpers.doesFileExist(context, fileName, APK_EXPANSION_MAIN_CURRENT_FILE_SIZE, false);
	}

	private String getFileName() {
		// The true argument selects the main expansion file name rather than the patch name, built
		// for version 2.
		return Helpers.getExpansionAPKFileName(context, true, APK_EXPANSION_MAIN_CURRENT_VERSION);
	}

}
