package com.dalbetro.japppipe;

import android.widget.RelativeLayout;

/**
 * The basic view that is placed on the screen and can contain child views
 */
public class ADRootView extends ADView
{

	/**
	 * The main activity must already be set, because the new root becomes its content view.
	 */
	public ADRootView() {
		super();
		initViewGroup();

		/**
		 * Make this vg the main content view, add it to the activity
		 */
	     
		ADMainActivity.getMainActivity().setContentView(_viewGroup);
	}

    @Override
    protected void initViewGroup()
    {
        _viewGroup = new RelativeLayout(ADMainActivity.getMainActivity());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rootParams.width            = RelativeLayout.LayoutParams.FILL_PARENT;
        rootParams.height           = RelativeLayout.LayoutParams.FILL_PARENT;
        _viewGroup.setLayoutParams(rootParams);
        // The root's base view is the layout itself, filling the whole window. Its own view goes
        // in first, behind every subview, and shows the colour and takes the touches they leave.
        _baseView                   = _viewGroup;
        _viewGroup.addView(_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
    }
}
