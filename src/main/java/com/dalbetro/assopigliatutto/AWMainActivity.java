/*
 * Main activity for its app; its static block loads two native libraries, in the order shown, when
 * the class is first initialized.
 */
package com.dalbetro.assopigliatutto;

import com.dalbetro.japppipe.ADLog;
import com.dalbetro.japppipe.ADMainActivity;

public class AWMainActivity extends ADMainActivity {

	static {
		System.loadLibrary("cardpipe");
		System.loadLibrary("assopigliatutto");
	}

	public AWMainActivity()
	{
		super();

		ADLog.v (this, "japppipe", "AWMainActivity" );
	}

}
