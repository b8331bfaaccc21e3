// Stands in for Play Games services (not the real SDK): a player's place in a room.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class Participant {

	private final String _participantId;
	private final Player _player;

	public Participant(String participantId, Player player) {
		_participantId = participantId;
		_player = player;
	}

	public String getParticipantId() {
		return _participantId;
	}

	public Player getPlayer() {
		return _player;
	}

	public String getDisplayName() {
		return _player.getDisplayName();
	}

	// Everyone in a room of the in-memory service connects
	public boolean isConnectedToRoom() {
		return true;
	}

	public Uri getIconImageUri() {
		return _player.getIconImageUri();
	}

	public Uri getHiResImageUri() {
		return _player.getHiResImageUri();
	}
}
