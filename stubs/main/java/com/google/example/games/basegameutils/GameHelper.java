// Stands in for BaseGameUtils' GameHelper (not the real sample): signs the one local player in to the Play Games stand-in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesApiClient;

/**
 * Signing in needs an active network on the activity's device. A player who signed in stays so
 * until signOut or disconnect: onStop drops the connection and onStart makes it again. The
 * listener hears the outcome later on the main thread.
 */
public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {

		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity _activity;
	private GameHelperListener _listener = null;
	private GamesApiClient _client = null;
	private boolean _debugLog = false;
	// Signed in and not signed out since, connected or not
	private boolean _signedIn = false;
	private SignInError _signInError = null;
	private String _invitationId = null;

	// Only the games client is stood in for, whatever clients are asked
	public GameHelper(Activity activity, int clientsToUse) {
		_activity = activity;
	}

	public void enableDebugLog(boolean enabled) {
		_debugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		_listener = listener;
		_client = new GamesApiClient();
	}

	public GamesApiClient getApiClient() {
		return _client;
	}

	public void onStart(Activity activity) {
		_activity = activity;
		if (_signedIn && !_client.isConnected()) {
			connect();
		}
	}

	public void onStop() {
		_client.disconnect();
	}

	// The stand-in starts no screen of its own, so no result is for it
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public void beginUserInitiatedSignIn() {
		connect();
	}

	public void signOut() {
		_signedIn = false;
		_client.disconnect();
	}

	public void disconnect() {
		signOut();
	}

	public boolean isSignedIn() {
		return _client != null && _client.isConnected();
	}

	public boolean hasSignInError() {
		return _signInError != null;
	}

	public SignInError getSignInError() {
		return _signInError;
	}

	// An invitation that waited for the latest sign-in
	public boolean hasInvitation() {
		return _invitationId != null;
	}

	public String getInvitationId() {
		return _invitationId;
	}

	private void connect() {
		if (!networkAvailable()) {
			debugLog("sign-in failed: no active network");
			_signInError = new SignInError(ConnectionResult.NETWORK_ERROR);
			answer(false);
			return;
		}
		_signInError = null;
		_signedIn = true;
		_invitationId = _client.connect(_activity);
		debugLog("signed in");
		answer(true);
	}

	private boolean networkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	private void answer(final boolean succeeded) {
		final GameHelperListener listener = _listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (succeeded) {
					listener.onSignInSucceeded();
				} else {
					listener.onSignInFailed();
				}
			}
		});
	}

	private void debugLog(String message) {
		if (_debugLog) {
			Log.d("GameHelper", message);
		}
	}

	public static class SignInError {

		private final int _serviceErrorCode;

		SignInError(int serviceErrorCode) {
			_serviceErrorCode = serviceErrorCode;
		}

		// A ConnectionResult error code
		public int getServiceErrorCode() {
			return _serviceErrorCode;
		}
	}
}
