/*
 * Loads the stork native library and returns "noads" for both ad key lookups.
 */
package com.dalbetro.stork;

import com.dalbetro.japppipe.ADMainActivity;

public class StorkActivity extends ADMainActivity {

    static {
        System.loadLibrary("stork");
    }
    
    // No Ads
 	@Override protected String amazonAdAppKey() { return "noads"; }
 	@Override public String adMobAppKey() { return "noads"; }
}
