// Stands in for Play Games services (not the real SDK): an achievement of the local player.
package com.google.android.gms.games.achievement;

public class Achievement {

	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String _achievementId;
	private final int _state;

	Achievement(String achievementId, int state) {
		_achievementId = achievementId;
		_state = state;
	}

	public String getAchievementId() {
		return _achievementId;
	}

	// The service knows an achievement only by its id, which also names it
	public String getName() {
		return _achievementId;
	}

	public String getDescription() {
		return "";
	}

	// Unlock and reveal make standard achievements, which have no steps
	public int getType() {
		return TYPE_STANDARD;
	}

	public int getState() {
		return _state;
	}

	public int getCurrentSteps() {
		return 0;
	}
}
