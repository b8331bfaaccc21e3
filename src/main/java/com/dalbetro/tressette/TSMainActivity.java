/*
 * Loads cardpipe then tressette at class initialization and logs each construction under the
 * japppipe tag.
 */
package com.dalbetro.tressette;

import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class TSMainActivity extends ADMainActivity {

	// Load the native libraries
	static {
        System.loadLibrary("cardpipe");
        System.loadLibrary("tressette");
    }
	
	public TSMainActivity() {
		ADLog.v(this, "japppipe", "TSMainActivity");
	}
	
}
