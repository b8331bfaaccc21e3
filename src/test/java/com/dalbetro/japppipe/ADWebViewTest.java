/*
 * Adds an ADWebView with deputy 9 and drives Robolectric's shadow WebView and its WebViewClient by
 * hand. It checks which load events reach native code, and that none do once the activity is
 * paused. Links that native code is asked about are loaded by the view itself while the activity
 * runs.
 */
package com.dalbetro.japppipe;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import engine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class ADWebViewTest {

	/**
	 * Kept so a test can pause the activity.
	 */
	private ActivityController<MyMainActivity> controller;
	private ADWebView web;
	private WebView view;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MyMainActivity.class).setup();
		web = new ADWebView(0, 0, 320, 240);
		controller.get().getADRootView().addSubview(web);
		web.setWebViewDeputy(9);
		view = (WebView) web._view;
		NativeEngine.clear();
	}

	@Test
	public void loadsAndReportsToNative() {
		web.loadDataWithBaseURL("http://127.0.0.1/", "<p>hi</p>");
		assertEquals("<p>hi</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
		// The shadow fires page start and finish, which gives the first two log entries.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		web.loadURL("http://127.0.0.1/page");
		// Runs pending main-looper tasks so the URL load has taken effect before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/page", shadowOf(view).getLastLoadedUrl());
		// An error reported for the page logs DidFailLoad.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "down", "http://127.0.0.1/page");
		assertEquals(asList("nativeWebViewDidStartLoad(9)", "nativeWebViewDidFinishLoad(9)", "nativeWebViewDidFailLoad(9)"),
				NativeEngine.calls());
	}

	@Test
	public void linksAreAskedOfNativeAndNothingReachesItWhilePaused() {
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Returning true means the view loads the link itself, and native code is asked with the
		// URL.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/link"));
		assertEquals("http://127.0.0.1/link", shadowOf(view).getLastLoadedUrl());
		assertEquals(asList("nativeWebViewShouldStartLoadWithURL(9, http://127.0.0.1/link)"), NativeEngine.calls());
		controller.pause();
		NativeEngine.clear();
		// While paused, the client still returns true but loads nothing, and none of the four
		// callbacks is logged.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/other"));
		client.onPageStarted(view, "http://127.0.0.1/other", null);
		client.onPageFinished(view, "http://127.0.0.1/other");
		client.onReceivedError(view, -2, "down", "http://127.0.0.1/other");
		assertEquals("http://127.0.0.1/link", shadowOf(view).getLastLoadedUrl());
		assertTrue(NativeEngine.calls().isEmpty());
	}
}
