// Stands in for Play Games services (not the real SDK): the signed-in player.
package com.google.android.gms.games;

public class Players {

	// Null while the client is not connected
	public Player getCurrentPlayer(GamesApiClient client) {
		return client.isConnected() ? client.getLocalPlayer() : null;
	}

	public String getCurrentPlayerId(GamesApiClient client) {
		Player player = getCurrentPlayer(client);
		return player != null ? player.getPlayerId() : null;
	}
}
