/*
 * Wraps a mutable StringBuilder behind a text API whose search, substring, replace, append and
 * number-parsing methods all read or edit that one builder in place. Text can come from another
 * string, from UTF-8 bytes, or from a file looked up first among the app assets and then among the
 * app's private files. The file constructor leaves the builder null when neither source can be
 * read, and loaded() reports that. writeToFile stores the current text as UTF-8 in a private app
 * file.
 */
package com.dalbetro.japppipe;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class ADString 
{
	private StringBuilder		_internalString = null;
	
	public ADString ( int capacity )
	{
		ADLog.d ( this, "japppipe", "creating java ADString!!!");
		_internalString = new StringBuilder ( capacity );
	}
	
	public ADString ( String string )
	{
		ADLog.d ( this, "japppipe", "creating java ADString from string " + string);
		_internalString = new StringBuilder ( string );
	}

	public ADString ( ADString string )
	{
		ADLog.d ( this, "japppipe", "creating java ADString from ADString " + string);
		_internalString = new StringBuilder ( string.toString() );
	}
	
	public ADString ( CharSequence charSeq )
	{
		ADLog.d ( this, "japppipe", "creating java ADString from charSeq " + charSeq);
		_internalString = new StringBuilder ( charSeq );
	}
	
	/**
	 * Decodes the bytes as UTF-8, falling back to the platform default charset if UTF-8 is
	 * reported as unsupported.
	 */
	public ADString ( byte [] bytes )
	{
		try 
		{
			_internalString = new StringBuilder ( new String(bytes, "UTF-8") );
		} 
		catch (UnsupportedEncodingException e) 
		{
			_internalString = new StringBuilder ( new String(bytes) );
		}
	}
	
	public ADString ( char character )
	{
		_internalString = new StringBuilder ( String.valueOf(character) );
	}
	
	/**
	 * Copies length characters starting at from, using the subString rules, so a negative length
	 * copies to the end.
	 */
	public ADString ( ADString string, int from, int length )
	{
		this ( string.subString(from, length) );
	}

    // Reads the file from the assets first, then from the app's private files
    public ADString ( ADString filename, boolean bundle )
    {
        ADLog.i ( this, "japppipe", "creating java ADString from file named " + filename);

        // Kept outside the try so that the finally block can close whichever stream was opened
        // last.
        InputStream fileStream = null;
        try
        {
            fileStream = ADMainActivity.getMainActivity().getAssets().open(filename.toString());
            _internalString = new StringBuilder ( ADString.readFromFile( fileStream ) );
        }
        catch ( IOException ioEx1 )
        {
            // Close the asset stream before fileStream is reassigned, because the finally block only
            // closes whichever stream the variable holds last.
            if ( fileStream != null )
            {
                try
                {
                    fileStream.close();
                }
                catch ( IOException ignore ) { }
            }

            try
            {
                fileStream = ADMainActivity.getMainActivity().openFileInput( filename.toString() );
                _internalString = new StringBuilder ( ADString.readFromFile( fileStream ) );
            }
            catch ( IOException ioEx2 )
            {
               ADLog.w ( null, "japppipe", "Generic error while reading from file:" + ioEx2.getMessage() );
               // A null builder marks the load as failed; loaded() returns false and toString
               // falls back to Object's form.
               _internalString = null;
            }
        }
        finally
        {
            if ( fileStream != null )
            {
                try
                {
                    fileStream.close();
                }
                catch ( IOException ignore ) { }
            }
        }
    }

	
	public boolean loaded ()
	{
		return _internalString != null;
	}
	
	public char [] getCharacters()
	{
		return _internalString.toString().toCharArray();
	}
	
	/**
	 * Encodes as UTF-8, the same charset the byte-array constructor decodes, so the two
	 * round-trip.
	 */
	public byte [] getBytes()
	{
		byte [] byteArray = null;
		try 
		{
			byteArray = _internalString.toString().getBytes ( "UTF-8" );
		} 
		catch (UnsupportedEncodingException e) 
		{
			byteArray = _internalString.toString().getBytes();
		}
		return byteArray;
	}
	
	public  boolean startsWith ( ADString string )
	{
		return startsWith ( string.toString() );
	}
	
	public  boolean startsWith ( String string )
	{
		// The length check stops substring from going past the end when the prefix is longer than
		// this text.
		return _internalString.length() >= string.length() && _internalString.substring(0, string.length()).equals( string );
	}
	
	public void copy ( ADString string )
	{
		_internalString = new StringBuilder ( string.toString() );
	}
	
	/**
	 * Compares case-sensitively, through isEqualToString.
	 */
	public boolean isEqual ( ADString other )
	{
		return isEqualToString ( other );
	}
	
	public void setLength ( int length )
	{
		_internalString.setLength( length );
	}
	
	public int length ()
	{
		return _internalString.length();
	}
	
	/**
	 * The result is relative to from, not to the start of the text: in "abcabc", searching 'c'
	 * from 3 gives 2. A negative length searches to the end.
	 */
	public int indexOfCharacter ( char character, int from, int length )
	{
		if ( length < 0 )
			length = _internalString.length() - from;
		return _internalString.substring ( from, from+length ).indexOf ( String.valueOf(character) );
	}

	public int indexOfString ( ADString string )
	{
		return _internalString.indexOf ( string.toString() );
	}
	
	public int indexOfString ( String string )
	{
		return _internalString.indexOf ( string );
	}

	/**
	 * Like indexOfCharacter, the returned position counts from from, and a negative length means
	 * to the end.
	 */
	public int indexOfCharacterBackSearch ( char character, int from, int length )
	{
		if ( length < 0 )
			length = _internalString.length() - from;
		return _internalString.substring ( from, from+length ).lastIndexOf ( String.valueOf(character) );
	}

	public int indexOfStringBackSearch ( ADString string )
	{
		return _internalString.lastIndexOf ( string.toString() );
	}
	
	public int indexOfString ( ADString string, int from )
	{
		return _internalString.indexOf ( string.toString(), from );
	}
	
	/**
	 * The index is relative to from, because the search runs on the extracted substring.
	 */
	public int indexOfString ( ADString string, int from, int length )
	{
		if ( length < 0 )
			length = _internalString.length() - from;
		return _internalString.substring ( from, from+length ).indexOf ( string.toString() );
	}
	
	public char characterAtIndex ( int index )
	{
		return _internalString.charAt( index );
	}
	
	/**
	 * A negative length takes everything from from to the end: "hello".subString(1, 3) is "ell",
	 * and subString(1, -1) is "ello".
	 */
	public ADString subString ( int from, int length )
	{
		if ( length < 0 )
			return new ADString ( _internalString.substring ( from) );
		return new ADString ( _internalString.substring ( from, from+length ) );
	}
	
	public int replaceStringWithCharacter ( ADString match, char character )
	{
		return replaceStrings ( match, new ADString ( String.valueOf(character) ) );
	}
	
	public boolean isEqualToString ( ADString other )
	{
		return isEqualToString ( other, false );
	}
	
	public boolean isEqualToString ( String other )
	{
		return isEqualToString ( other, false );
	}
	
	public boolean isEqualToString ( ADString other, boolean caseInsensitive )
	{
        ADLog.i ( this, "japppipe", "this: " + this.toString() + " other: " + other + " caseIns " + caseInsensitive);
		return  caseInsensitive ? other.toString().equalsIgnoreCase( this.toString() ) :
								  other.toString().equals( this.toString() );
	}
	
	public boolean isEqualToString ( String other, boolean caseInsensitive )
	{
		return  caseInsensitive ? other.equalsIgnoreCase( this.toString() ) :
								  other.equals( this.toString() );
	}
	
	/**
	 * Replaces every match from left to right, in place, and returns the count. With null
	 * arguments or an empty match it returns 0.
	 */
	public int replaceStrings ( ADString match, ADString replacement )
	{
		int index = 0, start = 0;
		
		if ( match == null || replacement == null || match.length() == 0 )
			return 0;
		int replacementLen = replacement.length();
		int matchLen = match.length();
		int numOfReplacements = 0;
		while ( index >= 0 )
		{
			index = indexOfString ( match, start );
			if ( index >= 0 )
			{
				_internalString.replace ( index, index + matchLen, replacement.toString() );
				// Resuming after the inserted text keeps the replacement from being matched again.
				// Replacing "a" with "bb" in "aaa" gives starts 2, 4, 6, the result "bbbbbb" and a
				// count of 3.
				start = index + replacementLen;
				numOfReplacements++;
			}
			else
				break;
		}
		return numOfReplacements;
	}

    public void appendString ( ADString string )
    {
        ADLog.i ( this, "japppipe", "appending to current string " + string );
        if ( string != null )
            _internalString.append( string.toString() );
        ADLog.i ( this, "japppipe", "appended result " + this.toString() );
    }

    /**
     * Null is ignored instead of appending the word "null".
     */
    public void appendString ( String string )
    {
        if ( string != null )
            _internalString.append( string );
    }

    /**
     * Appends length characters of the other string starting at start; the range must lie inside
     * that string.
     */
    public void appendSubString ( ADString string, int start, int length )
    {
        ADLog.i ( this, "japppipe", "appending to current string " + string );
        if ( string != null )
            _internalString.append( string._internalString.substring(start, start + length) );
        ADLog.i ( this, "japppipe", "appended result " + this.toString() );
    }

    public void appendInt ( int integer )
	{
		ADLog.i ( this, "japppipe", "appending int " + integer );
		_internalString.append ( integer );
		ADLog.i ( this, "japppipe", "appended result " + this.toString() );
	}
	
	public void appendHex ( int hex )
	{
		ADLog.i ( this, "japppipe", "appending hex " + hex );
		// Lower-case hex with no prefix: 255 gives "ff", and negative values give their
		// two's-complement digits, so -1 gives "ffffffff".
		String hexString = String.format("%x", hex);
		_internalString.append( hexString );
		ADLog.i ( this, "japppipe", "appended result " + this.toString() );
	}
	
	public void appendFloat ( float floatNumber, int precision )
	{
		ADLog.i ( this, "japppipe", "appending float " + floatNumber );
		String floatString = "";
		// Precision 2 turns 3.14159 into "3.14". A negative precision uses the %f default of six
		// decimals.
		if ( precision >= 0 )
			floatString = String.format( "%." + precision + "f", floatNumber );
		else
			floatString = String.format( "%f", floatNumber );
		_internalString.append( floatString );
		ADLog.i ( this, "japppipe", "appended result " + this.toString() );

	}
	
	public int intValue ()
	{
		// The whole text must be a number; otherwise Integer.parseInt throws
		// NumberFormatException, as do the double and float parsers below.
		return Integer.parseInt( new String( _internalString ) );
	}
	
	public double doubleValue ()
	{
		return Double.parseDouble( new String( _internalString ) );
	}
	
	public float floatValue ()
	{
		return Float.parseFloat( new String( _internalString ) );
	}

	/**
	 * Decodes with the platform default charset in 512-char reads until the end of the stream.
	 * The caller owns and closes the stream.
	 */
	private static StringBuffer readFromFile ( InputStream liveInputStream ) throws IOException
	{
		ADLog.i ( null, "japppipe", "Reading from file..." );
		BufferedReader bufReader = new BufferedReader ( new InputStreamReader ( liveInputStream ) );
		char [] buf = new char [ 512 ];
		int numOfReadChars = 0;
		StringBuffer returnBuffer = new StringBuffer();
		do {
			// read returns -1 only at end of stream; a count of 0 appends nothing and loops again.
			numOfReadChars = bufReader.read ( buf, 0, buf.length );
			if ( numOfReadChars > 0 )
				returnBuffer.append( buf, 0, numOfReadChars );
		} while ( numOfReadChars != -1 );
		ADLog.i( null, "japppipe", returnBuffer.toString() );
		return returnBuffer;
	}
	
	public void writeToFile ( ADString fileName )
	{
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		try 
		{
			// MODE_PRIVATE replaces any existing file of that name with the new content.
			fos = ADMainActivity.getMainActivity().openFileOutput ( fileName.toString(), Context.MODE_PRIVATE );
			writer = new OutputStreamWriter ( fos, "UTF-8" );
			writer.write( this.toString() );
		} 
		catch ( FileNotFoundException fileNotFoundEx ) 
		{
			ADLog.w ( this, "japppipe", "Write file not found: " + fileNotFoundEx.getMessage() );
		}
		catch ( IOException ioEx )
		{
			ADLog.w ( this, "japppipe", "Generic error while writing on file: " + ioEx.getMessage() );
		}
		finally
		{
			if ( writer != null )
			{
				try 
				{
					// Closing the writer flushes its buffered characters into fos; closing fos
					// again afterwards is harmless.
					writer.close();
				} 
				catch (IOException e) 
				{}
			}
			if ( fos != null )
			{
				try 
				{
					fos.close();
				} 
				catch (IOException e) 
				{}
			}
		}
	}

    public void      printDebug() { ADLog.d ( this, "japppipe", toString() ); }

	public String toString()
	{
        return _internalString != null ? _internalString.toString() : super.toString();
	}
	
}
