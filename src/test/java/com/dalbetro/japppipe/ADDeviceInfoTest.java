/*
 * Checks ADDeviceInfo against the device Robolectric simulates: system version, model, locale,
 * screen metrics, the device identifier, and the dpi derived from the density bucket and the
 * display's xdpi and ydpi. fresh() calls the non-public constructor, so each instance reads the
 * configuration as it stands at that moment rather than reusing the shared one.
 */
package com.dalbetro.japppipe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADDeviceInfoTest {

	private Display display;

	@Before
	public void setUp() {
		// The display comes from a started activity, so its shadow can be given xdpi and ydpi
		// values later.
		display = Robolectric.buildActivity(MyMainActivity.class).setup().get().getWindowManager().getDefaultDisplay();
	}

	@Test
	public void describesTheDevice() throws Exception {
		ADDeviceInfo shared = ADDeviceInfo.get_deviceInfo();
		assertEquals("35", shared.get_systemVersion());
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, shared.get_deviceModel());
		assertEquals("en_US", shared.getLocaleIdentifier());
		ADDeviceInfo info = fresh();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		assertEquals(metrics.widthPixels, info.get_screenWidth());
		assertEquals(metrics.heightPixels, info.get_screenHeight());
		assertEquals(metrics.density, info.get_density(), 0);
		// The identifier is filled in asynchronously, so the loop polls for about five seconds,
		// 500 rounds of 10 ms, idling the main looper each time.
		for (int i = 0; i < 500 && info.get_deviceIdentifier() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("SN:" + Build.SERIAL, info.get_deviceIdentifier());
	}

	@Test
	public void dpiFollowsTheDensityBucket() throws Exception {
		// Expected results: ldpi gives 120 and 440dpi gives 440 when only the bucket is set, but
		// 440dpi with 300 by 300 gives 420, and xxxhdpi with 640 by 600 gives 600.
		assertEquals(120, dpi("ldpi", 0, 0), 0);
		assertEquals(440, dpi("440dpi", 0, 0), 0);
		assertEquals(420, dpi("440dpi", 300, 300), 0);
		assertEquals(600, dpi("xxxhdpi", 640, 600), 0);
	}

	private float dpi(String qualifiers, float xdpi, float ydpi) throws Exception {
		RuntimeEnvironment.setQualifiers(qualifiers);
		// A zero xdpi leaves the display's values as the qualifiers set them.
		if (xdpi > 0) {
			shadowOf(display).setXdpi(xdpi);
			shadowOf(display).setYdpi(ydpi);
		}
		return fresh().get_dpi();
	}

	private static ADDeviceInfo fresh() throws Exception {
		Constructor<ADDeviceInfo> constructor = ADDeviceInfo.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
