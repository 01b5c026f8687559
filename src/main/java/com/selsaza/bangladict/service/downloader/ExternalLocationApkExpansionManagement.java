/*
 * Builds candidate paths for an expansion file by joining each base folder in baseDirectories with
 * four prefixes, and returns the first candidate that exists. For a name X, the first candidate is
 * /mnt/sdcard/Android/obb/com.selsaza.bangladict/X and the last is /storage/usbcard1/X. With no
 * hit, the bare name is returned as a relative File.
 */
package com.selsaza.bangladict.service.downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the apk expansion file in a number of common external memory
 * locations (sdcard, usb storage or external sdcard).
 */
public class ExternalLocationApkExpansionManagement {

	/**
	 * Public and not final, so other code can change the list; within each prefix, the array order
	 * sets the search priority.
	 */
	static public String[] baseDirectories = { "/mnt/sdcard/",
			"/mnt/sdcard/ext_sd/", "/mnt/external_sd/", "/mnt/extSdCard/",
			"/mnt/extcard/", "/sdcard/mnt/sdcard/ext_sd/", "/sdcard/",
			"/sdcard/external_sd/", "/sdcard2/", "/storage/sdcard/",
			"/storage/sdcard0/", "/storage/sdcard1/", "/storage/sdcard2/",
			"/storage/extSdCard/", "/storage/extSdCard/Card/",
			"/storage/usbcard1/" };

	public static File getExpansionFile(String fileName) {
		List<String> filePathList = getFileLocations(fileName);
		for (String filePath : filePathList) {
			File file = new File(filePath);
			if (file.exists()) {
				return file;
			}
		}
		// When no candidate exists, this relative File resolves against the process working
		// directory, so callers must check exists() or length themselves.
		return new File(fileName);
	}

	/**
	 * Order matters: every base folder is tried with Android/obb first, then obb/, then the
	 * package folder, and last the bare folder root.
	 */
	private static List<String> getFileLocations(String fileName) {
		List<String> filePathList = new ArrayList<String>();
		String filePath = "Android/obb/com.selsaza.bangladict/";
		constructFileLocation(filePathList, filePath, fileName);
		filePath = "obb/com.selsaza.bangladict/";
		constructFileLocation(filePathList, filePath, fileName);
		filePath = "com.selsaza.bangladict/";
		constructFileLocation(filePathList, filePath, fileName);
		filePath = "";
		constructFileLocation(filePathList, filePath, fileName);
		return filePathList;
	}

	private static void constructFileLocation(List<String> filePathList, String filePath,
			String fileName) {
		for (String basePath : baseDirectories) {
			// Plain concatenation works because each base path ends in a slash and each prefix is
			// either empty or ends in a slash.
			filePathList.add(basePath + filePath + fileName);
		}
	}
}
