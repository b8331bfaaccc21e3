// Stands in for the AdMob SDK (play-services-ads): a full-screen ad that shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private String _adUnitId = null;
	private AdListener _adListener = null;
	private boolean _loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		_adListener = listener;
	}

	/**
	 * Answers later on the main thread: loaded when an ad unit id is set, failed with an invalid
	 * request when none is. A null listener is told nothing.
	 */
	public void loadAd(AdRequest request) {
		final boolean hasAdUnitId = _adUnitId != null && _adUnitId.length() > 0;
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				_loaded = hasAdUnitId;
				AdListener listener = _adListener;
				if (listener == null) {
					return;
				}
				if (hasAdUnitId) {
					listener.onAdLoaded();
				}
				else {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	public boolean isLoaded() {
		return _loaded;
	}

	/**
	 * A loaded ad opens and closes later on the main thread and is then used up; an ad not loaded
	 * does nothing.
	 */
	public void show() {
		if (!_loaded) {
			return;
		}
		_loaded = false;
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (_adListener != null) {
					_adListener.onAdOpened();
				}
				if (_adListener != null) {
					_adListener.onAdClosed();
				}
			}
		});
	}
}
