/*
 * Abstract base for banner ad views that forwards set-up, received and failed events to native
 * code, each tagged with an adType ordinal, through a deputy handle. Subclasses supply refresh and
 * destroy.
 */
package com.dalbetro.japppipe;

/** 
 * Base class for ad views:
 * - provides the "deputy" set of callbacks
 * - provides the interface for C++ to use
 */

abstract public class ADAdView extends ADView {
	
	/**
	 * Native handle set by setAdViewDeputy; while it is 0 every adViewDid call returns without
	 * reaching native code.
	 */
	private long				_adViewDeputy = 0;
	
	/**
	 * Values are sent to native code as ordinals 0 to 3, so reordering or inserting entries
	 * changes what native code receives.
	 */
	protected enum				adType {ANDROID_AD_NONE, ANDROID_AD_AMAZON, ANDROID_AD_ADMOB, ANDROID_AD_FACEBOOK};
	
	abstract void onDestroy();
	
	public ADAdView() {
		super();
	}
	
	abstract void refreshAd();
	
	public void onPause() {
		
	}
	
	public void onResume() {
		bringToFront();
	}
	
	public void setAdViewDeputy(long deputy) {
		_adViewDeputy = deputy;
	}

	public void adViewDidSetUp(int adType) {
     	if (_adViewDeputy != 0) {
     		nativeAdViewDidSetUp(_adViewDeputy, adType);
     	}
	}
	
	public void adViewDidReceiveAd(int adType) {
     	if (_adViewDeputy != 0) {
     		nativeAdViewDidReceiveAd(_adViewDeputy, adType);
     	}
	}
	
	public void adViewDidFailToReceiveAd(int adType) {
     	if (_adViewDeputy != 0) {
     		nativeAdViewDidFailToReceiveAd( _adViewDeputy, adType );
     	}
	}
	 
	public native void nativeAdViewDidSetUp(long adDeputy, int adType);
	public native void nativeAdViewDidReceiveAd(long adDeputy, int adType);
	public native void nativeAdViewDidFailToReceiveAd(long adDeputy, int adType);

}
