/*
 * Vungle stub: every override does nothing, and canShowAd always returns false.
 */
package com.dalbetro.japppipe;

public class ADVungle extends ADVideoAds {
	
	@Override
	public boolean canShowAd() {
		return false;
	}
	
	@Override
	void init(int type) {
	}

	@Override
	public void pause() { }

	@Override
	public void resume() { }
	
	@Override
	public void showAd() { }
}
