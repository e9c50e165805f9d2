/*
 * Stand-in for the video-surveillance platform's group-list fetch (not the vendor's code): reads
 * the channel tree from the stand-in's data file channels.txt (beside this class) on its own
 * thread and reports success, or failure with an error code, to its listener on that thread.
 * File lines: type|id|parentId|name[|state|latitude|longitude] (empty parentId = top level).
 * The system property dh.channels names another data file (a file that cannot be read fails).
 */
package com.dh.groupTree;

import com.dh.groupTree.bean.ChannelInfoExt;
import com.dh.groupTree.bean.TreeNode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class GroupListGetTask implements Runnable {

	public interface IOnSuccessListener {
		void onSuccess(boolean bSuccess, int errCode);
	}

	public static final int ERROR_NONE = 0;
	public static final int ERROR_NO_DATA = 1;
	public static final int ERROR_BAD_DATA = 2;

	private final IOnSuccessListener mListener;
	private volatile TreeNode mRoot;

	public GroupListGetTask(IOnSuccessListener listener) {
		mListener = listener;
	}

	public void start() {
		Thread thread = new Thread(this, "group-list-get");
		thread.setDaemon(true);
		thread.start();
	}

	/** The tree read by a successful run. */
	public TreeNode getRootNode() {
		return mRoot;
	}

	@Override
	public void run() {
		String file = System.getProperty("dh.channels");
		InputStream in;
		try {
			in = file == null ? GroupListGetTask.class.getResourceAsStream("channels.txt") : new FileInputStream(file);
		} catch (IOException e) {
			in = null;
		}
		if (in == null) {
			mListener.onSuccess(false, ERROR_NO_DATA);
			return;
		}
		try {
			mRoot = read(in);
		} catch (IOException e) {
			mListener.onSuccess(false, ERROR_NO_DATA);
			return;
		} catch (RuntimeException e) {
			mListener.onSuccess(false, ERROR_BAD_DATA);
			return;
		}
		mListener.onSuccess(true, ERROR_NONE);
	}

	private static TreeNode read(InputStream in) throws IOException {
		TreeNode root = new TreeNode("", "", TreeNode.TYPE_GROUP, null);
		Map<String, TreeNode> byId = new HashMap<String, TreeNode>();
		byId.put("", root);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				int type = Integer.parseInt(f[0]);
				ChannelInfoExt channel = null;
				if (type == TreeNode.TYPE_CHANNEL) {
					channel = new ChannelInfoExt(f[1], f[3], Integer.parseInt(f[4]),
							Double.parseDouble(f[5]), Double.parseDouble(f[6]));
				}
				TreeNode node = new TreeNode(f[1], f[3], type, channel);
				TreeNode parent = byId.get(f[2]);
				if (parent == null) {
					throw new IllegalArgumentException("unknown parent " + f[2]);
				}
				parent.getChildren().add(node);
				byId.put(f[1], node);
			}
		} finally {
			reader.close();
		}
		return root;
	}
}
