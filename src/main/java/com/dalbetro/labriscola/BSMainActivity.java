/*
 * Loads cardpipe and then briscola native libraries when the class initializes, and logs each
 * construction.
 */
package com.dalbetro.labriscola;

import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class BSMainActivity extends ADMainActivity {
	
	// Load the native libraries
	static {
        System.loadLibrary("cardpipe");
        System.loadLibrary("briscola");
    }
	
	public BSMainActivity() {
		ADLog.v(this, "japppipe", "BSMainActivity");
	}
	
}
