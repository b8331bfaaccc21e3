// Stands in for Play Games services (not the real SDK): the achievements of a load.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer {

	private final List<Achievement> _achievements;

	AchievementBuffer(List<Achievement> achievements) {
		_achievements = new ArrayList<Achievement>(achievements);
	}

	public int getCount() {
		return _achievements.size();
	}

	public Achievement get(int position) {
		return _achievements.get(position);
	}

	// A closed buffer is empty
	public void close() {
		_achievements.clear();
	}
}
