/*
 * Loads the mygame native library at class initialization and returns fixed Amazon and AdMob ad
 * keys.
 */
package com.dalbetro.mygame;

import com.dalbetro.japppipe.ADMainActivity;

public class MyMainActivity extends ADMainActivity {

	static {
        System.loadLibrary("mygame");
    }
	
    
	// Amazon Ad Application key
	@Override protected String amazonAdAppKey() { return "YOUR_AMAZON_AD_APP_KEY"; }
	
	// AdMob Publisher key
	@Override public String adMobAppKey() { return "YOUR_ADMOB_APP_KEY"; }
}
