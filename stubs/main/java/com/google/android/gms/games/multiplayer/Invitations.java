// Stands in for Play Games services (not the real SDK): the local player's invitations.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesApiClient;

/**
 * Invitations come from GamesApiClient.inviteLocalPlayer, the stand-in's own call.
 */
public class Invitations {

	public Intent getInvitationInboxIntent(GamesApiClient client) {
		return new Intent(Games.ACTION_SHOW_INVITATIONS);
	}

	public void registerInvitationListener(GamesApiClient client, OnInvitationReceivedListener listener) {
		client.setInvitationListener(listener);
	}
}
