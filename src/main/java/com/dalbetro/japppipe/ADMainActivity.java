/*
 * Hosts the native game library inside an Android activity and gives that code the platform
 * services it uses. The static block loads the native libraries before any instance exists. Each
 * lifecycle callback updates the Java-side views, ads, stores and sound pool and calls the
 * matching native method. onCreate stores the instance in a static field that other classes read
 * through getMainActivity, so it must be set before anything that needs the activity is built.
 * Public helpers load assets, bitmaps and sounds, show or hide ads, open links, share content and
 * report network and time-zone state. Key presses go to native handlers first, and any key the
 * native side does not consume falls back to the default Activity handling.
 */
package com.dalbetro.japppipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

/**
 * Base Activity responsible for various platform-specific functions
 */
@SuppressLint("NewApi")
public class ADMainActivity extends Activity{
    
    /**
     * Every log call in this class and in ADMediaPlayer uses this tag.
     */
    public static final String LOG_TAG = "japppipe";

    public static boolean AD_DEBUG = false;
    
    /**
     * Each constant carries the resource type name that Resources.getIdentifier expects as its
     * defType argument, and getResId passes getName() straight through.
     */
    protected enum ADMainActivityResourceType
    {
        OO_RESOURCE_RAW("raw"),
        OO_RESOURCE_DRAWABLE("drawable");
        
        private String _name = null;
        ADMainActivityResourceType(String name)
        {
            _name = name;
        }
        
        public String getName()
        {
            return _name;
        }
    }
    
    /**
     * resetAds, hideAds and showAds each post their UI work only while this flag is true.
     */
    public static boolean AD_NO_APADS = false; //set to true for no ads
    //Ad sizes for returning to native code
    public static final int AdSize_Phone = 0;
    public static final int AdSize_SmallTablet = 1;
    public static final int AdSize_Tablet = 2;
    public static final int AdSize_FullScreen = 3;
    public static final int AdSize_Auto = 4;
    
    /**
     * Runs once, when the class is first loaded and before onCreate. A missing AmazonGamesJni is
     * only logged. A missing apppipe is rethrown so class loading fails, because every native
     * method declared below would otherwise throw UnsatisfiedLinkError when called.
     */
    static
    {
        try
        {
            System.loadLibrary("AmazonGamesJni");
        }catch (UnsatisfiedLinkError e)
        {
            ADLog.d(null, LOG_TAG, "JNI WARNING: Could not load native library AmazonGamesJni");         
        }
        
        try
        {
            System.loadLibrary("apppipe");
        }catch (UnsatisfiedLinkError e)
        {
            ADLog.e(null, LOG_TAG, "JNI WARNING: Could not load native library apppipe");
            throw e;
        }
    }
    
    //GUI
    private static ADMainActivity _mainActivity = null;
    /**
     * Built in onCreate; its constructor installs the layout that holds every other view as the
     * activity's content view.
     */
    private ADRootView _rootView = null;
    /**
     * Stays null until createSurfaceView runs, which is why onPause and onResume check it before
     * forwarding.
     */
    private ADEGLSurfaceView _glView = null;

    /**
     * Static and created lazily by the first loadSound call. onDestroy releases it and sets it to
     * null so that a later loadSound builds a fresh pool.
     */
    private static SoundPool _soundPool = null;
    
    //stores
	private ADGooglePlayGameServices _googlePlayServices = null;
	private ADAmazonStore _amazonStore = null;
	private ADGoogleStore _googleStore = null;
	
    //AdView
    private ADView _adViewContainer = null;
    /**
     * setAdView stores the same object here and in _adViewContainer. resetAds clears only this
     * field, so hideAds and showAds still reach the container afterwards.
     */
    private ADAdView _adView = null;
    
    /**
     * True from the start of onPause until onResume runs; read through isPaused.
     */
    private boolean _isPaused;
    
    private ADStringRenderer _strRenderer;
 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		ADLog.i(this, LOG_TAG, "onCreate");

        // Must be assigned before ADRootView is constructed below, because that constructor calls
        // getMainActivity().setContentView.
        _mainActivity = this;
        _isPaused = false;
		
		super.onCreate(savedInstanceState);

        ADDeviceInfo.get_deviceInfo(); // ensure device id loaded at startup
        ADLog.i(this, LOG_TAG, "device id = " + ADDeviceInfo.get_deviceInfo().get_deviceIdentifier());

        _glView = null;
        // Building the root view also makes it the content view, so nothing else needs to call
        // setContentView.
        _rootView = new ADRootView();
        _rootView.setBackgroundColour(0, 0, 0);
        
        // Called last so the native side starts with the root view already in place.
        nativeOnCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing the same bits as value and mask turns on fullscreen and keep-screen-on and
        // leaves the window's other flags as they were. This is repeated on every start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onDestroy() {
        ADLog.i(this, LOG_TAG, "onDestroy");
        
        // Native teardown runs first, while the ad view, stores and sound pool still exist. Only
        // the ad view and the Google store get an onDestroy call; the other references are simply
        // dropped.
        nativeOnDestroy();

		_googlePlayServices = null;
    	
        if(_adView != null)
        {
            _adView.onDestroy();
        }
                
        if (_googleStore != null)
        {
        	_googleStore.onDestroy();
        }
        
        _googleStore = null;
        _amazonStore = null;   
        
        // The pool is static, so it is released and set to null here rather than left to the next
        // activity instance.
        if (_soundPool != null) _soundPool.release();
        _soundPool = null;
        
        // After this, getMainActivity returns null until another onCreate runs.
        _mainActivity = null;
        
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	// Set before anything else so that isPaused already reports true while the views and
    	// native code are pausing.
    	_isPaused = true;
        ADLog.i(this, LOG_TAG, "onPause");
        
        ADLog.d(this, LOG_TAG,"Resolution(" + ADDeviceInfo.get_deviceInfo().get_screenWidth()
        + "," + ADDeviceInfo.get_deviceInfo().get_screenHeight()
        + ") dpi(" + ADDeviceInfo.get_deviceInfo().get_dpiX()
        + "," + ADDeviceInfo.get_deviceInfo().get_dpiY() +") density:"
        + ADDeviceInfo.get_deviceInfo().get_density() +" model = "
        + ADDeviceInfo.get_deviceInfo().get_deviceModel());
        
        // Pause order is ad view, GL view, native code, then super. onResume runs in the reverse
        // order.
        if(_adView != null)
        {
            _adView.onPause();
        }
        
        if(_glView != null)
        {
            _glView.onPause();
        }
        
        nativeOnPause();
        super.onPause();
    }

    @Override
	protected void onStop() {
		super.onStop();
        nativeOnStop();
	}

    @Override
	protected void onResume() {
        // Cleared first so that isPaused is false while the GL view, ad view and native code
        // resume.
        _isPaused = false;
		ADLog.i(this, LOG_TAG, "onResume");
		super.onResume();
		
        if(_glView != null)
        {
            _glView.onResume();
        }
        
        if(_adView != null)
        {
            _adView.onResume();
        }
        
        // Native code resumes after the GL view, so rendering is running again when native code
        // restarts.
        nativeOnResume();

        //Bring ad to the top of the view hierarchy.
        if(_adView != null && _adViewContainer != null)
        {
            // setAdView sets both fields to the same object, so this branch is taken whenever an
            // ad view is registered and resetAds has not cleared it.
            _adViewContainer.bringToFront();
        }
        else if(_adView != null)
        {
            _adView.bringToFront();
        }
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ADLog.i(this, LOG_TAG, "onActivityResult req = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results go out by request code. Code 7001 goes to the registered Google store, and the
        // seven AD_GPGS_RC codes go to the game-services object. If the matching object is null,
        // or the code matches neither case, the result is dropped after super has seen it.
        switch (requestCode) {
        case 7001:
    		if (_googleStore != null)
    		{
    			_googleStore.onActivityResult(requestCode, resultCode, data);
    		}
        	break;
        case ADGooglePlayGameServices.AD_GPGS_RC_SHOW_LEADERBOARD:
        case ADGooglePlayGameServices.AD_GPGS_RC_SHOW_ACHIEVEMENTS:
        case ADGooglePlayGameServices.AD_GPGS_RC_RESOLVE:
        case ADGooglePlayGameServices.AD_GPGS_RC_UNUSED:
        case ADGooglePlayGameServices.AD_GPGS_RC_WAITING_ROOM:
        case ADGooglePlayGameServices.AD_GPGS_RC_SELECT_PLAYERS:
        case ADGooglePlayGameServices.AD_GPGS_RC_SEE_INVITATIONS:
        	if (_googlePlayServices != null)
        	{
        		_googlePlayServices.onActivityResult(requestCode, resultCode, data);
        	}
        	break;

        }
    }

    /**
     * Returns null before the first onCreate and after onDestroy, so callers must not run outside
     * that window.
     */
    public static ADMainActivity getMainActivity() {
        return _mainActivity;
    }
    
    public ADRootView getADRootView()
    {
        return _rootView;
    }
    
    /**
     * Needs _rootView, so it can only be called after onCreate. The GL view is added first, and
     * the transparent 2x2 view is added after it so that it sits on top.
     */
    public void createSurfaceView(boolean useEGL20)
    {
        ADLog.i(this, LOG_TAG, "createSurfaceView");
        _glView = new ADEGLSurfaceView(this, useEGL20);
        _rootView.addSubview(_glView);
        
        //This guy sets the alpha of the view to 0, and is on top of _glView
        //this is to force Android to blend the alpha view
        ADView v = new ADView(0, 0, 2, 2);
        v.setBackgroundColour(0, 0, 0, 0);
        _rootView.addSubview(v);
    }
    
    public void setGooglePlayGameServices(ADGooglePlayGameServices gameServices)
    {
    	_googlePlayServices = gameServices;
    }

    public ADGooglePlayGameServices getGooglePlayGameServices()
    {
    	return _googlePlayServices;
    }
   
	public void initGameCircle() {
	}

	/**
	 * Only logs; nothing is released here.
	 */
	public void pauseGameCircle() {
		 ADLog.i(this,LOG_TAG, "releasing AmazonGamesClient");
	}
    
	@Override
	public AssetManager getAssets()
	{
		return super.getAssets();
	}
	
	/**
	 * Always returns the path with a trailing slash so callers can append a file name directly.
	 * For example, ".../files" becomes ".../files/".
	 */
	public String getFilesDirString()
	{
		String path = getFilesDir().getAbsolutePath();
		if (!path.endsWith("/"))
    	{
			path += "/";	
    	}
		return path;
	}

	/**
	 * Copies the asset into memory 512 bytes at a time until read returns -1. An empty asset gives
	 * a zero-length array. Any exception, including a missing asset, gives null.
	 */
	public byte[] getAssetBuffer(String assetName)
	{
		try 
		{
			AssetManager am = getAssets();
			InputStream is = am.open(assetName);
			int bytesRead;
			byte[] buffer = new byte[512];
	
			//Read file to bytebuffer
	   	 	ByteArrayOutputStream outbuf = new ByteArrayOutputStream();
	
	   	 	bytesRead = is.read(buffer);
	   	 	while (bytesRead > 0)
	   	 	{
	   	 		outbuf.write(buffer, 0, bytesRead);
	   	 		bytesRead = is.read(buffer);
	   	 	}
	   	 	is.close();
		
			return outbuf.toByteArray();
	
		} catch (FileNotFoundException e) 
		{
		}
		catch (IOException e) 
		{
		} 
		catch (Exception e) 
		{
		}
		return null;
	}

	/**
	 * Looks the name up under the "img/" asset folder, so pass only the file name. Returns null
	 * when the asset is missing, and also when BitmapFactory cannot decode it.
	 */
	public Bitmap getBitmapAsset(String imageName)
	{
		try 
		{
			/* TODO: should ret cached bitmaps*/
			AssetManager am = getAssets();
			InputStream ins = am.open("img/" + imageName);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;

			Bitmap image = BitmapFactory.decodeStream(ins);
			ins.close();

			return image;

		} catch (FileNotFoundException e) 
		{
		}
		catch (IOException e) 
		{
		} 
		catch (Exception e) 
		{
		}

		return null;
	}
	
	/**
	 * Returns 0 when the package has no resource of that type and name. Callers such as
	 * getDrawableBitmap treat 0 as "not found".
	 */
	public int getResId(ADMainActivityResourceType type,String name) 
	{
		return getResources().getIdentifier(name, type.getName(), getPackageName());
	}
	
	public Bitmap getDrawableBitmap(String imageName)
	{
		return getDrawableBitmap(imageName,false);
	}
	
	/**
	 * Returns null when no drawable has that name. With scale false, the bitmap is decoded at its
	 * stored pixel size with no density scaling.
	 */
	public Bitmap getDrawableBitmap(String imageName,boolean scale) 
    {
		int resId = getResId(ADMainActivityResourceType.OO_RESOURCE_DRAWABLE,imageName);

		Bitmap bitmap = null;
		if(resId != 0)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = scale;
			
			bitmap = BitmapFactory.decodeResource(this.getResources(), resId,opts);
		}
		
		return bitmap;
    }
	
	/**
	 * After recycle, the bitmap's pixels are freed and it must not be drawn or read again.
	 */
	public void recycleBitmap(Bitmap bitmap) 
	{
		bitmap.recycle();
	}

	/**
	 * The pool plays up to 30 streams at once on the music stream. The result is the pool's sound
	 * id, or -1 when the asset cannot be opened. AssetManager.openFd also fails for assets that
	 * are stored compressed, and that failure returns -1 too.
	 */
	public int loadSound(String soundName)
	{
		if (_soundPool == null)
		{
			_soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
		}
		
		try 
		{
			AssetFileDescriptor afd = getAssets().openFd(soundName);
			// Offset and length are needed because the descriptor points into the packaged file,
			// not into a separate file. The descriptor is closed once the pool has started loading
			// from it.
			int mapSound = _soundPool.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);
			afd.close();
			return mapSound;
		} catch (FileNotFoundException e) 
		{
			ADLog.i(this, LOG_TAG, "Sound not found " + soundName);
		}
		catch (IOException e) 
		{
			ADLog.i(this, LOG_TAG, "Sound not found " + soundName);
		}
		return -1;
	}
	
	/**
	 * Requires that loadSound has already created the pool. A negative id, such as -1 from a
	 * failed load, is ignored. Both channels get the same volume, the sound plays once (loop 0),
	 * and pitch is passed as the playback rate. A stream id of 0 means the pool could not play it.
	 */
	public void playSound(int soundId, float volume, float pitch)
	{
		ADLog.i(this, LOG_TAG, " JAVA Audio Playing sound " + soundId);
		ADLog.i(this, LOG_TAG, "JAVA Audio Volume is at " + volume);
		if (soundId >= 0)
		{
			int streamID = _soundPool.play(soundId, volume, volume, 1, 0, pitch);
			if (streamID == 0)
			{
				ADLog.i(this, LOG_TAG, "Couldn't get stream for sound with id " + soundId);
			}
		}
	}

	/**
	 * A negative id is skipped, so unloading the -1 from a failed load does nothing.
	 */
	public void unloadSound(int soundId)
	{
		ADLog.i(this, LOG_TAG, "Unloading sound");
		if (soundId >= 0)
		{
			_soundPool.unload(soundId);
		}
	}
	
	
    /**
     * Ad keys of the game; "noads" marks a game that shows no ads.
     */
    protected String amazonAdAppKey()
    {
        return "noads";
    }

    public String adMobAppKey()
    {
        return "noads";
    }

    /**
     * The ad view is also its own container, so hideAds and showAds act on the same object that
     * onPause and onResume forward to.
     */
    public void setAdView(ADAdView adView)
    {
        _adView = adView;
        _adViewContainer = adView;
    }


    /**
     * Posted to the UI thread because view-hierarchy changes must happen there. Clearing _adView
     * makes the later lifecycle calls skip it.
     */
    public void resetAds()
    {
        if (AD_NO_APADS)
        {
            runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (_adView != null)
                    {
                        ADLog.i(this, LOG_TAG, "removing adview from superview");
                        _adView.removeFromSuperview();
                        _adView = null;
                    }
                }
            });
        }
    }

    /**
     * Acts on the container, so it still works after resetAds has cleared _adView.
     */
    public void hideAds()
    {
        if (AD_NO_APADS)
        {
            runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (_adViewContainer != null)
                    {
                        ADLog.i(this, LOG_TAG, "hiding adview container");
                        _adViewContainer.hide();
                    }
                }
            });
        }
    }

    public void showAds()
    {
        if (AD_NO_APADS)
        {
            runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (_adViewContainer != null)
                    {
                        ADLog.i(this, LOG_TAG, "showing adview container");
                        _adViewContainer.show();
                    }
                }
            });
        }
    }
    
    /**
     * Returns true while the active network is connected or still connecting, and false when there
     * is no active network at all.
     */
    public boolean hasNetworkConnection () 
    {	
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    
    /**
     * If no installed app can handle the URL, the exception is swallowed and nothing opens.
     */
    public void openExternalURL(String url) 
    {
		try {
			ADLog.i(this, LOG_TAG, "opening external URL " + url);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (ActivityNotFoundException e) {
		}
    }
    
    public void registerAmazonStore(ADAmazonStore storeObject)
    {
        _amazonStore = storeObject;
    }

    public void unregisterAmazonStore()
    {
        _amazonStore = null;
    }
    
    public void registerGoogleStore(ADGoogleStore storeObject)
    {
        _googleStore = storeObject;
    }
    
    public void unregisterGoogleStore()
    {
        _googleStore = null;
    }
    
    /**
     * Sends the text and url joined by one space. For example, "Score 10" and "u" become "Score 10
     * u". The chooser makes the user pick the target app every time.
     */
    public void shareData(String textToShare, String url) 
    {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare + " " + url);
	    startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Letter keys and gamepad buttons are alternates for the D-pad. For example, W and DPAD_UP
     * both call nativeDPadUpKeyPressed. The native result decides whether the key is consumed, so
     * if BACK is not handled natively it reaches super and gets the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDownHandled = false;

        ADLog.v(this, LOG_TAG, "Key Down = " + keyCode);
        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_U:
            case KeyEvent.KEYCODE_Y:
                ADLog.v(this, LOG_TAG, "Key code means KEYCODE_MENU");
                isKeyDownHandled = nativeDPadMenuKeyPressed();
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_L:
                ADLog.v(this, LOG_TAG, "Key code means KEYCODE_BACK");
                isKeyDownHandled = nativeDPadBackKeyPressed();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_A:
            	ADLog.v(this, LOG_TAG, "KeyEvent.KEYCODE_DPAD_LEFT" + keyCode);
            	isKeyDownHandled = nativeDPadLeftKeyPressed();
            	break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_D:
            	ADLog.v(this, LOG_TAG, "KeyEvent.KEYCODE_DPAD_RIGHT" + keyCode);
            	isKeyDownHandled = nativeDPadRightKeyPressed();
            	break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_W:
            	ADLog.v(this, LOG_TAG, "KeyEvent.KEYCODE_DPAD_UP" + keyCode);
            	isKeyDownHandled = nativeDPadUpKeyPressed();
            	break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_X:
            	ADLog.v(this, LOG_TAG, "KeyEvent.KEYCODE_DPAD_DOWN" + keyCode);
            	isKeyDownHandled = nativeDPadDownKeyPressed();
            	break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_O:
            	ADLog.v(this, LOG_TAG, "KeyEvent.KEYCODE_DPAD_CENTER" + keyCode);
            	isKeyDownHandled = nativeDPadFireKeyPressed();
            	break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            	isKeyDownHandled = nativeDPadPauseKeyPressed();
            	break;
        }
        
        // START is always consumed without a native call, matching onKeyUp, so neither its down
        // nor its up event reaches super.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
        	isKeyDownHandled=true;
        }

        boolean superProcessed = false;
        if (!isKeyDownHandled)
        {
        	superProcessed = super.onKeyDown(keyCode, event);
        }
        // True if either the native code or super consumed the key.
        return isKeyDownHandled || superProcessed;
    }

    /**
     * Only releases of MENU and BACK are forwarded to native code. Other keys, apart from START,
     * go to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isKeyUpHandled = false;

        ADLog.v(this, LOG_TAG, "Key Down = " + keyCode);
          switch(keyCode) {
              case KeyEvent.KEYCODE_MENU:
                  ADLog.v(this, LOG_TAG, "Key code means KEYCODE_MENU");
                  isKeyUpHandled = nativeMenuKeyReleased();
                  break;
              case KeyEvent.KEYCODE_BACK:
                    ADLog.v(this, LOG_TAG, "Key code means KEYCODE_BACK");
                    isKeyUpHandled = nativeBackKeyReleased();
                    break;
              case KeyEvent.KEYCODE_BUTTON_START:
            	  //Absorb the start button so it is not passed on.
            	  isKeyUpHandled=true;
            	  break;
          }
          
          boolean superKeyUpProcessed = false;
          if (!isKeyUpHandled) {
        	  superKeyUpProcessed = super.onKeyUp(keyCode, event);
          }
          return isKeyUpHandled || superKeyUpProcessed;
    }

    /**
     * Returns the zone's standard offset from UTC in seconds, without any daylight-saving shift.
     * For example, a zone five hours behind UTC gives -18000000 / 1000 = -18000.
     */
    public int getTimeZoneInterval() {
    	TimeZone tz = TimeZone.getDefault();
    	
    	return tz.getRawOffset()/1000;
    }
    
    /**
     * Decodes the asset, writes it as a PNG named SCREEN<millis>.png at the external storage root,
     * and shares it together with the text and link joined by a space. The written file stays
     * there after sharing. A missing asset or a failed write shares nothing.
     */
    public void shareImage(String text, String link, String imageName) 
    {
		byte[] bytes = getAssetBuffer(imageName);
		if (bytes == null) return;
		Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

		FileOutputStream fos = null;
		File file = null;
		try {

			    // Including the current milliseconds in the name gives each share its own file
			    // instead of overwriting the previous one.
			    file = new File(Environment
			            .getExternalStorageDirectory().toString(),
			            "SCREEN" + System.currentTimeMillis() + ".png");

			    //write the bitmap to the file as PNG
			    fos = new FileOutputStream(file);
			    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			    fos.flush();
			    // The stream is closed before the intent is built, so the receiving app gets a
			    // complete file.
			    fos.close();

			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			    return;
			} catch (IOException e) {
			    e.printStackTrace();
			    return;
			}

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);

			// The wildcard type lets apps that accept any content offer themselves, since the
			// intent carries both text and a file stream.
			sharingIntent.setType("*/*");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
			sharingIntent.putExtra(Intent.EXTRA_STREAM,
			        Uri.fromFile(file));
			startActivity(Intent.createChooser(sharingIntent,
			"Share image using"));
    }
    
    public boolean isPaused()
    {
    	return _isPaused;
    }


	/**
	 * Implemented in the apppipe library loaded by the static block. Each lifecycle callback above
	 * calls one of these.
	 */
	public native void nativeOnCreate();
    public native void nativeOnPause();
    public native void nativeOnStop();
    public native void nativeOnDestroy();
    public native void nativeOnResume();
    
    //Callback for Game Circle
    public native void nativeOnGameCircleReady();
    
    public native boolean nativeMenuKeyPressed();
    public native boolean nativeMenuKeyReleased();

    public native boolean nativeBackKeyPressed();
    public native boolean nativeBackKeyReleased();
    
        
    /**
     * onKeyDown calls these. Each returns true when native code consumed the key.
     */
    public native boolean nativeDPadBackKeyPressed();
    public native boolean nativeDPadDownKeyPressed();
    public native boolean nativeDPadFireKeyPressed();
    public native boolean nativeDPadLeftKeyPressed();
    public native boolean nativeDPadMenuKeyPressed();
    public native boolean nativeDPadPauseKeyPressed();
    public native boolean nativeDPadRightKeyPressed();
    public native boolean nativeDPadUpKeyPressed();
}
