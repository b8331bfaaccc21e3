/*
 * Loads the tictactoe native library when the class initializes and adds nothing else.
 */
package com.dalbetro.tictactoe;

import com.dalbetro.japppipe.ADMainActivity;

public class NCMainActivity extends ADMainActivity {

    static {
        System.loadLibrary("tictactoe");
    }
	
}
