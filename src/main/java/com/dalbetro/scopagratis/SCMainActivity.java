package com.dalbetro.scopagratis;

import com.dalbetro.japppipe.ADDeviceInfo;
import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class SCMainActivity extends ADMainActivity {
	
	// Load the native libraries
	static {
        // cardpipe is loaded ahead of scopa.
        System.loadLibrary("cardpipe");
        System.loadLibrary("scopa");
	}
	
	public SCMainActivity() {
		ADLog.v(this, "japppipe", "SCMainActivity");
	}
	
	// Amazon Ad Application key
	@Override protected String amazonAdAppKey() { return "YOUR_AMAZON_AD_APP_KEY"; }
	
	// AdMob ad Unit Id
	@Override public String adMobAppKey() {
		
		// Amazon devices use their own ad unit
		if (ADDeviceInfo.get_deviceInfo().get_deviceModel().contains("Amazon")) {
		    // contains is case-sensitive. Only a model string holding "Amazon" exactly gets this
		    // unit; everything else falls through.
		    return "YOUR_ADMOB_AMAZON_AD_UNIT_ID";
		} else {
			return "YOUR_ADMOB_AD_UNIT_ID";
		}
	}
}
