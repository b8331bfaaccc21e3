// Stands in for Play Games services (not the real SDK): a player of the in-memory game service.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {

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

	// The stand-in's own image addresses; nothing serves them
	public Uri getIconImageUri() {
		return imageUri("icon");
	}

	public Uri getHiResImageUri() {
		return imageUri("hires");
	}

	private Uri imageUri(String size) {
		return new Uri.Builder().scheme("content").authority("com.google.android.gms.games.standin")
				.appendPath("players").appendPath(_playerId).appendPath(size).build();
	}
}
