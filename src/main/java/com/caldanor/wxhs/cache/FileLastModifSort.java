package com.caldanor.wxhs.cache;

import java.io.File;
import java.util.Comparator;

/**
 * sort with time
 * 
 */
class FileLastModifSort implements Comparator<File> {
	@Override
	public int compare(File arg0, File arg1) {
		// Ascending by modification time, so the oldest files come first. Equal times compare as
		// 0.
		if (arg0.lastModified() > arg1.lastModified()) {
			return 1;
		} else if (arg0.lastModified() == arg1.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}
}
