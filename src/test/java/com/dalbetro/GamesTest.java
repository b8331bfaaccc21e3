/*
 * Starts every game activity listed in GAMES under Robolectric and checks three things: its
 * ADRootView's group is the first child of the content frame, its lifecycle reaches native code in
 * order, and it reports the expected ad keys. The key check runs once on an ordinary device and
 * once after the manufacturer is switched to Amazon. Each row is a class name below com.dalbetro
 * followed by the three expected keys, all split on single spaces.
 */
package com.dalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import com.dalbetro.japppipe.ADDeviceInfo;
import com.dalbetro.japppipe.ADMainActivity;
import com.dalbetro.japppipe.ADView;
import engine.NativeEngine;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	// class, adMobAppKey, amazonAdAppKey, adMobAppKey on an Amazon device
	private static final String NO = "noads noads noads";
	/**
	 * KEY rows expect the same AdMob value in the first and third key columns, so those games keep
	 * one AdMob key on Amazon devices, while UNIT rows and the fourinarow row expect a different
	 * third value.
	 */
	private static final String KEY = "YOUR_ADMOB_APP_KEY YOUR_AMAZON_AD_APP_KEY YOUR_ADMOB_APP_KEY";
	private static final String UNIT = "YOUR_ADMOB_AD_UNIT_ID YOUR_AMAZON_AD_APP_KEY YOUR_ADMOB_AMAZON_AD_UNIT_ID";
	/**
	 * Every row must split into exactly four words, so neither a class name nor a key may contain
	 * a space.
	 */
	private static final String[] GAMES = {
			"assopigliatutto.AWMainActivity " + NO, "battleship.BNMainActivity " + NO, "dots.DOMainActivity " + NO,
			"fourinarow.FRMainActivity YOUR_ADMOB_AD_UNIT_ID YOUR_AMAZON_APP_KEY YOUR_ADMOB_AD_UNIT_ID_AMAZON",
			"gomoku.GUMainActivity " + NO, "japppipe.MyMainActivity " + KEY, "labriscola.BSMainActivity " + NO,
			"minesweeper.MSMainActivity " + KEY, "mygame.MyMainActivity " + KEY, "othello.REMainActivity " + NO,
			"planet_quest.RGMainActivity " + NO, "quickchess.QCMainActivity " + KEY, "rubamazzo.RMMainActivity " + NO,
			"scopagratis.SCMainActivity " + UNIT, "soundride.SoundRideActivity " + NO, "stork.StorkActivity " + NO,
			"thecheckers.CHMainActivity " + UNIT, "themill.MLMainActivity " + NO, "tictactoe.NCMainActivity " + NO,
			"tressette.TSMainActivity " + NO };

	/**
	 * asSubclass throws ClassCastException for a class that is not an ADMainActivity, and setup()
	 * drives the new activity through create, start and resume.
	 */
	private static ActivityController<? extends ADMainActivity> start(String game) throws Exception {
		Class<? extends ADMainActivity> type = Class.forName("com.dalbetro." + game).asSubclass(ADMainActivity.class);
		return Robolectric.buildActivity(type).setup();
	}

	@Test
	public void everyGameRunsItsLifecycleThroughNative() throws Exception {
		// The test sits outside com.dalbetro.japppipe, so it reads ADView's _viewGroup by
		// reflection.
		Field group = ADView.class.getDeclaredField("_viewGroup");
		group.setAccessible(true);
		for (String row : GAMES) {
			// Cleared for each game so the recorded list holds only that game's calls; otherwise
			// the expected list would fail from the second row on.
			NativeEngine.clear();
			ActivityController<? extends ADMainActivity> c = start(row.split(" ")[0]);
			ADMainActivity a = c.get();
			ViewGroup content = a.findViewById(android.R.id.content);
			assertSame(row, group.get(a.getADRootView()), content.getChildAt(0));
			// The expected list has no start call even though setup() ran onStart, so only create,
			// resume, pause, stop and destroy are forwarded to native code.
			c.pause().stop().destroy();
			assertEquals(row, List.of("nativeOnCreate()", "nativeOnResume()", "nativeOnPause()", "nativeOnStop()",
					"nativeOnDestroy()"), NativeEngine.calls());
		}
	}

	@Test
	public void adKeysPerGameAndAmazonUnitOnAmazonDevices() throws Exception {
		// amazonAdAppKey is not reachable from this package, hence getDeclaredMethod with
		// setAccessible.
		Method amazonKey = ADMainActivity.class.getDeclaredMethod("amazonAdAppKey");
		amazonKey.setAccessible(true);
		// The holder's static _deviceInfo is replaced by a freshly built ADDeviceInfo, so code
		// reading the shared instance sees one created while the manufacturer reports Amazon.
		Field holder = Class.forName(ADDeviceInfo.class.getName() + "$ADDeviceInfoHolder").getField("_deviceInfo");
		holder.setAccessible(true);
		Constructor<ADDeviceInfo> build = ADDeviceInfo.class.getDeclaredConstructor();
		build.setAccessible(true);
		Object before = null;
		try {
			for (boolean amazon : new boolean[] {false, true}) {
				for (String row : GAMES) {
					String[] cols = row.split(" ");
					ADMainActivity a = start(cols[0]).get();
					// before doubles as a done flag, so the swap happens once, at the first row of
					// the Amazon pass; that row's activity was started earlier but its keys are
					// read afterwards.
					if (amazon && before == null) {
						ShadowBuild.setManufacturer("Amazon");
						before = holder.get(null);
						holder.set(null, build.newInstance());
					}
					// Column 3 on Amazon, column 1 otherwise: fourinarow expects
					// YOUR_ADMOB_AD_UNIT_ID on a normal device and YOUR_ADMOB_AD_UNIT_ID_AMAZON on
					// an Amazon one, while column 2 is expected on both.
					assertEquals(row, cols[amazon ? 3 : 1], a.adMobAppKey());
					assertEquals(row, cols[2], amazonKey.invoke(a));
				}
			}
		} finally {
			// Restores the shared instance only if it was swapped, so later tests do not see the
			// Amazon one.
			if (before != null) {
				holder.set(null, before);
			}
		}
	}
}
