/*
 * Exercises ADMainActivity through MyMainActivity: key routing to native handlers, the GL surface
 * view, assets and bitmaps, sound effects, share and link intents, the network check, the time
 * zone offset, pause state, and the routing of activity results by request code to the Google
 * store and game services. Each test starts from a fresh activity with the recorded native calls
 * cleared.
 */
package com.dalbetro.japppipe;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import com.dalbetro.japppipe.ADMainActivity.ADMainActivityResourceType;
import com.google.android.gms.games.GamesActivityResultCodes;
import engine.NativeEngine;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ADMainActivityTest {

	private ActivityController<MyMainActivity> c;
	private MyMainActivity a;

	@Before
	public void setUp() {
		c = Robolectric.buildActivity(MyMainActivity.class).setup();
		a = c.get();
		NativeEngine.clear();
	}

	/**
	 * Returns whether the activity consumed the event.
	 */
	private boolean key(int action, int code) {
		return a.dispatchKeyEvent(new KeyEvent(action, code));
	}

	/**
	 * Fails unless the next started activity is a chooser, then returns the intent wrapped inside
	 * it.
	 */
	private Intent shared() {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Uses the same extra names ADGoogleStore reads, with "p" as the purchase data.
	 */
	private static Intent purchase(int response) {
		return new Intent().putExtra("RESPONSE_CODE", response).putExtra("INAPP_PURCHASE_DATA", "p");
	}

	@Test
	public void keysReachTheirNativeHandlers() {
		String[] handlers = {"Left", "Right", "Up", "Down", "Fire", "Menu", "Pause", "Back"};
		// Row i holds the raw key codes that must each produce only handler i's call on key-down,
		// so several codes share one handler.
		int[][] codes = {{21, 29}, {22, 32}, {19, 51}, {20, 47, 52}, {23, 62, 104, 102, 43}, {82, 49, 53}, {85, 126},
				{4, 40}};
		for (int i = 0; i < handlers.length; i++) {
			for (int code : codes[i]) {
				NativeEngine.clear();
				key(KeyEvent.ACTION_DOWN, code);
				assertEquals("key " + code, List.of("nativeDPad" + handlers[i] + "KeyPressed()"), NativeEngine.calls());
			}
		}
		NativeEngine.clear();
		// The start button is consumed on both down and up yet makes no native call, while Z is
		// not consumed.
		assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
		assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
		assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
		// Menu-up reports a release without finishing; Back reports a press on down and a release
		// on up, and it finishes the activity.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
		assertFalse(a.isFinishing());
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		assertEquals(List.of("nativeMenuKeyReleased()", "nativeDPadBackKeyPressed()", "nativeBackKeyReleased()"),
				NativeEngine.calls());
		assertTrue(a.isFinishing());
	}

	@Test
	public void surfaceViewJoinsTheRootAndFollowsTheActivity() {
		// The GL view is expected at index 1 and a 2 by 2 fully transparent view at index 2, with
		// the root's existing child at index 0.
		a.createSurfaceView(true);
		ViewGroup root = a.getADRootView()._viewGroup;
		assertEquals(3, root.getChildCount());
		assertTrue(root.getChildAt(1) instanceof GLSurfaceView);
		View blend = root.getChildAt(2);
		assertEquals(2, blend.getLayoutParams().width);
		assertEquals(2, blend.getLayoutParams().height);
		assertEquals(0, ((ColorDrawable) blend.getBackground()).getColor());
		// The surface view's presence does not change the forwarded lifecycle, which is only pause
		// then resume.
		c.pause().resume();
		assertEquals(List.of("nativeOnPause()", "nativeOnResume()"), NativeEngine.calls());
	}

	@Test
	public void assetsAndFiles() throws Exception {
		// The path ends with a slash, so callers can append file names directly.
		assertEquals(a.getFilesDir().getAbsolutePath() + "/", a.getFilesDirString());
		// tick.wav is longer than one 512-byte read
		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/tick.wav")), a.getAssetBuffer("tick.wav"));
		// A missing asset gives null rather than an exception.
		assertNull(a.getAssetBuffer("none"));
		Bitmap image = a.getBitmapAsset("g2x3.png");
		assertEquals(2, image.getWidth());
		assertEquals(3, image.getHeight());
		assertNull(a.getBitmapAsset("none.png"));
		assertEquals(R.drawable.icon, a.getResId(ADMainActivityResourceType.OO_RESOURCE_DRAWABLE, "icon"));
		// 0 means no resource of that type has the name.
		assertEquals(0, a.getResId(ADMainActivityResourceType.OO_RESOURCE_RAW, "icon"));
		Bitmap icon = a.getDrawableBitmap("icon");
		assertEquals(48, icon.getWidth());
		assertEquals(48, a.getDrawableBitmap("icon", true).getHeight());
		assertNull(a.getDrawableBitmap("none", true));
		// recycleBitmap recycles the very bitmap it is given.
		a.recycleBitmap(icon);
		assertTrue(icon.isRecycled());
	}

	@Test
	public void soundEffects() {
		// A missing sound gives -1, and playing or unloading -1 must not throw.
		assertEquals(-1, a.loadSound("none.wav"));
		int id = a.loadSound("tick.wav");
		assertNotEquals(-1, id);
		a.playSound(id, 0.5f, 1f);
		a.unloadSound(id);
		a.playSound(-1, 1f, 1f);
		a.unloadSound(-1);
	}

	@Test
	public void sharingLinksNetworkTimeAndPause() throws Exception {
		// Text and link are joined with one space in a text/plain intent sent through a chooser.
		a.shareData("hi", "http://127.0.0.1/");
		Intent send = shared();
		assertEquals("text/plain", send.getType());
		assertEquals("hi http://127.0.0.1/", send.getStringExtra(Intent.EXTRA_TEXT));
		// The asset image is written as a file directly under external storage and attached by
		// Uri; a height of 3 shows it is the 2 by 3 image, while a missing image starts nothing.
		a.shareImage("see", "link", "img/g2x3.png");
		send = shared();
		assertEquals("see link", send.getStringExtra(Intent.EXTRA_TEXT));
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(Environment.getExternalStorageDirectory(), png.getParentFile());
		assertEquals(3, BitmapFactory.decodeFile(png.getPath()).getHeight());
		a.shareImage("see", "link", "img/none.png");
		assertNull(shadowOf(a).getNextStartedActivity());

		a.openExternalURL("http://127.0.0.1/");
		assertEquals(Uri.parse("http://127.0.0.1/"), shadowOf(a).getNextStartedActivity().getData());
		// With activity checking on, an intent no activity can handle is not started, and
		// openExternalURL must not throw.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.openExternalURL("http://127.0.0.1/");
		assertNull(shadowOf(a).getNextStartedActivity());

		ShadowConnectivityManager net = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A CONNECTING network counts as connected, while DISCONNECTED or no network does not.
		net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, 1, 0, true, State.CONNECTING));
		assertTrue(a.hasNetworkConnection());
		net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.IDLE, 1, 0, true, State.DISCONNECTED));
		assertFalse(a.hasNetworkConnection());
		net.setActiveNetworkInfo(null);
		assertFalse(a.hasNetworkConnection());

		TimeZone zone = TimeZone.getDefault();
		try {
			// Kolkata is 5.5 hours ahead, so the offset is 5.5 × 3600 = 19800 seconds; the default
			// zone is JVM-wide and is restored in the finally block.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			assertEquals(19800, a.getTimeZoneInterval());
		} finally {
			TimeZone.setDefault(zone);
		}

		assertFalse(a.isPaused());
		c.pause();
		assertTrue(a.isPaused());
		c.resume();
		assertFalse(a.isPaused());
	}

	@Test
	public void activityResultsGoToTheirReceivers() {
		ADGoogleStore store = new ADGoogleStore();
		store.setDeputy(5);
		a.registerGoogleStore(store);
		// This game services object is never registered with the activity here, yet the results
		// below reach it with deputy 9.
		new ADGooglePlayGameServices().setGameServicesDeputy(9);
		// By request code: 7001 goes to the store, 8001 and 8002 report dismissals, 10001 a
		// waiting-room dismissal, 10002 and 10003 when cancelled a find-match failure, and 9002
		// with reconnect required a logout, while 1234 reaches nothing.
		a.onActivityResult(7001, RESULT_OK, purchase(0));
		a.onActivityResult(8001, RESULT_OK, null);
		a.onActivityResult(8002, RESULT_OK, null);
		a.onActivityResult(10001, RESULT_OK, null);
		a.onActivityResult(10002, RESULT_CANCELED, null);
		a.onActivityResult(10003, RESULT_CANCELED, null);
		a.onActivityResult(9002, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		a.onActivityResult(1234, RESULT_OK, purchase(0));
		assertEquals(List.of("nativePurchaseDidFinish(5, true, p)", "nativeLeaderboardDidDismiss(9)",
				"nativeAchievementsDidDismiss(9)", "nativeGPGSWaitingRoomDidDismiss(9)",
				"nativeGPGSDidFailDuringFindMatch(9)", "nativeGPGSDidFailDuringFindMatch(9)", "nativePlayerDidLogout(9)"),
				NativeEngine.calls());
	}

	@Test
	public void purchasesAreUnpaidUnlessPaidAndStoresGoAway() {
		ADGoogleStore store = new ADGoogleStore();
		store.setDeputy(5);
		a.registerGoogleStore(store);
		// Response 7, a cancelled result and missing data each report unpaid with null data; after
		// unregistering, the fourth result reports nothing, hence three calls.
		a.onActivityResult(7001, RESULT_OK, purchase(7));
		a.onActivityResult(7001, RESULT_CANCELED, purchase(0));
		a.onActivityResult(7001, RESULT_OK, null);
		a.unregisterGoogleStore();
		a.onActivityResult(7001, RESULT_OK, purchase(0));
		String unpaid = "nativePurchaseDidFinish(5, false, null)";
		assertEquals(List.of(unpaid, unpaid, unpaid), NativeEngine.calls());
		a.registerGoogleStore(store);
		// After the activity is destroyed, a direct call on the store reports nothing, because its
		// deputy is back to 0.
		c.pause().stop().destroy();
		NativeEngine.clear();
		store.onActivityResult(7001, RESULT_OK, purchase(0));
		assertEquals(List.of(), NativeEngine.calls());
	}
}
