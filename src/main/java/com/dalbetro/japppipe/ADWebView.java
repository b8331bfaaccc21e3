/*
 * Wraps an Android WebView as an ADView and bridges it to native code. Every WebView access is
 * posted with runOnUiThread. That call runs at once when already on the UI thread and otherwise
 * queues in call order, so settings made after construction run after the view exists. Page start,
 * finish and error events, and each link the user follows, go to the native side through the
 * _webViewDeputy handle, but only while the main activity is not paused and the handle is
 * non-zero. The WebView never follows links itself; a link loads only if native code approves it.
 */
package com.dalbetro.japppipe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ADWebView extends ADView {

	/**
	 * Native peer handle; 0 means none, and every callback then skips its native call.
	 */
	protected long _webViewDeputy = 0;
	
	// Public Interface
	// ================
	public ADWebView() {
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				initWithNativeView(new WebView(ADMainActivity.getMainActivity()));
				
			}
		});
	}
	
	public ADWebView(int x, int y, int width, int height) {
		this();
		setFrame(x, y, width, height);
		setBackgroundColour(0);
	}
	
	/**
	 * Runs on the UI thread from the constructor. The settings calls after super rely on it having
	 * stored the view in _view, and because they are already on the UI thread they run
	 * immediately.
	 */
	protected void initWithNativeView(WebView view) {
		
		view.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only from Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		super.initWithNativeView(view);
		setJavascriptsEnabled(true);
		setUseWideViewPort(false);
		
		((WebView)_view).setWebViewClient(new ADWebViewClient());
		((WebView)_view).setWebChromeClient(new WebChromeClient());
	}
	
	public void setWebViewDeputy(long webViewDeputy) {
		_webViewDeputy = webViewDeputy;
	}

	public void loadURL(final String url) {
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ADLog.i(this, "japppipe", "loading url "+url);
				((WebView)_view).loadUrl(url);
			}
		});
	}

	public void loadDataWithBaseURL(final String baseUrl, final String data) {
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ADLog.i(this, "japppipe", "loading base url "+baseUrl+" with content string "+data);
				((WebView)_view).loadDataWithBaseURL(baseUrl, data, null, null, null);
			}
		});

	}
	
	
	public void setJavascriptsEnabled(final boolean enabled) {
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((WebView)_view).getSettings().setJavaScriptEnabled(enabled);
			}
		});
	}

	  
	public void setUseWideViewPort(final boolean enabled) {
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((WebView)_view).getSettings().setUseWideViewPort(enabled);
			}
		});
	}


	public void enableScrolling(final boolean enable) {
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((WebView)_view).setVerticalScrollBarEnabled(enable);
				((WebView)_view).setHorizontalScrollBarEnabled(enable);
			}
		});
	}

	
	
	
	// WebViewDeputy native calls (...ADWebView takes these calls and passes them onto the C++ WebViewDelegate)
	// ======================================================================================================
	public native void nativeWebViewDidStartLoad(long webViewDeputy);
	public native void nativeWebViewDidFinishLoad(long webViewDeputy);
	public native void nativeWebViewDidFailLoad(long webViewDeputy);
	public native boolean nativeWebViewShouldStartLoadWithURL(long webViewDeputy, String newURL);
	
	
	// Helper classes and methods:
	// ===========================
	private class ADWebViewClient extends WebViewClient {
		/**
		 * Returning true stops the WebView loading the link itself. The link is loaded through
		 * loadURL only when native code returns true, and it is dropped when the activity is
		 * paused or there is no deputy.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (!ADMainActivity.getMainActivity().isPaused()) {
				ADLog.i(this, "japppipe", "shouldOverrideUrlLoading url "+url);
				if (_webViewDeputy != 0) {
					if (nativeWebViewShouldStartLoadWithURL(_webViewDeputy, url)) {
						loadURL(url);
					}
				}
			}
			
	        return true;
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {

			ADLog.v(this, "japppipe", "onPageFinished");
			if (!ADMainActivity.getMainActivity().isPaused()) {
				// The background is reset to colour 0 after each page, before native code is told.
				setBackgroundColour(0);
				if (_webViewDeputy != 0) {
					nativeWebViewDidFinishLoad(_webViewDeputy);
				}
			}
		}
		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		    ADLog.v(this, "japppipe", "onPageStarted url "+url);
		    if (!ADMainActivity.getMainActivity().isPaused()) {
			    if (_webViewDeputy != 0) {
			    	nativeWebViewDidStartLoad(_webViewDeputy);
			    }
		    }
		}
		

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			
			ADLog.v(this, "japppipe", "onReceivedError");
			if (!ADMainActivity.getMainActivity().isPaused()) {
			    if (_webViewDeputy != 0) {
			    	nativeWebViewDidFailLoad(_webViewDeputy);
			    }
			}
		}
		
	}
	
}
