// Stands in for the AdMob SDK (play-services-ads): a banner view that loads no ad and stays blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private String _adUnitId = null;
	private AdSize _adSize = null;
	private AdListener _adListener = null;
	private boolean _destroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	public AdSize getAdSize() {
		return _adSize;
	}

	public void setAdListener(AdListener listener) {
		_adListener = listener;
	}

	/**
	 * Answers later on the main thread: loaded when an ad unit id is set, failed with an invalid
	 * request when none is. A destroyed view or a null listener answers nothing.
	 */
	public void loadAd(AdRequest request) {
		final boolean hasAdUnitId = _adUnitId != null && _adUnitId.length() > 0;
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = _adListener;
				if (_destroyed || listener == null) {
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

	/**
	 * There is no refresh cycle to hold or restart.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		_destroyed = true;
	}
}
