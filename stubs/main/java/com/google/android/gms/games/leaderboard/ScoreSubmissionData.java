// Stands in for Play Games services (not the real SDK): what a score submission stored.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {

	private final String _leaderboardId;
	private final Result _result;

	ScoreSubmissionData(String leaderboardId, long storedScore) {
		_leaderboardId = leaderboardId;
		_result = new Result(storedScore);
	}

	public String getLeaderboardId() {
		return _leaderboardId;
	}

	// The service keeps one best score per player, whatever the time span
	public Result getScoreResult(int timeSpan) {
		return _result;
	}

	public static final class Result {

		public final long rawScore;

		Result(long rawScore) {
			this.rawScore = rawScore;
		}
	}
}
