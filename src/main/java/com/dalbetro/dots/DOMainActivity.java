/*
 * Main activity subclass that loads its native library on class initialization and logs its
 * construction.
 */
package com.dalbetro.dots;

import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class DOMainActivity extends ADMainActivity {

	static {
		System.loadLibrary("dots");
	}

	public DOMainActivity()
	{
		super();

		ADLog.d (this, "japppipe", "DOMainActivity" );
	}

}
