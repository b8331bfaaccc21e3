/*
 * Loads the themill native library when the class initializes and adds nothing else.
 */
package com.dalbetro.themill;

import com.dalbetro.japppipe.ADMainActivity;

public class MLMainActivity extends ADMainActivity {

    static {
        System.loadLibrary("themill");
    }
	
}
