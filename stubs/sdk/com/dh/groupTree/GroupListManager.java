/*
 * Stand-in for the video-surveillance platform's group-list holder (not the vendor's code): keeps
 * the channel tree of the last successful fetch, the running fetch task and the listener that
 * hears how a fetch ended (called on the fetch thread). An end that no listener heard is told to
 * the next listener set.
 */
package com.dh.groupTree;

import com.dh.groupTree.bean.TreeNode;

public class GroupListManager {

	private static GroupListManager sInstance;

	private volatile TreeNode mRoot;
	private volatile GroupListGetTask mTask;
	private volatile boolean mFinish;
	private GroupListGetTask.IOnSuccessListener mListener;
	private boolean mUnheard;
	private boolean mLastSuccess;
	private int mLastErrCode;

	public static synchronized GroupListManager getInstance() {
		if (sInstance == null) {
			sInstance = new GroupListManager();
		}
		return sInstance;
	}

	public TreeNode getRootNode() {
		return mRoot;
	}

	public GroupListGetTask getTask() {
		return mTask;
	}

	public void setTask(GroupListGetTask task) {
		mTask = task;
	}

	/** True once the last fetch has ended. */
	public boolean isFinish() {
		return mFinish;
	}

	public void setGroupListGetListener(GroupListGetTask.IOnSuccessListener listener) {
		boolean tell;
		synchronized (this) {
			mListener = listener;
			tell = mUnheard && listener != null;
			if (tell) {
				mUnheard = false;
			}
		}
		if (tell) {
			listener.onSuccess(mLastSuccess, mLastErrCode);
		}
	}

	public void setOnSuccessListener(GroupListGetTask.IOnSuccessListener listener) {
		setGroupListGetListener(listener);
	}

	public void startGroupListGetTask() {
		mFinish = false;
		final GroupListGetTask[] task = new GroupListGetTask[1];
		task[0] = new GroupListGetTask(new GroupListGetTask.IOnSuccessListener() {
			@Override
			public void onSuccess(boolean bSuccess, int errCode) {
				if (bSuccess) {
					mRoot = task[0].getRootNode();
				}
				mFinish = true;
				GroupListGetTask.IOnSuccessListener listener;
				synchronized (GroupListManager.this) {
					listener = mListener;
					mLastSuccess = bSuccess;
					mLastErrCode = errCode;
					mUnheard = listener == null;
				}
				if (listener != null) {
					listener.onSuccess(bSuccess, errCode);
				}
			}
		});
		mTask = task[0];
		task[0].start();
	}
}
