// Stands in for Play Games services (not the real SDK): the scores of a load.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {

	private final List<LeaderboardScore> _scores;

	LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		_scores = new ArrayList<LeaderboardScore>(scores);
	}

	public int getCount() {
		return _scores.size();
	}

	public LeaderboardScore get(int position) {
		return _scores.get(position);
	}

	// A closed buffer is empty
	public void close() {
		_scores.clear();
	}
}
