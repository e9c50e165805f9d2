/*
 * Orders files by last-modified time, oldest first, so AppIconCache deletes from the start of the
 * sorted array.
 */
package com.caldanor.wxhs.cache;

import java.io.File;
import java.util.Comparator;

/**
 * sort with time
 * 
 */
class FileLastModifSort implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		if (file1.lastModified() > file2.lastModified()) {
			return 1;
		} else if (file1.lastModified() == file2.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}
}
