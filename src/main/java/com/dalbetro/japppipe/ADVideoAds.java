package com.dalbetro.japppipe;

/**
 * Base for video ad providers. Native code is notified through nativeVideoAdDidFinish with the
 * handle set by setDeputy.
 */
public abstract class ADVideoAds {
	public long _videoAdsDeputy = 0;

	public void setDeputy(long deputy) {
		_videoAdsDeputy = deputy;
	}

	//Initialization function, type is an enumerator to select which kind of video ad SDK we are going to use (AdColony or Vungle)
	abstract void init(int type); 
	
	//used to pause / resume video ads
	abstract void pause();
	abstract void resume();
	
	abstract void showAd();
	abstract boolean canShowAd();

	public native void nativeVideoAdDidFinish(long deputy, boolean success);
	
	//The video ad provider we are going to use.
	public enum ADVideoAdsType {
	    ADVideoAds_None,
	    ADVideoAds_AdColony,
	    ADVideoAds_Vungle,
	};
	
}
