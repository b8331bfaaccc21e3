// Stands in for Play Games services (not the real SDK): the leaderboard of loaded scores.
package com.google.android.gms.games.leaderboard;

public class Leaderboard {

	private final String _leaderboardId;

	Leaderboard(String leaderboardId) {
		_leaderboardId = leaderboardId;
	}

	public String getLeaderboardId() {
		return _leaderboardId;
	}
}
