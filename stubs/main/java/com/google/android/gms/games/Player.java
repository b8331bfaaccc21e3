// Stands in for Play Games services (not the real SDK): a player of the in-memory game service.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {

	// The authority of the stand-in's player image Uris, which PlayerImageReceiver serves
	static final String IMAGE_AUTHORITY = "com.google.android.gms.games.standin";

	private final String _playerId;
	private final String _displayName;

	public Player(String playerId, String displayName) {
		_playerId = playerId;
		_displayName = displayName;
	}

	public String getPlayerId() {
		return _playerId;
	}

	public String getDisplayName() {
		return _displayName;
	}

	// The stand-in's own image addresses, served by PlayerImageReceiver while the client connects
	public Uri getIconImageUri() {
		return imageUri("icon");
	}

	public Uri getHiResImageUri() {
		return imageUri("hires");
	}

	private Uri imageUri(String size) {
		return new Uri.Builder().scheme("content").authority(IMAGE_AUTHORITY)
				.appendPath("players").appendPath(_playerId).appendPath(size).build();
	}
}
