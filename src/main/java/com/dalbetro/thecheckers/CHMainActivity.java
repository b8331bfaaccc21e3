package com.dalbetro.thecheckers;

import com.dalbetro.japppipe.ADDeviceInfo;
import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class CHMainActivity extends ADMainActivity {

	static {
        // This static block loads the library when the class initialises.
        System.loadLibrary("thecheckers");
    }
	
	public CHMainActivity() {
		ADLog.v(this, "japppipe", "CHMainActivity");
	}
    
	// Amazon Ad Application key
	@Override protected String amazonAdAppKey() { return "YOUR_AMAZON_AD_APP_KEY"; }
	
	// AdMob ad Unit Id
	@Override public String adMobAppKey() {
		
		// Amazon devices use their own ad unit
		if (ADDeviceInfo.get_deviceInfo().get_deviceModel().contains("Amazon")) {
		    // contains is case-sensitive. Only a model string holding "Amazon" exactly gets this
		    // unit; all others get the default.
		    return "YOUR_ADMOB_AMAZON_AD_UNIT_ID";
		} else {
			return "YOUR_ADMOB_AD_UNIT_ID";
		}
	}
}
