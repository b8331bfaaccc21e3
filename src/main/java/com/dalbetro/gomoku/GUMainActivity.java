/*
 * Main activity subclass whose class initialization loads one native library.
 */
package com.dalbetro.gomoku;

import com.dalbetro.japppipe.ADMainActivity;

public class GUMainActivity extends ADMainActivity {

	static {
		System.loadLibrary("gomoku");
	}

}
