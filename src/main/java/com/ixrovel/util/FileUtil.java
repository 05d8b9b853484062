/*
 * Searches a directory tree depth-first for a subdirectory with exactly the given name, returning
 * true at the first match.
 */
package com.ixrovel.util;

import java.io.File;

public class FileUtil { 
	public static boolean searchFolderNameinDirectory(File parentDirectory, String folderNameToFind) {

		Boolean foundFolder = false;

		for (File file : parentDirectory.listFiles()) {
			if (file.isFile())
				continue;
			if (file.getName().equals(folderNameToFind)) {
				foundFolder = true;
				break;
			} else if (file.isDirectory()) {
				// A hit anywhere below ends the whole search.
				if (searchFolderNameinDirectory(file, folderNameToFind)) {
					foundFolder = true;
					break;
				}
			}

		}
		return foundFolder;
	}
}
