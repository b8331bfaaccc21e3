package com.dalbetro.minesweeper;

import com.dalbetro.japppipe.ADMainActivity;

public class MSMainActivity extends ADMainActivity {

    static {
        // This static block loads the library when the class initialises, before any activity code
        // runs.
        System.loadLibrary("minesweeper");
    }
    
    // Amazon Ad Application key
	@Override protected String amazonAdAppKey() { return "YOUR_AMAZON_AD_APP_KEY"; }
	
	// AdMob ad Unit Id
	@Override public String adMobAppKey() { return "YOUR_ADMOB_APP_KEY"; }
}
