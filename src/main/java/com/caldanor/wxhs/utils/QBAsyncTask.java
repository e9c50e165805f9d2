/*
 * Runs doInBackground on a caller-supplied Executor through a FutureTask and delivers callbacks on
 * the main thread through one shared Handler. executeOnExecutor calls onPreExecute on the calling
 * thread, stores the params and submits the future. When the future completes, done() posts
 * onPostExecute, or onCancelled if cancel was called. Progress sent with publishProgress is
 * dropped once the task is cancelled, both when it is posted and again when the main thread runs
 * it.
 */
package com.caldanor.wxhs.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与AsyncTask相同的用法，在调用者给出的线程池中执行：
 * onPreExecute(主线程) → doInBackground(线程池) → publishProgress触发onProgressUpdate(主线程，
 * 取消后不再回调) → onPostExecute 或 onCancelled(主线程)
 */
public abstract class QBAsyncTask<Params, Progress, Result> {

	/**
	 * Bound to the main looper, so every posted callback runs on the UI thread, whatever thread
	 * posts it.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final AtomicBoolean mCancelled = new AtomicBoolean(false);
	private final AtomicBoolean mStarted = new AtomicBoolean(false);
	/**
	 * Volatile so the pool thread running call() sees the params written in executeOnExecutor.
	 */
	private volatile Params[] mParams;
	private final FutureTask<Result> mFuture;

	public QBAsyncTask() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				return doInBackground(mParams);
			}
		}) {
			@Override
			protected void done() {
				Result result = null;
				try {
					// For a cancelled future, get() throws CancellationException, which leaves
					// result null, so onCancelled receives null.
					result = get();
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					// A failure inside doInBackground is rethrown on the pool thread, and no
					// main-thread callback is posted for it.
					throw new RuntimeException(
							"An error occured while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
				}
				postResult(result);
			}
		};
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so the runnable that done() posts picks
		// onCancelled.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * 必须在主线程调用；一个任务只能执行一次
	 */
	public final QBAsyncTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		if (!mStarted.compareAndSet(false, true)) {
			throw new IllegalStateException("Cannot execute task: the task can be executed only once");
		}
		onPreExecute();
		// Params are stored before submission because the executor may start call() at once.
		mParams = params;
		exec.execute(mFuture);
		return this;
	}

	/**
	 * 在doInBackground中调用，onProgressUpdate在主线程执行；任务取消后不再回调
	 */
	protected final void publishProgress(final Progress... values) {
		if (isCancelled()) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					onProgressUpdate(values);
				}
			}
		});
	}

	private void postResult(final Result result) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
			}
		});
	}
}
