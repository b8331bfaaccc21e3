// Stands in for Play Games services (not the real SDK): the entry points of the games API.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {

	public static final String EXTRA_PLAYER_IDS = "com.google.android.gms.games.PLAYER_IDS";

	// The actions of the game screens' Intents, the stand-in's own
	public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.standin.SHOW_ALL_LEADERBOARDS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.standin.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.standin.SELECT_OPPONENTS";
	public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.standin.SHOW_INVITATIONS";
	public static final String ACTION_SHOW_WAITING_ROOM = "com.google.android.gms.games.standin.SHOW_WAITING_ROOM";

	// The leaderboard and time span that the one-leaderboard screen shows
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.standin.LEADERBOARD_ID";
	public static final String EXTRA_TIME_SPAN = "com.google.android.gms.games.standin.TIME_SPAN";

	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
	public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
	public static final Invitations Invitations = new Invitations();
	public static final Players Players = new Players();

	private Games() {
	}

	// The stand-in shows no popups, so there is nothing to place
	public static void setGravityForPopups(GamesApiClient client, int gravity) {
	}

	public static final class GamesOptions {

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {

			// The stand-in shows no connecting popup
			public Builder setShowConnectingPopup(boolean showConnectingPopup) {
				return this;
			}
		}
	}
}
