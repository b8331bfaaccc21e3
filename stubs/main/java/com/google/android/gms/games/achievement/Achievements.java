// Stands in for Play Games services (not the real SDK): the local player's achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesApiClient;
import com.google.android.gms.games.GamesPendingResult;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps achievements only in the given GamesApiClient's memory, never on a server: unlockImmediate
 * and reveal write its id-to-state map, and load copies that map, each under the map's lock.
 */
public class Achievements {

	public Intent getAchievementsIntent(GamesApiClient client) {
		return new Intent(Games.ACTION_SHOW_ACHIEVEMENTS);
	}

	// Lists the achievements revealed or unlocked, in the order first recorded
	public PendingResult<LoadAchievementsResult> load(GamesApiClient client, boolean forceReload) {
		// forceReload is ignored, since the states live only in this client's memory, unlike the
		// real service, which may refetch them when it is set.
		ArrayList<Achievement> achievements = new ArrayList<Achievement>();
		LinkedHashMap<String, Integer> states = client.getAchievementStates();
		synchronized (states) {
			for (Map.Entry<String, Integer> entry : states.entrySet()) {
				achievements.add(new Achievement(entry.getKey(), entry.getValue()));
			}
		}
		return new GamesPendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
				new Status(GamesStatusCodes.STATUS_OK), new AchievementBuffer(achievements)));
	}

	public PendingResult<UpdateAchievementResult> unlockImmediate(GamesApiClient client, String id) {
		if (TextUtils.isEmpty(id)) {
			return new GamesPendingResult<UpdateAchievementResult>(
					new UpdateAchievementResult(new Status(GamesStatusCodes.STATUS_INTERNAL_ERROR), id));
		}
		LinkedHashMap<String, Integer> states = client.getAchievementStates();
		synchronized (states) {
			states.put(id, Achievement.STATE_UNLOCKED);
		}
		return new GamesPendingResult<UpdateAchievementResult>(
				new UpdateAchievementResult(new Status(GamesStatusCodes.STATUS_OK), id));
	}

	// Revealing an unlocked achievement leaves it unlocked; an empty id records nothing
	public void reveal(GamesApiClient client, String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		LinkedHashMap<String, Integer> states = client.getAchievementStates();
		synchronized (states) {
			if (!states.containsKey(id)) {
				states.put(id, Achievement.STATE_REVEALED);
			}
		}
	}

	public static class LoadAchievementsResult implements Result, Releasable {

		private final Status _status;
		private final AchievementBuffer _achievements;

		LoadAchievementsResult(Status status, AchievementBuffer achievements) {
			_status = status;
			_achievements = achievements;
		}

		@Override
		public Status getStatus() {
			return _status;
		}

		public AchievementBuffer getAchievements() {
			return _achievements;
		}

		@Override
		public void release() {
			_achievements.close();
		}
	}

	public static class UpdateAchievementResult implements Result {

		private final Status _status;
		private final String _achievementId;

		UpdateAchievementResult(Status status, String achievementId) {
			_status = status;
			_achievementId = achievementId;
		}

		@Override
		public Status getStatus() {
			return _status;
		}

		public String getAchievementId() {
			return _achievementId;
		}
	}
}
