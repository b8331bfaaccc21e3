/*
 * Checks ADAdMobView banners and ADAdMobInterstitial under Robolectric: the size and layout of the
 * wrapped AdView, centring within the frame, success and failure reports to native code, staying
 * on top across a pause and resume, the hide, show and reset calls, and the interstitial's load,
 * show and failure sequence. Each test starts a MyMainActivity and then clears the recorded native
 * calls, so the lists hold only calls made by the test body.
 */
package com.dalbetro.japppipe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import engine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class ADAdMobTest {

	private ActivityController<MyMainActivity> controller;

	@Before
	public void setUp() {
		// The activity is set up before the clear, so calls made during its lifecycle never appear
		// in the assertions.
		controller = Robolectric.buildActivity(MyMainActivity.class).setup();
		NativeEngine.clear();
	}

	private static void idle() {
		// Runs the tasks waiting on the main looper, which is where posted view and ad work
		// completes in these tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every banner gets deputy 4, which appears as the first argument of each recorded banner
	 * call; the idle lets work posted during construction finish before the test inspects the
	 * view.
	 */
	private static ADAdMobView banner(String unitId, int size) {
		ADAdMobView ad = new ADAdMobView(unitId, size);
		ad.setAdViewDeputy(4);
		idle();
		return ad;
	}

	/**
	 * Returns null when no child is an AdView, so a caller would then fail with a
	 * NullPointerException.
	 */
	private static AdView adMob(ADAdMobView ad) {
		for (int i = 0; i < ad._viewGroup.getChildCount(); i++) {
			if (ad._viewGroup.getChildAt(i) instanceof AdView) {
				return (AdView) ad._viewGroup.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void bannerReceivesAdCentredInItsFrame() {
		ADAdMobView ad = banner("ca-app-pub-1/2", 2);
		ad.setFrame(0, 0, 1000, 90);
		ad.refreshAd();
		idle();
		assertEquals(Collections.singletonList("nativeAdViewDidReceiveAd(4, 2)"), NativeEngine.calls());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adMob(ad).getLayoutParams();
		// Size 2 is LEADERBOARD, so the expected left margin is half the space the ad leaves in
		// the 1000-pixel frame; at 728 pixels wide that is (1000 - 728) / 2 = 136.
		assertEquals((1000 - AdSize.LEADERBOARD.getWidthInPixels(controller.get())) / 2, lp.leftMargin);
	}

	@Test
	public void bannerSizes() {
		// Index i is passed as the banner size: the first three are expected to wrap their
		// content, while SMART_BANNER must match the parent's width.
		AdSize[] sizes = { AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD, AdSize.SMART_BANNER };
		for (int i = 0; i < sizes.length; i++) {
			AdView view = adMob(banner("id", i));
			assertSame(sizes[i], view.getAdSize());
			assertEquals(i < 3 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
					view.getLayoutParams().width);
		}
	}

	@Test
	public void bannerFailsWithNoAdUnitId() {
		// An empty ad unit id makes the refresh fail rather than receive an ad.
		banner("", 0).refreshAd();
		idle();
		assertEquals(Collections.singletonList("nativeAdViewDidFailToReceiveAd(4, 2)"), NativeEngine.calls());
	}

	@Test
	public void bannerFollowsTheActivity() {
		ADAdMobView ad = banner("id", 0);
		ADRootView root = controller.get().getADRootView();
		// The subview is added above the banner; after the pause and resume the banner's base view
		// must again be the last and topmost child.
		root.addSubview(new ADView(0, 0, 5, 5));
		controller.pause().resume();
		idle();
		assertSame(ad._baseView, root._viewGroup.getChildAt(root._viewGroup.getChildCount() - 1));
		ad.refreshAd();
		// The refresh is still pending when the activity is destroyed, and its success must then
		// never reach native code.
		controller.pause().stop().destroy();
		idle();
		assertFalse(NativeEngine.calls().contains("nativeAdViewDidReceiveAd(4, 2)"));
	}

	@Test
	public void hideShowAndResetAdsOnlyWithNoApads() {
		ADMainActivity activity = controller.get();
		ADAdMobView ad = banner("id", 0);
		activity.hideAds();
		idle();
		assertTrue(ad.isVisible());
		// AD_NO_APADS is static, so the finally block resets it to keep it from leaking into other
		// tests.
		ADMainActivity.AD_NO_APADS = true;
		try {
			activity.hideAds();
			idle();
			assertTrue(ad.isHidden());
			activity.showAds();
			idle();
			assertTrue(ad.isVisible());
			activity.resetAds();
			idle();
			// resetAds detaches the banner's base view from its parent entirely.
			assertNull(ad._baseView.getParent());
		} finally {
			ADMainActivity.AD_NO_APADS = false;
		}
	}

	@Test
	public void interstitialLoadsShowsAndFails() {
		ADAdMobInterstitial ad = ADAdMobInterstitial.get_AdMobInterstitial("ca-app-pub-1/3");
		ad.setAdDeputy(6);
		// The empty unit id makes the first load fail and the real id makes the second succeed,
		// which gives the fail-then-load order asserted below.
		ad._adMobInterstitial.setAdUnitId("");
		ad.requestAd();
		idle();
		assertFalse(ad.isReady());
		ad._adMobInterstitial.setAdUnitId("ca-app-pub-1/3");
		ad.requestAd();
		idle();
		assertTrue(ad.isReady());
		ad.showAd();
		idle();
		// Showing the ad uses it up, and after the dismissal the interstitial is no longer ready.
		assertFalse(ad.isReady());
		assertEquals(Arrays.asList("nativeAdMobInterstitialDidFailToLoad(6)", "nativeAdMobInterstitialDidLoad(6)",
				"nativeAdMobInterstitialDidDismiss(6)"), NativeEngine.calls());
		assertFalse(new ADVungle().canShowAd());
	}
}
