/*
 * Loads the othello native library when the class initializes and adds nothing else.
 */
package com.dalbetro.othello;

import com.dalbetro.japppipe.ADMainActivity;

public class REMainActivity extends ADMainActivity {

    static {
        System.loadLibrary("othello");
    }
	
}
