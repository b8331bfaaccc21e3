/*
 * Draws a string into a new ARGB_8888 bitmap of the requested size, with a text colour and alpha,
 * an optional drop shadow and a chosen font. The text is placed on one line or word-wrapped over
 * several lines, and the result goes back to the caller. Alignment comes in as an int and is
 * compared with the ADStringRendererAlignment ordinals: 0 is Left, 2 is Right, and any other value
 * centres. Vertical placement uses the measured height of the sample text "Ag" instead of the
 * actual string, so every string of one font and size gets the same baseline.
 */
package com.dalbetro.japppipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class ADStringRenderer 
{
	public static final String sampleString = "Ag";
	
	public enum ADStringRendererAlignment
	{
		Left, Center, Right;
	}
	
	public static Bitmap renderString ( String strToRender, int width, int height, String fontName, int size, int alignment, 
										int r, int g, int b, int a, float offsetX, float offsetY, int sr, int sg, int sb, int sa )
	{
		// Defaults to one line. The 125 percent interline spacing only matters when the line limit
		// is above one.
		return renderString ( strToRender, width, height, fontName, size, alignment, r, g, b, a, offsetX, offsetY, sr, sg, sb, sa, 1, 125 );

	}
	
	public static Bitmap renderString ( String strToRender, int width, int height, String fontName, int size, int alignment, 
										int r, int g, int b, int a, float offsetX, float offsetY, int sr, int sg, int sb, int sa, 
										int maxNumOfLines, int interlinePercentage )
	{
		Bitmap stringBitmap = null;
        ADLog.d("ADStringRenderer", "japppipe", "called renderString with strToRender: " + strToRender +
                " width: " + width
                + " height: " + height
                + " fontName: " + fontName
                + " size: " + size
                + " r: " + r
                + " g: " + g
                + " b: " + b
                + " alpha: " + a);
		// With no string or a non-positive size, no bitmap is made and null is returned.
		if ( strToRender == null || width <= 0 || height <= 0 )
			return stringBitmap;
		stringBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( stringBitmap );
		Paint paintBrush = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG );
		paintBrush.setColor( Color.rgb(r, g, b) );
		paintBrush.setAlpha( a );
		paintBrush.setTextSize( size );
		// A shadow is added only when an offset is positive; negative offsets alone draw no
		// shadow.
		if ( offsetX > 0 || offsetY > 0 )
			paintBrush.setShadowLayer( 1.0f, (int)offsetX, (int)offsetY, Color.argb(sa, sr, sg, sb) );
		
		// Any name containing "Helvetica" maps to the system sans-serif face, bold if the name
		// also contains "Bold". Any other name is loaded as a font file from the assets.
		if ( fontName.indexOf ( "Helvetica" ) >= 0 )
		{
			Typeface tf = Typeface.SANS_SERIF;
			int fontStyle = Typeface.NORMAL;
			if ( fontName.indexOf ( "Bold" ) >= 0 )
				fontStyle = Typeface.BOLD;
			paintBrush.setTypeface( Typeface.create(tf, fontStyle) );
		}
		else
		{
			paintBrush.setTypeface( Typeface.createFromAsset(ADMainActivity.getMainActivity().getAssets(), fontName) );
		}
		if ( maxNumOfLines == 1 )
			drawSingleLineString ( strToRender, canvas, width, height, paintBrush, alignment );
		else
			drawMultilineString( strToRender, canvas, width, height, paintBrush, alignment, maxNumOfLines, interlinePercentage );
		return stringBitmap;
	}
	
	private static void drawSingleLineString ( String strToRender, Canvas canvas, int width, int height, Paint paintBrush, int alignment )
	{
		Rect textBounds = new Rect();
		paintBrush.getTextBounds( sampleString, 0, sampleString.length(), textBounds );
		int x = 0;
		int y = 0;
		if ( alignment == ADStringRendererAlignment.Left.ordinal() )
		{
			paintBrush.setTextAlign( Paint.Align.LEFT );
		}
		else if ( alignment == ADStringRendererAlignment.Right.ordinal() )
		{
			x = width;
			paintBrush.setTextAlign( Paint.Align.RIGHT );
		}
		else
		{
			x = width / 2;
			paintBrush.setTextAlign( Paint.Align.CENTER );
		}
		// Centres the sample height: with height 40 and text 20 pixels tall, the baseline is at
		// 30.
		y = (textBounds.height() + height) / 2;
		canvas.drawText( strToRender, x, y, paintBrush );
	}
	
	// Word-wraps the string into lines that fit the width and draws them centred vertically
	private static void drawMultilineString ( String strToRender, Canvas canvas, int width, int height, Paint paintBrush, 
											  int alignment, int maxNumOfLines, int interlinePercentage )
	{
		Rect textBounds = new Rect();
		String[] lineStrings = strToRender.split(" ");
		// One slot more than the word count, so wrapping can never outgrow the array.
		String[] newLineStrings = new String [ lineStrings.length + 1 ];
		paintBrush.getTextBounds( sampleString, 0, sampleString.length(), textBounds );
		int x = 0;
		if ( alignment == ADStringRendererAlignment.Left.ordinal() )
		{
			paintBrush.setTextAlign( Paint.Align.LEFT );
		}
		else if ( alignment == ADStringRendererAlignment.Right.ordinal() )
		{
			x = width;
			paintBrush.setTextAlign( Paint.Align.RIGHT );
		}
		else
		{
			x = width / 2;
			paintBrush.setTextAlign( Paint.Align.CENTER );
		}
		// Read before the wrap loop, because that loop reuses textBounds for measuring. The height
		// is scaled only when above 100 percent: 20 pixels at 150 gives 30.
		int lineHeight = textBounds.height();
		if ( interlinePercentage > 100.0 )
		{
			lineHeight = (int)((interlinePercentage / 100.0) * textBounds.height());
		}
		int newLine = 0;
		// The first word starts line one, with no space in front, whatever its width.
		newLineStrings[newLine] = lineStrings[0];
		for ( int i = 1; i < lineStrings.length; i++ )
		{
			// A word joins its line after a space.
			String tmpLine = newLineStrings[newLine] + " " + lineStrings[i];
			paintBrush.getTextBounds( tmpLine, 0, tmpLine.length(), textBounds );
			int lineWidth = textBounds.width();
			// A word that would reach or pass the width starts a new line.
			if ( lineWidth < width )
			{
				newLineStrings[newLine] = newLineStrings[newLine] + " " +lineStrings[i];
			}
			else
			{
				// Stops wrapping once the limit is reached, dropping the remaining words. A limit
				// of 0 means unlimited lines.
				if ( newLine + 1 >= maxNumOfLines && maxNumOfLines != 0 )
					break;
				newLineStrings[++newLine] = lineStrings[i];
			}
		}
		// Turns the last line index into a line count.
		newLine++;
		if ( newLine <= 1 )
		{
			// When everything fits on one line, the whole original string is drawn with the
			// single-line layout.
			drawSingleLineString ( strToRender, canvas, width, height, paintBrush, alignment );
		}
		else
		{
			// Baseline of the first line: height 100 with 3 lines of 25 gives 37.
			int yoffset = (height - (newLine * lineHeight)) / 2 + lineHeight;
			for ( int i = 0; i < newLine; i++ )
			{
				canvas.drawText( newLineStrings[i], x, yoffset, paintBrush );
				yoffset += lineHeight;
			}
		}
	}
}
