/*
 * Wraps a single full-screen AdMob interstitial and relays its load, failure and dismissal events
 * to native code through a deputy handle. The one instance is created lazily by the holder class,
 * and its ad unit id is fixed by the first call to get_AdMobInterstitial. requestAd and showAd
 * post their work to the main activity's UI thread. Native code must call setAdDeputy before the
 * listener's callbacks are forwarded.
 */
package com.dalbetro.japppipe;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ADAdMobInterstitial {
	
	/**
	 * Opaque native handle; 0 means no receiver, and load, failure and dismissal events are then
	 * only logged.
	 */
	private long						_adDeputy = 0;
	public InterstitialAd				_adMobInterstitial;
	private	String						_publisherId = null;
	
	/**
	 * Holder idiom: the instance, and its InterstitialAd bound to the main activity, are created
	 * on first access to this class, so the main activity must already exist by then.
	 */
	private static class ADAdMobInterstitialHolder { 
		public static ADAdMobInterstitial _adMobIntSingleton = new ADAdMobInterstitial(); 
	}
	
	/**
	 * Only the first call sets the ad unit id; later calls with a different id get the same
	 * instance with the first id unchanged.
	 */
	public static ADAdMobInterstitial get_AdMobInterstitial( String publisherId ) {
		ADAdMobInterstitial adMobSingleton = ADAdMobInterstitialHolder._adMobIntSingleton;
		
		if (adMobSingleton._publisherId == null) {
			adMobSingleton._publisherId = publisherId;
			adMobSingleton._adMobInterstitial.setAdUnitId( publisherId );
		}
		
		return adMobSingleton;		
	}
	
	
	private class ADAdListener extends AdListener {
	    
		@Override
	    public void onAdLoaded() {
	        ADLog.i (this, "japppipe", "onAdMobInterstitialAdLoaded; isReady = " + isReady() );
	        if (_adDeputy != 0) {
	        	nativeAdMobInterstitialDidLoad( _adDeputy );
	        }
	    }

	    @Override
	    public void onAdFailedToLoad( int errorCode ) {
	        ADLog.i (this, "japppipe", "onAdMobInterstitialAdFailedToLoad with error " + errorCode );
	        if (_adDeputy != 0) {
	        	nativeAdMobInterstitialDidFailToLoad( _adDeputy );
	        }
	    }

	    @Override
	    public void onAdOpened() {
	        ADLog.i (this, "japppipe", "onAdMobInterstitialAdOpened" );
	    }

	    @Override
	    public void onAdClosed() {
	        ADLog.i (this, "japppipe", "onAdMobInterstitialAdClosed" );
	        if (_adDeputy != 0) {
	        	nativeAdMobInterstitialDidDismiss( _adDeputy );
	        }
	    }
	    
	    @Override
	    public void onAdLeftApplication() {
	        ADLog.i (this, "japppipe", "onAdMobInterstitialAdLeftApplication");
	    }
	}
	
	
	public ADAdMobInterstitial() {
		super();
		_adMobInterstitial = new InterstitialAd(ADMainActivity.getMainActivity());
		_adMobInterstitial.setAdListener(new ADAdListener());
	}
	
	public native void nativeAdMobInterstitialDidLoad( long adDeputy );
	public native void nativeAdMobInterstitialDidFailToLoad( long adDeputy );
	public native void nativeAdMobInterstitialDidDismiss( long adDeputy );

	public void requestAd() {
    	ADLog.i (this, "japppipe", "asked to requestAd");
    	
    	// The ad is built and loaded on the UI thread; this method returns before the request is
    	// sent, and the result arrives through ADAdListener.
    	ADMainActivity.getMainActivity().runOnUiThread(new Runnable() { 
			@Override
			public void run() {
		    	AdRequest.Builder reqBuilder = new AdRequest.Builder();
		    	reqBuilder.addTestDevice( "8634F7080D3C28060C56FA6A46EEC503" );
		    	AdRequest adRequest = reqBuilder.build();

				if (_adMobInterstitial != null) {
					_adMobInterstitial.loadAd(adRequest);
				}

			    ADLog.i (this, "japppipe", "loadAd called" );									
			}
    	});
	}

	/**
	 * Also runs on the UI thread; show() is called without checking isLoaded, so the caller should
	 * wait for the did-load callback.
	 */
	public void showAd() {
    	ADLog.i (this, "japppipe", "asked to showAd" );
    	
    	ADMainActivity.getMainActivity().runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				if (_adMobInterstitial != null) {
					_adMobInterstitial.show();
				}
			    ADLog.i (this, "japppipe", "showAd called" );									
			}
    	});
	}

	@Deprecated
	public boolean isReady() {
		// Logs and returns the same isLoaded state, or false when no ad object exists.
		ADLog.i (this, "japppipe", "isReady " + (_adMobInterstitial != null ? _adMobInterstitial.isLoaded() : "false"));
		if (_adMobInterstitial != null) {
			return _adMobInterstitial.isLoaded();
		}
		
		return false;
	}
	
	public void setAdDeputy(long deputy) {
		_adDeputy = deputy;
	}
}
