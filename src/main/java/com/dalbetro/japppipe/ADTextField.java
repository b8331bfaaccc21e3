/*
 * Puts a single-line EditText inside an ADView and forwards user edits to native code through a
 * long handle called the deputy. While the deputy is 0, no native calls are made. The view is
 * created and changed through runOnUiThread, so the null checks cover calls made before it exists.
 * The text watcher is attached only while the field has focus, so only edits made during focus are
 * reported. setText detaches the watcher while it replaces the text, so programmatic changes are
 * not reported as edits.
 */
package com.dalbetro.japppipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ADTextField extends ADView implements TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener 
{
	private String _text = null;
	private long _textFieldDeputy = 0;

	public ADTextField ()
	{
		super();
		final ADTextField field = this;
		// Creates the EditText on the UI thread; initWithNativeView then sets it up as a
		// focusable, transparent, single-line text field.
		_mainActivity.runOnUiThread( new Runnable () { 

			public void run() 
			{
				EditText textView = new EditText ( ADMainActivity.getMainActivity() );
				field.initWithNativeView( textView );
			}
		});
	}
	
	public ADTextField ( int x, int y, int w, int h )
	{
		this();
		this.setFrame( x, y, w, h );
	}
	
	protected void initWithNativeView ( final EditText view )
	{
		super.initWithNativeView ( view );
		final ADTextField field = this;
		_mainActivity.runOnUiThread( new Runnable() {
			
			public void run() {
				_view.setFocusable( true );
				_view.setOnFocusChangeListener( field );
				_view.setBackgroundColor( Color.TRANSPARENT );
				view.setOnEditorActionListener( field );			
				view.setInputType( InputType.TYPE_CLASS_TEXT );
				view.setTypeface ( Typeface.SANS_SERIF );
				view.setIncludeFontPadding( false );
				view.setLines ( 1 );
			}
		} );		
	}
	
	public void setTextFieldDeputy ( long textFieldDeputy )
	{
		_textFieldDeputy = textFieldDeputy;
	}
	
	@Override
	public void setFrame ( int x, int y, int w, int h )
	{
		// The native view is 1.5 times as high as requested, centred on the requested frame
		super.setFrame( x, (int)(y - h * 0.25), w, (int)(h * 1.5) );
		// Copied into a final local so the UI-thread runnable can use it.
		final int width = w;
		ADLog.i( this, "japppipe", "Setting frame x + " + x + " y " + y + " w " + w + " h " + h);
		_mainActivity.runOnUiThread( new Runnable() {

			public void run() 
			{
				if ( _view != null )
					((EditText)_view).setMinWidth( width );
			} });

	}
	
	public void setText ( final String text )
	{
		final ADTextField field = this;
		_mainActivity.runOnUiThread( new Runnable() {

			public void run() 
			{
				_text = text;
				if ( _view != null )
				{
					((EditText)_view).removeTextChangedListener( field );
					if ( text != null )
					{
						((EditText)_view).setTextKeepState( text, TextView.BufferType.EDITABLE );
					}
					else
					{
						((EditText)_view).setTextKeepState( "", TextView.BufferType.EDITABLE );
					}
					if ( _view.hasFocus() )
						((EditText)_view).addTextChangedListener( field );
				}
			}
		});
	}
	
	public String getText ()
	{
		if ( _view != null )
		{
			// Reads straight from the view and refreshes the cached _text; returns null while no
			// view exists.
			_text = ((EditText)_view).getText().toString();
			return _text;
		}
		return null;
	}	
	
	public void setFontSize ( final int size )
	{
		_mainActivity.runOnUiThread( new Runnable() {

			public void run() 
			{
				if ( _view != null )
				{
					((EditText)_view).setTextSize ( size );
				}
			}
		});
	}
	
	public void setAutoCorrection ( final boolean autoCorrection )
	{
		_mainActivity.runOnUiThread( new Runnable() {

			public void run() 
			{
				if ( _view != null )
				{
					if ( autoCorrection )
					{
						((EditText)_view).setInputType( ((EditText)_view).getInputType() | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT );
					}
					else
					{
						((EditText)_view).setInputType( ((EditText)_view).getInputType() & ~(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) );
					}
				}
			}
		});
	}
	
	public void setAutoCompletion ( final boolean autoCompletion )
	{
		_mainActivity.runOnUiThread( new Runnable() {

			public void run() 
			{
				if ( _view != null )
				{
					if ( autoCompletion )
					{
						((EditText)_view).setInputType( ((EditText)_view).getInputType() | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE );
					}
					else
					{
						((EditText)_view).setInputType( ((EditText)_view).getInputType() & ~(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) );
					}
				}
			}
		});
	}
	
	public void setTextColour ( final int r, final int g, final int b, final int a )
	{
		_mainActivity.runOnUiThread( new Runnable() {
			
			public void run() {
				((EditText)_view).setTextColor( ADView.colorFromRGBA ( r, g, b, a ) );
			}
		} );
	}
	
	public void requestFocus ()
	{
		_mainActivity.runOnUiThread( new Runnable() {

			public void run() 
			{
				if ( _view != null )
				{
					_view.requestFocus();
					InputMethodManager imm = (InputMethodManager)ADMainActivity.getMainActivity().getSystemService( Context.INPUT_METHOD_SERVICE  );
					// Gives focus, then asks for the soft keyboard to be shown; dismissFocus does
					// the reverse.
					imm.showSoftInput( _view, InputMethodManager.SHOW_IMPLICIT );
				}
			}
		});
	}
	
	public void dismissFocus ()
	{
		_mainActivity.runOnUiThread( new Runnable() {

			public void run() 
			{
				if ( _view != null )
				{
					_view.clearFocus();
					InputMethodManager imm = (InputMethodManager)ADMainActivity.getMainActivity().getSystemService( Context.INPUT_METHOD_SERVICE  );
					imm.hideSoftInputFromWindow( _view.getWindowToken(), 0 );
				}

			}
		});
	}
	
	/**
	 * Implemented natively; called with the deputy handle after each reported edit.
	 */
	public native void nativeTextFieldDidEditText ( long textFieldDeputy );
	
	/**
	 * Implemented natively; gets the deputy handle and the current text when the user finishes
	 * entry.
	 */
	public native void nativeTextFieldDidEnterText ( long textFieldDeputy, String text );
	
	/**
	 * Runs only while the watcher is attached, which is while the field has focus or after setText
	 * on a focused field.
	 */
	public void afterTextChanged(Editable s) 
	{
		ADLog.v ( this, "japppipe", "afterTextChanged" );
		if ( _textFieldDeputy != 0 )
			nativeTextFieldDidEditText( _textFieldDeputy );
	}

	
	public void beforeTextChanged (CharSequence s, int start, int count, int after) 
	{
		ADLog.v ( this, "japppipe", "beforeTextChanged" );
	}

	
	public void onTextChanged (CharSequence s, int start, int before, int count) 
	{	
		ADLog.v ( this, "japppipe", "onTextChanged" );
	}

	
	/**
	 * Both the Done action and an Enter key event send the current text. Returning false leaves
	 * the event unconsumed, so the platform's default handling still runs.
	 */
	public boolean onEditorAction (TextView v, int actionId, KeyEvent event) 
	{
		if ( v == _view )
		{
			if ( actionId == EditorInfo.IME_ACTION_DONE )
			{
				ADLog.v ( this, "japppipe", "Received onEditorAction IME_ACTION_DONE" );
				if ( _textFieldDeputy != 0 )
					nativeTextFieldDidEnterText( _textFieldDeputy, getText() );
			}
			else if ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
			{
				ADLog.v ( this, "japppipe", "Received onEditorAction KEYCODE_ENTER" );
				if ( _textFieldDeputy != 0 )
					nativeTextFieldDidEnterText( _textFieldDeputy, getText() );
			}
		}
		return false;
	}

	
	public void onFocusChange(View v, boolean hasFocus) 
	{
		ADLog.v ( this, "japppipe", "onFocusChange with value: " + hasFocus );
		// The watcher is added when this view gains focus; any other call removes it.
		if ( v == _view && hasFocus )
		{
			((EditText)_view).addTextChangedListener( this );
		}
		else
		{
			((EditText)_view).removeTextChangedListener( this );
		}
	}
}
