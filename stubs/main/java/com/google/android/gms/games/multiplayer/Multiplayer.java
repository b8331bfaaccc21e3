// Stands in for Play Games services (not the real SDK): the extras of the multiplayer screens' results.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

	public static final String EXTRA_INVITATION = "com.google.android.gms.games.MULTIPLAYER_INVITATION";
	public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "com.google.android.gms.games.MIN_AUTOMATCH_PLAYERS";
	public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "com.google.android.gms.games.MAX_AUTOMATCH_PLAYERS";

	private Multiplayer() {
	}
}
