/*
 * Describes one attachment record whose path fields may hold several comma-separated entries;
 * getFilePaths and getFileZipPaths split those entries into lists.
 */
package com.caldanor.wxhs.bean.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Attachments {
	private String file_size = "";
	private String file_path = "";
	private String file_zip_path = "";
	private String attachment_type = "";

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getFile_zip_path() {
		return file_zip_path;
	}

	public void setFile_zip_path(String file_zip_path) {
		this.file_zip_path = file_zip_path;
	}

	public String getAttachment_type() {
		return attachment_type;
	}

	public void setAttachment_type(String attachment_type) {
		this.attachment_type = attachment_type;
	}

	/**
	 * Returns a new empty ArrayList when file_path is null, empty, or the literal "(null)".
	 * Otherwise it splits on commas: "a.jpg,b.jpg" gives [a.jpg, b.jpg], and "a.jpg," gives one
	 * entry because split drops trailing empties. The Arrays.asList result is fixed-size, so
	 * calling add or remove on it throws.
	 */
	public List<String> getFilePaths() {
		if (TextUtils.isEmpty(this.file_path) || "(null)".equals(this.file_path)) {
			return new ArrayList<>();
		}
		return Arrays.asList(this.file_path.split(","));
	}

	/**
	 * Splits the same way as getFilePaths, but the literal "(null)" is not treated as empty here
	 * and comes back as a one-element list.
	 */
	public List<String> getFileZipPaths() {
		if (TextUtils.isEmpty(this.file_zip_path)) {
			return new ArrayList<>();
		}
		return Arrays.asList(this.file_zip_path.split(","));
	}
}
