/*
 * Loads stork then soundride at class initialization, and answers both ad key lookups with the
 * same "noads" string.
 */
package com.dalbetro.soundride;

import com.dalbetro.japppipe.ADMainActivity;

public class SoundRideActivity extends ADMainActivity {
	static {
        System.loadLibrary("stork");
        System.loadLibrary("soundride");
    }
	
	// No Ads
	@Override protected String amazonAdAppKey() { return "noads"; }
	@Override public String adMobAppKey() { return "noads"; }
}
