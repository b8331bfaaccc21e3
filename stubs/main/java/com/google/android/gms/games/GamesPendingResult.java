// Stands in for Play Games services (not the real SDK): a pending result whose result is already known.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

/**
 * The in-memory service computes every result when asked, so await returns at once on any thread,
 * and a callback gets the result later on the main thread.
 */
public class GamesPendingResult<R extends Result> extends PendingResult<R> {

	private final R _result;
	private volatile boolean _canceled = false;

	public GamesPendingResult(R result) {
		_result = result;
	}

	@Override
	public R await() {
		return _result;
	}

	@Override
	public R await(long time, TimeUnit unit) {
		return _result;
	}

	// A canceled result is not delivered to its callback
	@Override
	public void cancel() {
		_canceled = true;
	}

	@Override
	public boolean isCanceled() {
		return _canceled;
	}

	@Override
	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!_canceled) {
					callback.onResult(_result);
				}
			}
		});
	}

	@Override
	public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
		setResultCallback(callback);
	}
}
