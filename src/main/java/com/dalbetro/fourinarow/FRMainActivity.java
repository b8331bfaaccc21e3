/*
 * Main activity subclass that loads its native library, logging an error instead of failing if it
 * is absent, and supplies the ad keys the base activity asks for.
 */
package com.dalbetro.fourinarow;

import com.dalbetro.japppipe.ADDeviceInfo;
import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class FRMainActivity extends ADMainActivity {

	static {
		try {
	         System.loadLibrary( "fourinarow" );
	    	} catch( UnsatisfiedLinkError e ) {
	        ADLog.e( null, "japppipe", "JNI WARNING: Could not load native library fourinarow" );
	    	}
	}

	public FRMainActivity()
	{
		super();

		ADLog.v (this, "japppipe", "FRMainActivity" );
	}

	protected String amazonAdAppKey()
	{
		return  "YOUR_AMAZON_APP_KEY";
	}

	public String adMobAppKey()
	{
	    // The model string is manufacturer plus model as built by ADDeviceInfo, so the match can
	    // come from either part.
	    if (ADDeviceInfo.get_deviceInfo().get_deviceModel().contains("Amazon")) {
	    	return "YOUR_ADMOB_AD_UNIT_ID_AMAZON";
	    }
	    else {
	    	return "YOUR_ADMOB_AD_UNIT_ID";
	    }
	}
}
