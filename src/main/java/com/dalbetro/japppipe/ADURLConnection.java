package com.dalbetro.japppipe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * This class implements the basic NSURLConnection (Cocoa Touch) functionality:
 * It manages a server http connection and communicates back to native code either the state or an error.
 */

public class ADURLConnection
{
	/**
	 * Constants reach native code by ordinal (None 0, Generic 1, ConnectionUnavailable 2), so
	 * reordering them changes what native code receives.
	 */
	public static enum ADURLConnectionErrorType
	{
		ADURLConnectionError_None,
		ADURLConnectionError_Generic,
		ADURLConnectionError_ConnectionUnavailable
	}
	
	/**
	 * Native handle passed back in every callback. It stays 0 until setDeputy is called.
	 */
	long _connectionDeputy = 0;
	
	public void setDeputy(long deputyOwner)
	{
		this._connectionDeputy = deputyOwner;
	}
	
	public native void nativeConnectionDidFail(long deputy, int errorType);
	public native void nativeConnectionDidStartLoading(long deputy);
	public native void nativeConnectionDidFinishLoading(long deputy, int responseCode, byte[] body, int bodyLength);
	
	/**
	 * Runs the whole request on the calling thread and blocks for up to the connect and read
	 * timeouts. Native code gets exactly one final callback: nativeConnectionDidFail or
	 * nativeConnectionDidFinishLoading.
	 */
	public void startRequest(String urlString, String requestMessage)
	{
		ADURLConnectionErrorType errorType = ADURLConnectionErrorType.ADURLConnectionError_None;
		URL url = null;
	    try
	    {
	        url = new URL(urlString);
	    }
	    catch (MalformedURLException e)
	    {
	        ADLog.w(this, "japppipe", "Malformed URL: "+ urlString);
	        // A malformed URL fails before nativeConnectionDidStartLoading, so native code sees a
	        // failure with no start.
	        nativeConnectionDidFail(this._connectionDeputy, ADURLConnectionErrorType.ADURLConnectionError_Generic.ordinal());
	        return;
	    }
	    
	    
	    nativeConnectionDidStartLoading(this._connectionDeputy);
	    
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		// Overwritten by getResponseCode before outbuf is created, so this default never reaches
		// native code.
		int replyHttpResultCode = 200;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outbuf = null;
		request:
		try
		{
			
			try
			{
				ADLog.i(this, "japppipe", "opening connection...");
				urlConnection = (HttpURLConnection) url.openConnection();
				ADLog.i(this, "japppipe", "...connection opened!");
			}
			catch (IOException e2)
			{
				ADLog.w(this, "japppipe", "Unable to open connection to URL: "+ url);
				errorType = ADURLConnectionErrorType.ADURLConnectionError_ConnectionUnavailable;
				throw e2;
			}
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("connection", "close");
			// Asks for an uncompressed body, so the bytes handed to native code are the payload as
			// sent.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			
			
			
			urlConnection.setDoInput(true); //can read
			
			// 90000 ms is 90 s, applied separately to connecting and to each blocking read.
			urlConnection.setConnectTimeout(90000);
			urlConnection.setReadTimeout(90000);
			
			ADLog.i(this, "japppipe", "connection input mode set!");
			
			if (requestMessage != null)
			{
			    try
			    {
	                // Get the body of the request that will be posted to the server
	                byte[] body = requestMessage.getBytes("UTF-8");
	                
	                urlConnection.setDoOutput(true); //can write
	                
	                urlConnection.setRequestProperty("content-type", "text/plain; charset=\"utf-8\"");
	                
	                // Set the Content-Length to the size of the body of the request
	                urlConnection.setRequestProperty("content-length", ""+body.length);
	                // With fixed-length streaming, writing more or fewer than body.length bytes
	                // fails the request.
	                urlConnection.setFixedLengthStreamingMode(body.length); //set post request body size
	                // Get the output stream to be able to write data to it
	                ADLog.i(this, "japppipe", "..going to write!");
	                out = new BufferedOutputStream(urlConnection.getOutputStream());
	                // Write the body data to the output stream
	                out.write(body);	                
	                // Flush the stream to make sure data is written out
	                out.flush();
	                ADLog.i(this, "japppipe", "Connection output mode and content set!");
			    }
		        catch (UnsupportedEncodingException e)
		        {
		            ADLog.i(this, "japppipe", "Unable encode UTF8 string for body:\"" + requestMessage + "\"");
		            errorType = ADURLConnectionErrorType.ADURLConnectionError_Generic;
		            throw e;
		        }
		        catch (ProtocolException e)
		        {
		            ADLog.i(this, "japppipe", "Unable to post request body:\"" + requestMessage + "\" to URL: " + url + " due to Protocol Exception");
		            errorType = ADURLConnectionErrorType.ADURLConnectionError_ConnectionUnavailable;
		            throw e;
		        }
		        catch (IOException e)
		        {
		            ADLog.i(this, "japppipe", "Unable to post request body:\"" + requestMessage + "\" to URL: " + url + " due to IOException");
		            errorType = ADURLConnectionErrorType.ADURLConnectionError_ConnectionUnavailable;
		            throw e;
		        }
		        finally 
		        {
		            // If there is an output stream, make sure it got properly closed
		            if (out != null) 
		            {
		                out.close();
		            }
		        }
			}
			if(errorType != ADURLConnectionErrorType.ADURLConnectionError_None) {
				break request;
			}
			try
			{
				urlConnection.connect();
			}
			catch (IOException e)
			{
				ADLog.w(this, "japppipe", "Unable to connect to URL: "+ url);
				errorType = ADURLConnectionErrorType.ADURLConnectionError_ConnectionUnavailable;
				throw e;
			}
			int length = 0;
			InputStream in;
			try
			{
				ADLog.i(this, "japppipe", "trying getting input stream from connection...");
				in = new BufferedInputStream(urlConnection.getInputStream());
				ADLog.i(this, "japppipe", "...input stream got!");
			}
			catch (IOException e)
			{
			    ADLog.i(this, "japppipe", "Unable to open response stream from URL: " + url);
			    errorType = ADURLConnectionErrorType.ADURLConnectionError_Generic;
				throw e;
			}
			if(ADMainActivity.AD_DEBUG) {	// Returns an unmodifiable Map mapping header keys to a List of header values for the url connection.					
				Map<String, List<String>> fields = urlConnection.getHeaderFields();

				for (String field : fields.keySet()) { 
				    List<String> val = fields.get(field);
				    ADLog.i(this, "japppipe", "Field: " + field + " val: ");
				    for (String p : val) { 
				    	ADLog.i(this, "japppipe", "" + p);
				    }
				}
			}
			replyHttpResultCode = urlConnection.getResponseCode();
			outbuf = new ByteArrayOutputStream();
			
			
			// Read input stream completely
			ADLog.i(this, "japppipe", "reading from input stream...");

		    try
		    {
				while (true) 
				{
					length = in.read(buffer);
					if (length == -1)
					{
						break;
					}
					outbuf.write(buffer, 0, length);
				}
		    }
            catch (IOException e)
            {
                ADLog.i(this, "japppipe", "Error while reading response from  URL: " + url);
                errorType = ADURLConnectionErrorType.ADURLConnectionError_Generic;
                throw e;
            }
		    finally
		    {
		        if (in != null)
		        {
		            in.close();
		        }
		    }
			if(ADMainActivity.AD_DEBUG) {
				ADLog.i(this, "japppipe", "...input stream read with " + outbuf.size() + " bytes!");
			}
		}
		catch (Exception e)
		{
			// The failure is reported below through errorType
		}
		finally
		{
			ADLog.i(this, "japppipe", "disconnecting...");
			if(urlConnection != null)
				urlConnection.disconnect();
		}
		// outbuf is still null when a step that sets no error type throws. In that case the
		// reported type is None.
		if(errorType != ADURLConnectionErrorType.ADURLConnectionError_None || outbuf == null) {
			nativeConnectionDidFail(this._connectionDeputy, errorType.ordinal());
			return;
		}		
		// bodyLength always equals the array length.
		nativeConnectionDidFinishLoading(this._connectionDeputy, replyHttpResultCode, outbuf.toByteArray(), outbuf.size());
 
	}
}
