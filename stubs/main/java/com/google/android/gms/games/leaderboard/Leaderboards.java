// Stands in for Play Games services (not the real SDK): the leaderboards, each keeping every player's best score.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesApiClient;
import com.google.android.gms.games.GamesPendingResult;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Time spans and collections are accepted but not told apart: a leaderboard keeps one best score
 * per player. An empty leaderboard id fails with STATUS_INTERNAL_ERROR.
 */
public class Leaderboards {

	public Intent getAllLeaderboardsIntent(GamesApiClient client) {
		return new Intent(Games.ACTION_SHOW_ALL_LEADERBOARDS);
	}

	public Intent getLeaderboardIntent(GamesApiClient client, String leaderboardId, int timeSpan, int collection) {
		Intent intent = new Intent(Games.ACTION_SHOW_LEADERBOARD);
		intent.putExtra(Games.EXTRA_LEADERBOARD_ID, leaderboardId);
		intent.putExtra(Games.EXTRA_TIME_SPAN, timeSpan);
		return intent;
	}

	// The local player's ranked score, or none if the player has no score there
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GamesApiClient client,
			String leaderboardId, int timeSpan, int collection) {
		if (TextUtils.isEmpty(leaderboardId)) {
			return new GamesPendingResult<LoadPlayerScoreResult>(
					new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_INTERNAL_ERROR), null));
		}
		LeaderboardScore playerScore = null;
		String playerId = client.getLocalPlayer().getPlayerId();
		for (LeaderboardScore score : ranked(client, leaderboardId)) {
			if (score.getScoreHolder().getPlayerId().equals(playerId)) {
				playerScore = score;
			}
		}
		return new GamesPendingResult<LoadPlayerScoreResult>(
				new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_OK), playerScore));
	}

	// Up to maxResults scores, highest first
	public PendingResult<LoadScoresResult> loadTopScores(GamesApiClient client, String leaderboardId,
			int timeSpan, int collection, int maxResults, boolean forceReload) {
		// forceReload is ignored because scores are read from the client's store on every call,
		// whereas the real service uses it to choose between cached and fresh data; nor is
		// maxResults held to the real range of 1 to 25, so a maxResults of 0 gives an empty
		// buffer.
		ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		int statusCode = GamesStatusCodes.STATUS_INTERNAL_ERROR;
		if (!TextUtils.isEmpty(leaderboardId)) {
			scores = ranked(client, leaderboardId);
			if (scores.size() > maxResults) {
				scores = new ArrayList<LeaderboardScore>(scores.subList(0, maxResults));
			}
			statusCode = GamesStatusCodes.STATUS_OK;
		}
		return new GamesPendingResult<LoadScoresResult>(new LoadScoresResult(new Status(statusCode),
				new Leaderboard(leaderboardId), new LeaderboardScoreBuffer(scores)));
	}

	// Keeps the score if it beats the local player's best and answers the best as stored
	public PendingResult<SubmitScoreResult> submitScoreImmediate(GamesApiClient client, String leaderboardId, long score) {
		if (TextUtils.isEmpty(leaderboardId)) {
			return new GamesPendingResult<SubmitScoreResult>(
					new SubmitScoreResult(new Status(GamesStatusCodes.STATUS_INTERNAL_ERROR), null));
		}
		Player player = client.getLocalPlayer();
		HashMap<String, LeaderboardScore> best = client.getLeaderboard(leaderboardId);
		LeaderboardScore stored = best.get(player.getPlayerId());
		if (stored == null || score > stored.getRawScore()) {
			stored = new LeaderboardScore(player, score, 0);
			best.put(player.getPlayerId(), stored);
		}
		return new GamesPendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(GamesStatusCodes.STATUS_OK),
				new ScoreSubmissionData(leaderboardId, stored.getRawScore())));
	}

	// The best scores of the leaderboard, highest first, ranked from 1
	private static ArrayList<LeaderboardScore> ranked(GamesApiClient client, String leaderboardId) {
		ArrayList<LeaderboardScore> best = new ArrayList<LeaderboardScore>(client.getLeaderboard(leaderboardId).values());
		Collections.sort(best, new Comparator<LeaderboardScore>() {
			@Override
			public int compare(LeaderboardScore a, LeaderboardScore b) {
				return Long.compare(b.getRawScore(), a.getRawScore());
			}
		});
		ArrayList<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
		for (int i = 0; i < best.size(); i++) {
			ranked.add(new LeaderboardScore(best.get(i).getScoreHolder(), best.get(i).getRawScore(), i + 1));
		}
		return ranked;
	}

	public static class LoadScoresResult implements Result {

		private final Status _status;
		private final Leaderboard _leaderboard;
		private final LeaderboardScoreBuffer _scores;

		LoadScoresResult(Status status, Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
			_status = status;
			_leaderboard = leaderboard;
			_scores = scores;
		}

		@Override
		public Status getStatus() {
			return _status;
		}

		public Leaderboard getLeaderboard() {
			return _leaderboard;
		}

		public LeaderboardScoreBuffer getScores() {
			return _scores;
		}
	}

	public static class LoadPlayerScoreResult implements Result {

		private final Status _status;
		private final LeaderboardScore _score;

		LoadPlayerScoreResult(Status status, LeaderboardScore score) {
			_status = status;
			_score = score;
		}

		@Override
		public Status getStatus() {
			return _status;
		}

		public LeaderboardScore getScore() {
			return _score;
		}
	}

	public static class SubmitScoreResult implements Result {

		private final Status _status;
		private final ScoreSubmissionData _scoreData;

		SubmitScoreResult(Status status, ScoreSubmissionData scoreData) {
			_status = status;
			_scoreData = scoreData;
		}

		@Override
		public Status getStatus() {
			return _status;
		}

		public ScoreSubmissionData getScoreData() {
			return _scoreData;
		}
	}
}
