// Stands in for Play Games services (not the real SDK): a player's score on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {

	private final Player _scoreHolder;
	private final long _rawScore;
	private final long _rank;

	// rank counts from 1; 0 for a stored score not yet ranked
	LeaderboardScore(Player scoreHolder, long rawScore, long rank) {
		_scoreHolder = scoreHolder;
		_rawScore = rawScore;
		_rank = rank;
	}

	public Player getScoreHolder() {
		return _scoreHolder;
	}

	public String getScoreHolderDisplayName() {
		return _scoreHolder.getDisplayName();
	}

	public long getRawScore() {
		return _rawScore;
	}

	public long getRank() {
		return _rank;
	}
}
