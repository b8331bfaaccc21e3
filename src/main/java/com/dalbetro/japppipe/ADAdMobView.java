/*
 * Banner ad view that hosts an AdMob AdView inside the app's own view tree and reports its
 * lifecycle to native code through ADAdView. The constructor queues all setup on the UI thread: it
 * attaches this view to the root view, creates the AdMob view with a size chosen from the
 * requested ad size, installs the listener, attaches it, registers this view with the main
 * activity and finally reports set-up. refreshAd then issues load requests, whose results the
 * listener turns into received or failed callbacks. The pause, resume, destroy and frame methods
 * likewise post to the UI thread and act on the same AdMob view.
 */
package com.dalbetro.japppipe;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ADAdMobView extends ADAdView {

	/**
	 * Stored as 90 * 1000 and 30 * 1000, that is 90000 and 30000.
	 */
	public  static final long							SuccessRequestTime = 90 * 1000;					
	public  static final long							FailedRequestTime = 30 * 1000;
	private AdView 										_adMobNativeView = null;
	private ADView 										_adMobADView = null;
	
	private class ADAdListener extends AdListener {
	    
		@Override
	    public void onAdLoaded() {
	        ADLog.i (this, "japppipe", "onReceiveAd" );
	        _adMobNativeView.bringToFront();
	        // The view is raised before native code is told an ad arrived; the value passed is the
	        // enum ordinal, 2 with the current order of adType.
	        adViewDidReceiveAd(adType.ANDROID_AD_ADMOB.ordinal());
	    }

	    @Override
	    public void onAdFailedToLoad( int errorCode ) {
	        ADLog.i (this, "japppipe", "onFailedToReceiveAd with error " + errorCode );
	        adViewDidFailToReceiveAd(adType.ANDROID_AD_ADMOB.ordinal());
	    }
	    
	    @Override
	    public void onAdOpened() {
	        ADLog.i (this, "japppipe", "onAdOpened" );
	    }

	    @Override
	    public void onAdClosed() {
	        ADLog.i (this, "japppipe", "onAdClosed" );
	    }

	    @Override
	    public void onAdLeftApplication() {
	        ADLog.i (this, "japppipe", "onAdLeftApplication" );
	    }
	}
	
	 /**
	  * Returns before setup has run, so _adMobNativeView stays null until the queued Runnable
	  * executes on the UI thread.
	  */
	 public ADAdMobView(final String publisherId, final int adSize) {
		 super();
		 
		 final ADAdView adView = this;

		 _mainActivity.runOnUiThread(new Runnable() { 
 			@Override
 			public void run() {
 			     // Add the ad to the RootView
		    	_mainActivity.getADRootView().addSubview( adView );

     			 _adMobNativeView = new AdView( ADMainActivity.getMainActivity() );
     			 _adMobADView = new ADView(_adMobNativeView);
     			 _adMobNativeView.setAdUnitId(publisherId);
     			 
     		     // Phone, tablet and small tablet each get a fixed-size banner whose width wraps
     		     // its content; setFrame later centres it with a left margin.
     		     if (adSize == ADMainActivity.AdSize_Phone) {
 	        		 _adMobNativeView.setAdSize(AdSize.BANNER);
 	        		 _adMobADView._layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
     		     }
     		     else if (adSize == ADMainActivity.AdSize_Tablet) {
     	        	  _adMobNativeView.setAdSize(AdSize.LEADERBOARD);
     	        	  _adMobADView._layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
     		     }
     		     else if (adSize == ADMainActivity.AdSize_SmallTablet) {
 		        	  _adMobNativeView.setAdSize(AdSize.FULL_BANNER);
 		        	  _adMobADView._layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
     		     }
     		     else {
     	        	  // Any other size value falls back to a smart banner that spans the parent's
     	        	  // full width.
     	        	  _adMobNativeView.setAdSize(AdSize.SMART_BANNER);
     	        	  _adMobADView._layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
     		     }

     		     _adMobADView._layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			     _adMobNativeView.setLayoutParams( _adMobADView._layoutParams );
			     _adMobNativeView.setBackgroundColor( Color.TRANSPARENT );
             
			     // The listener is installed before the view is attached and before the native
			     // side hears of set-up, so no load event can arrive without a handler.
			     _adMobNativeView.setAdListener(new ADAdListener());
			     
			     // add the AdMob view to our own
			     addSubview(_adMobADView);
			     // Registration with the main activity happens before adViewDidSetUp, so native
			     // code told of set-up can rely on the activity already holding this view.
			     _mainActivity.setAdView(adView);

	             ADLog.i (this, "japppipe", "calling adViewDidSetUp" );
	             adViewDidSetUp(adType.ANDROID_AD_ADMOB.ordinal());
 			}
		 });
	}

	public void refreshAd() {
		 ADLog.i (this, "japppipe", "asked to refresh ad, current size = " + this.getWidth() + ", " + this.getHeight());

		 // Guards against a refresh requested before the constructor's UI-thread setup has created
		 // the AdMob view; such a request is dropped, not queued.
		 if (_adMobNativeView != null) {
			 ADLog.i (this, "japppipe", "actually refreshing ad");
		     ADMainActivity.getMainActivity().runOnUiThread(new	Runnable() {
		    	public void run() {
		    	    final AdRequest.Builder reqBuilder = new AdRequest.Builder();
			    	// When AD_DEBUG is set the listed devices are registered as test devices;
			    	// otherwise the request carries no test devices.
			    	if (ADMainActivity.AD_DEBUG) {
			    	  reqBuilder.addTestDevice("C5E4A15EAEDBDB34BF339DA3E8600189")
			    	  .addTestDevice("B43983CD68C0117CC2ABDDBA1B1CF199")
			    	  .addTestDevice("070763A91F42C4C0ED408262B7D3E4DE")
			    	  .addTestDevice("E685F5DE9D5DCE33F0C4FC08B6D98825")
			    	  .addTestDevice("B6BB3AFC659049C916403720A8725BA2")
			    	  .addTestDevice("21584C8A745481A377A18E727EE8FC1D")
			    	  .addTestDevice("E3020EAF015F7A63C77D498565CA7707")
			    	  .addTestDevice("E8283A9386B457C2C3C57DFC4E5A4B9F");
					}
					AdRequest req = reqBuilder.build();
			        _adMobNativeView.loadAd(req);										
		    	}
		     });
		}
	}

	public void onPause() {
		_mainActivity.runOnUiThread(new	Runnable() {
	    	public void run() {
	    		 if (_adMobNativeView != null) {
	    			 _adMobNativeView.pause();
	    		}
	    	}
	     });
	}

	public void onResume() {
		_mainActivity.runOnUiThread(new	Runnable() {
	    	public void run() {
	    		 if (_adMobNativeView != null) {
	    			 _adMobNativeView.resume();
	    		}
	    	}
	     });
	}

	public void onDestroy() {
		_mainActivity.runOnUiThread(new	Runnable() {
	    	public void run() {
	    		 if (_adMobNativeView != null) {
	    			 
	    			// Clearing the listener first stops any pending load result from calling back
	    			// into native code after destruction.
	    			_adMobNativeView.setAdListener(null);
	    			_adMobNativeView.destroy();
	    		}
	    	}
	     });
	    
	}

	public void removeFromSuperview() {

	     if (_adMobNativeView != null) {
	         _mainActivity.runOnUiThread(new Runnable() { 
	 			@Override
	 			public void run() {
	     		     _adMobNativeView.setAdListener(null);
	     		     _adMobNativeView.destroy();
	 			}
	     	});
	     }
	     
	     // This runs at once on the calling thread, while destroying the AdMob view is posted to
	     // the UI thread and may happen later.
	     super.removeFromSuperview();
	}

	@Override
	public void setFrame(final int x, final int y, final int w, final int h) {
		super.setFrame(x, y, w, h);

	   	ADLog.i (this, "japppipe", "AAA adFrame x: " + x + " y: " + y + " w: " + w + " h:" + h);

		_mainActivity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				// Centres the ad horizontally in the new frame: for a frame width of 1080 and an
				// ad 960 pixels wide, leftMargin is (1080 - 960) / 2 = 60; a wider ad gives a
				// negative margin.
				int actWidth = _adMobNativeView.getAdSize().getWidthInPixels(ADMainActivity.getMainActivity());
				int leftMargin = (w - actWidth)/2;
				_adMobADView._layoutParams.leftMargin = leftMargin;
			    _adMobNativeView.setLayoutParams( _adMobADView._layoutParams );				
			}
		});
	}

}
