/*
 * Collects device facts once for the app, held by a lazily created singleton: OS level,
 * manufacturer and model, screen size, dpi and density, locale, and an identifier. The constructor
 * reads the display metrics, maps density to a standard dpi bucket and corrects dpi or density
 * when they disagree with that bucket. It then starts a background task that fetches the
 * advertising id and, only if that fails, tries a MAC-based or serial-based device id.
 * get_deviceIdentifier prefers the advertising id. Because the identifier work is asynchronous,
 * both identifiers may still be null when read.
 */
package com.dalbetro.japppipe;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class ADDeviceInfo {

	private final int DPI_120 = 120;
	private final int DPI_160 = 160;
	private final int DPI_240 = 240;
	private final int DPI_280 = 280;
	private final int DPI_320 = 320;
	private final int DPI_360 = 360;
	private final int DPI_400 = 400;
	private final int DPI_420 = 420;
	private final int DPI_480 = 480;
	private final int DPI_560 = 560;
	private final int DPI_640 = 640;

	private String _systemVersion;
	private String _deviceModel;
	/**
	 * Volatile because the background task writes these two fields while other threads read them.
	 */
	private volatile String _deviceIdentifier;
	private volatile String _advertisingIdentifier;
	private int _screenWidth;
	private int _screenHeight;
	private float _dpiX;
	private float _dpiY;
	private float _dpi;
	private float _density;

	private static class ADDeviceInfoHolder {
		public static ADDeviceInfo _deviceInfo = new ADDeviceInfo();
	}

	private ADDeviceInfo() {
		_systemVersion = "" + Build.VERSION.SDK_INT;
		_deviceModel = Build.MANUFACTURER + " " + Build.MODEL;

		ADLog.i(this, "japppipe", "Sys Vers = " + _systemVersion
				+ "; _deviceModel = " + _deviceModel);

		DisplayMetrics metrics = new DisplayMetrics();
		ADMainActivity.getMainActivity().getWindowManager()
				.getDefaultDisplay().getMetrics(metrics);

		_screenWidth = metrics.widthPixels;
		_screenHeight = metrics.heightPixels;
		_dpiX = metrics.xdpi;
		_dpiY = metrics.ydpi;
		// The smaller of the two axis dpi values is taken as the single dpi.
		_dpi = Math.min(_dpiX, _dpiY);
		_density = metrics.density;

		// Each later test overrides the earlier ones, so the highest threshold reached wins:
		// density 2.75 ends at 420, and reaches 480 only if densityDpi is exactly 480.
		float bucketDpi = DPI_160;
		float realDensity = metrics.densityDpi;

		if (_density < 1.0) bucketDpi = DPI_120;

		if (_density >= 1.0) bucketDpi = DPI_160;

		if (_density >= 1.5) bucketDpi = DPI_240;

		if (_density >= 1.75) bucketDpi = DPI_280;

		if (_density >= 2.0) bucketDpi = DPI_320;

		if (_density >= 2.25) bucketDpi = DPI_360;

		if (_density >= 2.5) bucketDpi = DPI_400;

		if (_density >= 2.625) bucketDpi = DPI_420;

		if ((_density >= 3.0) || (realDensity == DPI_480))
			bucketDpi = DPI_480;

		if (_density >= 3.5) bucketDpi = DPI_560;

		if ((_density >= 4.0) || (realDensity == DPI_640))
			bucketDpi = DPI_640;

		// Correct the reported density or dpi when they disagree with the density bucket
		if ((_density == 2.0) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
				&& (_dpi > bucketDpi)) {
			// Example: dpi 400 against bucket 320 gives round(400 / 160) = round(2.5) = 3, so
			// density becomes 3; results below 2 leave density at 2.
			float tempDensity = Math.round(_dpi / DPI_160);
			
			if (tempDensity >= 2.0) {
				_density = tempDensity;
			}
		} else {
			// Example: dpi 230 with bucket 320 differs by 90, which is at least 75, so dpi is
			// replaced by 320; a dpi of 300 differs by 20 and is kept.
			if (Math.abs(_dpi - bucketDpi) >= 75)
				_dpi = bucketDpi;
		}

		_deviceIdentifier = null;
    	_advertisingIdentifier = null;
		// Starts the task and returns at once, so the identifiers logged just below are usually
		// still null.
		generateAdvertisingIdentifier();
				
		ADLog.i(this, "japppipe", "Resolution(" + _screenWidth + ","
				+ _screenHeight + ") dpi(" + _dpiX + "," + _dpiY + "), dpi = "
				+ _dpi + " density:" + _density + " deviceId:"
				+ _deviceIdentifier);

	}

	public static ADDeviceInfo get_deviceInfo() {
		return ADDeviceInfoHolder._deviceInfo;
	}

	/**
	 * Only width and height are updated; dpi and density keep their constructor values.
	 */
	public void refreshScreensize(int screenWidth, int screenHeight) {
		_screenWidth = screenWidth;
		_screenHeight = screenHeight;
	}

	public int get_screenWidth() {
		return _screenWidth;
	}

	public int get_screenHeight() {
		return _screenHeight;
	}

	public float get_dpiX() {
		return _dpiX;
	}

	public float get_dpiY() {
		return _dpiY;
	}

	public float get_dpi() {
		return _dpi;
	}

	public float get_density() {
		return _density;
	}

	public String getLocaleIdentifier() {
		return ADMainActivity.getMainActivity().getResources()
				.getConfiguration().locale.getLanguage()
				+ "_"
				+ ADMainActivity.getMainActivity().getResources()
						.getConfiguration().locale.getCountry();
	}

	public String get_systemVersion() {
		return _systemVersion;
	}

	public String get_deviceModel() {
		return _deviceModel;
	}
	
	/**
	 * Returns the advertising id when known, else the device id, which may also be null.
	 */
	public String get_deviceIdentifier() {
		if (_advertisingIdentifier != null) {
			return _advertisingIdentifier;
		} 
		else 
		{
			return _deviceIdentifier;
		}
	}

	public String get_advertisingIdentifier() {
		return _advertisingIdentifier;
	}
	
	private void generateAdvertisingIdentifier() {
	     GetAdIdTask task = new GetAdIdTask();
	     task.execute();
	}
	
	private void generateDeviceIdentifier() {
	
	    // Runs only after the advertising id lookup has failed, as called from GetAdIdTask.
	    if (_advertisingIdentifier == null) {

	    	// The MAC route is tried only when the SDK level parsed from the stored string is
	    	// below 23, and a zero-filled placeholder address is rejected.
	    	if ((_deviceIdentifier == null) && (Float.parseFloat(this.get_systemVersion()) < 23.0f)) {
				WifiManager myWifiManager = (WifiManager) ADMainActivity.getMainActivity().getSystemService(Context.WIFI_SERVICE);
		         if (myWifiManager != null) {
		         	WifiInfo myWifiInfo = myWifiManager.getConnectionInfo ();
		        	if (myWifiInfo != null) {
		        		 String macAddress = myWifiInfo.getMacAddress();
		        		
		        		 // empirically, this is 02:00:00:00:00:00 in new Android
		        		 if (macAddress != null && ! macAddress.equals("02:00:00:00:00:00")){
		            		 _deviceIdentifier = "MAC:"+macAddress;
		        		 }
		            }
		         }
	    	}
	    	
	    	if (_deviceIdentifier == null) {
	    	
	    		if ((Build.SERIAL != null) && (! Build.SERIAL.isEmpty())) {
		    		 // A serial that parses as the number 0 is discarded; a non-numeric serial
		    		 // throws in parseInt, the exception is ignored and the serial is kept.
		    		 String systemSerial = Build.SERIAL;
		    		 
		    		 // sometimes "0" is returned
		    		 try { if (Integer.parseInt(systemSerial) == 0) { systemSerial = null; }} catch (Exception e) {  }
		    		 
		    		 if (systemSerial != null) {
		        		 _deviceIdentifier = "SN:"+ systemSerial;
		        	 }
		    	}
	    	}
	    }

	    ADLog.v(this, "japppipe", "_deviceIdentifier = " + _deviceIdentifier );

	}
	


	private class GetAdIdTask extends AsyncTask<Void, Void, Void> {
	     @Override
	     protected Void doInBackground(Void... params) {

		    // Any failure of the lookup, including an exception thrown by it, leaves the
		    // advertising id null.
		    try { 
				 AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ADMainActivity.getMainActivity());
				 String googleId = idInfo.getId();
				 if (googleId != null) {
					 _advertisingIdentifier = "AADID:"+googleId;
				 }
		    } catch (Exception e) {
		    	_advertisingIdentifier = null;
		    }

	         // The device-id fallback runs on this same background thread.
	         if (_advertisingIdentifier == null) {
	           generateDeviceIdentifier();       	   
	         }
	     	  	    	
	         ADLog.v(this, "japppipe", "_advertisingIdentifier = " + _advertisingIdentifier );

	         return null;
	     }
	 }

}
