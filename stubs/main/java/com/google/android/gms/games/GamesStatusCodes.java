// Stands in for Play Games services (not the real SDK): the status codes of game results.
package com.google.android.gms.games;

public final class GamesStatusCodes {

	// Zero, so that the real Status counts it a success
	public static final int STATUS_OK = 0;
	public static final int STATUS_INTERNAL_ERROR = 1;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
	public static final int STATUS_NETWORK_ERROR_OPERATION_DEFERRED = 5;
	public static final int STATUS_LICENSE_CHECK_FAILED = 7;

	private GamesStatusCodes() {
	}
}
