/*
 * Loads cardpipe then rubamazzo at class initialization, before any instance exists, and logs each
 * construction under the japppipe tag.
 */
package com.dalbetro.rubamazzo;

import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class RMMainActivity extends ADMainActivity {
		
	// Load the native libraries
	static {
        System.loadLibrary("cardpipe");
        System.loadLibrary("rubamazzo");        
    }
	
	public RMMainActivity() {
		ADLog.v(this, "japppipe", "RMMainActivity");
	}
	
}
