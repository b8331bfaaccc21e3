/*
 * Wraps one Android View so native code can place, size, colour, show, hide and nest it, and
 * passes its touch events back to native code through the deputy handle. Most mutators post a
 * Runnable through the main activity's runOnUiThread, so their effect lands later on the UI
 * thread, while getters read _layoutParams and view state at once on the calling thread. At first
 * _baseView is the wrapped view; the first addSubview moves it into a new RelativeLayout, and from
 * then on _baseView is that group with the original view filling it.
 */
package com.dalbetro.japppipe;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

@SuppressLint("NewApi") public class ADView implements View.OnTouchListener {
	public static enum OOView_ContentMode
	{
		CONTENT_SIZE,
		FRAME_SIZE	
	}
	/**
	 * Stays -1 until set_viewId is called.
	 */
	private int _viewId = -1;
	
	protected View _view = null;
	protected ViewGroup _viewGroup = null;
	
	protected View _baseView = null;						//base view is equal to view when the view is created.
															//When the view has a  subview, _baseView = _viewGroup (added at runtime)
	protected ADView _superView = null; 					//super view of the view (null if no super view is attached)
	/**
	 * Created inside the Runnable posted by initWithNativeView, so it is null until that Runnable
	 * has run; every frame setter mutates this one object and re-applies it to _baseView.
	 */
	protected RelativeLayout.LayoutParams _layoutParams = null;							// view layout params (added at runtime)
	
	private boolean _touchEnabled = true;
	
	/**
	 * Recorded by setContentMode and only read inside that method.
	 */
	private OOView_ContentMode _contentMode;
	
	protected ADMainActivity _mainActivity = null;
	
	/**
	 * Handle passed to every native call; 0 means no native owner, and the point methods then
	 * return false without calling native code.
	 */
	protected long _viewDeputy = 0;

	public ADView()
	{
		View view = new View(ADMainActivity.getMainActivity());
		initWithNativeView(view);
	}

	public ADView(View view)
	{
		initWithNativeView(view);
	}
	
	/**
	 * Packs components into an ARGB int with no masking, so values outside 0 to 255 spill into the
	 * neighbouring byte; for example r=255, g=128, b=0, a=255 gives 0xFFFF8000.
	 */
	public static int colorFromRGBA(int r, int g, int b, int a)
	{
		return a << 24 
				| r << 16 
				| g << 8 
				| b;
	}

	/**
	 * Both this() and setFrame post Runnables, and they run in that order, so the params exist
	 * before setFrame writes to them.
	 */
	public ADView(int x, int y, int w, int h)
	{
		this();
		setFrame(x, y, w, h);
	}
	
	public void setDeputy(long deputyOwner)
	{
		this._viewDeputy = deputyOwner;
	}
	
	public int get_viewId()
	{
		return _viewId;
	}

	public void set_viewId(int viewId)
	{
		this._viewId = viewId;
	}

	/**
	 * Margins act as the position inside a parent RelativeLayout.
	 */
	public void setFrame(final int x, final int y, final int w, final int h)
	{	
		ADLog.v(this, "japppipe", "Setting frame x " + x +  " y " +  y +" w " + w + " h " + h);
		_mainActivity.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run()
			{
				_layoutParams.leftMargin = x;
				_layoutParams.topMargin = y;
				_layoutParams.width = w;
				_layoutParams.height = h;
				// Setting the params again makes the view request a new layout pass; changing the
				// fields alone would not.
				_baseView.setLayoutParams(_layoutParams);
			}
		});

	}
	
	public void setSize(final int width, final int height)
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					_layoutParams.width = width;
					_layoutParams.height = height;
					_baseView.setLayoutParams(_layoutParams);
				}
		});
	}
	
	/**
	 * Derives the top-left corner from the current size; for a center of (100, 50) and a size of
	 * 40 by 20 the position becomes (80, 40).
	 */
	public void setCenter(final int x, final int y)
	{
		setPosition(x - getWidth()/2, y - getHeight()/2);
	}
	
	public void setPosition(final int x, final int y)
	{

		_mainActivity.runOnUiThread(new Runnable() 
		{

			
			@Override
			public void run()
			{
				_layoutParams.leftMargin = x;
				_layoutParams.topMargin = y;
				_baseView.setLayoutParams(_layoutParams);
			}
		});
		

	}
	
	public void setAlpha(final float alpha)
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					_baseView.setAlpha(alpha);
				}
		});
	}
	/**
	 * Below Honeycomb it reports 1.0 without reading the view.
	 */
	public float getAlpha()
	{
		return (Integer.decode(ADDeviceInfo.get_deviceInfo().get_systemVersion()) < Build.VERSION_CODES.HONEYCOMB )?1.0f:_baseView.getAlpha();
	}
	
	public int getXCenter()
	{
		return getX() + getWidth()/2;
	}
	
	public int getYCenter()
	{
		return getY() + getHeight()/2;
	}
	
	/**
	 * The first subview turns this view into a container through initViewGroup.
	 */
	public void addSubview(final ADView subview)
	{
		final ADView view = this;
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					if(_viewGroup == null) initViewGroup();
					// This runs on the UI thread, so removeFromSuperview and its removeSubview run
					// at once and the old parent has let go before addView.
					if(subview._superView != null) subview.removeFromSuperview();
					// The subview is attached by its _baseView, so a subview that already holds
					// children is attached through its own group.
					_viewGroup.addView(subview._baseView, subview._layoutParams);	
					subview._superView = view;
				}
		});

	}
	
	/**
	 * Does nothing unless this view is already a container and is the recorded parent of the given
	 * view.
	 */
	public void removeSubview(final ADView view)
	{
		final ADView selfView = this;
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					if(_viewGroup != null && _baseView == _viewGroup && view._superView == selfView) {
						view._superView = null;
						_viewGroup.removeView(view._baseView);
					}
				}
		});

	}
	
	public void removeFromSuperview()
	{
		final ADView view = this;
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					if(_superView != null) _superView.removeSubview(view);
				}
		});
	}
	
	public void setBackgroundColour(int r, int g, int b)
	{
		setBackgroundColour(r, g, b, 255);
	}
	
	public void setBackgroundColour(int r, int g, int b, int a)
	{
		setBackgroundColour(colorFromRGBA(r, g, b, a));
	}
	
	
	public void setBackgroundColour(final int color)
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					// Colours the inner _view, which fills the group once this view is a
					// container.
					_view.setBackgroundColor(color);
				}
		});
		

	}
	
	/**
	 * In content mode this is the laid-out width, 0 before the first layout; otherwise it is the
	 * params value, which stays MATCH_PARENT (-1) after construction until setFrame or setSize
	 * runs.
	 */
	public int getWidth()
	{
		return (getContentMode() == OOView_ContentMode.CONTENT_SIZE)?_view.getWidth():_layoutParams.width;
	}
	public int getHeight()
	{
		return (getContentMode() == OOView_ContentMode.CONTENT_SIZE)?_view.getHeight():_layoutParams.height;
	}
	/**
	 * Reads the margin straight away, so it shows a new position only after the posted setFrame or
	 * setPosition has run.
	 */
	public int getX()
	{
		return _layoutParams.leftMargin;
	}
	public int getY()
	{
		return _layoutParams.topMargin;
	}
	public void bringToFront()
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@SuppressLint("NewApi")
				@Override
				public void run()
				{
					_baseView.bringToFront();
				}
		});
	}

	public void hide()
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					_baseView.setVisibility(View.INVISIBLE);
				}
		});
	}
	public void show()
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					_baseView.setVisibility(View.VISIBLE);
				}
		});
	}
	/**
	 * hide uses INVISIBLE; a view set to GONE elsewhere is neither hidden nor visible by these two
	 * tests.
	 */
	public boolean isHidden()
	{
		return _baseView.getVisibility() == View.INVISIBLE;
	}
	public boolean isVisible()
	{
		return _baseView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Read by onTouch; while disabled, touches are consumed so they do not reach views behind.
	 */
	public void enableUserInteraction()
	{
		this._touchEnabled = true;
	}
	public void disableUserInteraction()
	{
		this._touchEnabled = false;
	}
	public boolean isUserInteractionEnabled()
	{
		return this._touchEnabled;
	}
	
	/**
	 * Only requests a redraw, not a new layout.
	 */
	public void layoutIfNeeded()
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					if(_baseView != null) _baseView.invalidate();
				}
		});
	}
	
	public OOView_ContentMode getContentMode()
	{
		// The mode is derived from the params, not from _contentMode, and both dimensions must be
		// WRAP_CONTENT.
		return ((_layoutParams.width == RelativeLayout.LayoutParams.WRAP_CONTENT) && (_layoutParams.height== RelativeLayout.LayoutParams.WRAP_CONTENT)? OOView_ContentMode.CONTENT_SIZE : OOView_ContentMode.FRAME_SIZE);
	}
	
	/**
	 * FRAME_SIZE leaves the params as they are, so after CONTENT_SIZE wrote WRAP_CONTENT,
	 * getContentMode keeps reporting CONTENT_SIZE until setFrame or setSize sets real sizes.
	 */
	public void setContentMode(final OOView_ContentMode contentMode)
	{
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					_contentMode = contentMode;
					if(_contentMode == OOView_ContentMode.CONTENT_SIZE)
					{
						_layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
						_layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						_baseView.setLayoutParams(_layoutParams);
					}
					else
					{
						_baseView.setLayoutParams(_layoutParams);
					}
				}
		});
	}
	
	/**
	 * Measured size of the inner view, 0 until it has been laid out.
	 */
	public int getContainingViewWidth() {
		return _view.getWidth();
	}
	
	public int getContainingViewHeight() {
		return _view.getHeight();
	}
	
	/**
	 * A view with no parent has to be attached to the root layout by the caller.
	 */
	public boolean toBeaddedToRootView() {
		return (_superView == null);
	}
	
	/**
	 * The activity and view references are set at once; the listener and layout params are set
	 * later on the UI thread.
	 */
	protected void initWithNativeView(final View view)
	{
		_mainActivity = ADMainActivity.getMainActivity();
		
		_view = view;
		_baseView = _view;
		
		final View.OnTouchListener self = this;
		_mainActivity.runOnUiThread(new Runnable() 
		{
				
				@Override
				public void run()
				{
					_view.setOnTouchListener(self);
					
					// The view fills its parent until a frame is set.
					_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
					_view.setLayoutParams(_layoutParams);
					_view.setVisibility(View.VISIBLE);
				}
		});
	}
	
	/**
	 * Called on the UI thread from addSubview. The group takes over the touch listener and the
	 * visibility, and the inner view drops its listener, so each touch reaches onTouch once.
	 */
	protected void initViewGroup() {
		_viewGroup = new RelativeLayout(ADMainActivity.getMainActivity());
		_viewGroup.setOnTouchListener(this);		
		_viewGroup.setVisibility(_view.getVisibility());
		
		_view.setVisibility(View.VISIBLE);
		_view.setOnTouchListener(null);
		
		if(_superView!= null) {
			// The group takes the view's child index and params, so its stacking order and frame
			// stay the same.
			int index = ((ViewGroup) _superView._baseView).indexOfChild(_view);
			((ViewGroup) _superView._baseView).removeView(_view);
			((ViewGroup) _superView._baseView).addView(_viewGroup, index, _layoutParams);
		}
		// From here frame, alpha, visibility and ordering calls act on the group.
		_baseView = _viewGroup;

        // The inner view fills the group with params of its own, leaving _layoutParams to the
        // group.
        RelativeLayout.LayoutParams contentParams = 
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                				RelativeLayout.LayoutParams.MATCH_PARENT);
		_viewGroup.addView(_view, contentParams);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if (!_touchEnabled) {
			ADLog.v(this, "japppipe", "refusing touch");
			return true;
		}
		 
	    int action = MotionEventCompat.getActionMasked(event);
	    int index = MotionEventCompat.getActionIndex(event);
	    int nPointers = MotionEventCompat.getPointerCount(event);
	    
	    float x; 
	    float y;
	    switch(action){
	    case MotionEvent.ACTION_MOVE:	    	
	    	// Calls native code once per active pointer; only the last pointer's result is
	    	// returned, so two fingers give two pointDragged calls and the second one's answer.
	    	for (int i = 0; i < nPointers; i++) {
	    		x = MotionEventCompat.getX(event, i);
	    		y = MotionEventCompat.getY(event, i);
	    		
		    	ADLog.v(this, "japppipe", "action move: (" + x +"," + y+"), pointer index " +i+" pointer id = " +
		    	MotionEventCompat.getPointerId(event, i)+" nPointers = "+nPointers);
		    	handled = pointDragged(x,y, nPointers);	
	    	}
		    break;
        // Uses the pointer that changed state, picked by the action index.
        case MotionEvent.ACTION_DOWN: 
        case MotionEvent.ACTION_POINTER_DOWN: {

            x = MotionEventCompat.getX(event, index);
            y = MotionEventCompat.getY(event, index);

        	ADLog.v(this, "japppipe", 
	    	((action == MotionEvent.ACTION_DOWN)?"action down: (":"ACTION_POINTER_DOWN: (")+ 
        		event.getX() + "," + event.getY()+"), pointer index " +index+" pointer id = " + 
        		MotionEventCompat.getPointerId(event, index) + " nPointers = "+nPointers);
	    	handled = pointPressed(x,y, nPointers);
		    break;
        }   
        case MotionEvent.ACTION_CANCEL: 
    		x = MotionEventCompat.getX(event, index);
    		y = MotionEventCompat.getY(event, index);
        	ADLog.v(this, "japppipe", "action cancel: (" + 
        			x + "," + y+"), pointer index " +index+" pointer id = " + 
        			MotionEventCompat.getPointerId(event, index) + " nPointers = "+nPointers);
	    	handled = pointSelectionCancelled(x,y, nPointers);
		    break;
	    // Returns false, so the event is not consumed.
	    case MotionEvent.ACTION_OUTSIDE: 
	    	break;
		case MotionEvent.ACTION_UP:case MotionEvent.ACTION_POINTER_UP:

    		x = MotionEventCompat.getX(event, index);
    		y = MotionEventCompat.getY(event, index);
        	ADLog.v(this, "japppipe", "action up: (" + 
        			x + "," + y+"), pointer index " +index+" pointer id = " + 
        			MotionEventCompat.getPointerId(event, index) + " nPointers = "+nPointers);

	    	handled = pointReleased(x,y, nPointers);
	    	break;
	    default: break;
	    }
	    
	    return handled;
	}
	
	/**
	 * nList is the pointer count of the event.
	 */
	public boolean pointPressed(float x, float y, int nList) {
		if(_viewDeputy != 0) return nativePointPressed(this._viewDeputy, x,y, nList);
		return false;	
	}

	public boolean pointReleased(float x, float y, int nList) {
		if(_viewDeputy != 0) return nativePointReleased(this._viewDeputy, x,y, nList);
		return false;
	}

	public boolean pointDragged(float x, float y, int nList) {
		if(_viewDeputy != 0) return nativePointDragged(this._viewDeputy, x,y, nList);
		return false;
	}
	
	public boolean pointSelectionCancelled(float x, float y, int nList) {
		if(_viewDeputy != 0) return nativePointSelectionCancelled(this._viewDeputy, x,y, nList);
		return false;
	}
	
	public native boolean nativePointPressed(long deputy, float x, float y, int nList);
	public native boolean nativePointReleased(long deputy, float x, float y, int nList);
	public native boolean nativePointDragged(long deputy, float x, float y, int nList);
	public native boolean nativePointSelectionCancelled(long deputy, float x, float y, int nList);
}
