/*
 * Adds nothing to ADMainActivity and loads no native library of its own.
 */
package com.dalbetro.planet_quest;

import com.dalbetro.japppipe.ADMainActivity;

public class RGMainActivity extends ADMainActivity {
}
