/*
 * Runs call() on AsyncTask's shared thread pool between onPreExecute and onSuccess, which is
 * posted to the main looper. onFinally follows on both paths: on the calling thread right away
 * when onPreExecute throws, otherwise on the main thread after onSuccess.
 */
package com.app.partybuilding.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * call() 在子线程执行；onPreExecute、onSuccess、onFinally 在主线程执行，异常只打印不抛出
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void execute() {
		try {
			onPreExecute();
		} catch (Exception e) {
			e.printStackTrace();
			onFinally();
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// If call() throws, success stays false and onSuccess is skipped; a null return
				// still counts as success.
				T result = null;
				boolean ok = false;
				try {
					result = call();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Final copies, because the posted anonymous Runnable can only capture final
				// locals.
				final T value = result;
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (success) {
								onSuccess(value);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							onFinally();
						}
					}
				});
			}
		});
	}

	protected void onPreExecute() throws Exception {
	}

	protected void onSuccess(T t) throws Exception {
	}

	protected void onFinally() throws RuntimeException {
	}
}
