/*
 * Main activity subclass whose class initialization loads one native library.
 */
package com.dalbetro.battleship;

import com.dalbetro.japppipe.ADMainActivity;

public class BNMainActivity extends ADMainActivity {

	static {
		System.loadLibrary("battleship");
	}

}
