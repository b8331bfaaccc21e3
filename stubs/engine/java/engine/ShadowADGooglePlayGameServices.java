// Stands in for the native engine (apppipe and the game libraries): Play Games callbacks are logged.
package engine;

import android.graphics.Bitmap;
import com.dalbetro.japppipe.ADGooglePlayGameServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each callback below only adds its name and arguments to NativeEngine's shared call log and
 * returns, where the app's own native methods would hand them to the game libraries; so in this
 * stub nothing reacts to a login, score, match, photo or received data.
 */
@Implements(value = ADGooglePlayGameServices.class)
public class ShadowADGooglePlayGameServices {

	@Implementation
	protected void nativePlayerDidLogin(long deputy) {
		NativeEngine.call("nativePlayerDidLogin", deputy);
	}

	@Implementation
	protected void nativePlayerDidLogout(long deputy) {
		NativeEngine.call("nativePlayerDidLogout", deputy);
	}

	@Implementation
	protected void nativePlayerLoginDidFail(long deputy, int error) {
		NativeEngine.call("nativePlayerLoginDidFail", deputy, error);
	}

	@Implementation
	protected void nativeGPGSDidPause(long deputy) {
		NativeEngine.call("nativeGPGSDidPause", deputy);
	}

	@Implementation
	protected void nativeGPGSDidResume(long deputy) {
		NativeEngine.call("nativeGPGSDidResume", deputy);
	}

	@Implementation
	protected void nativeGPGSDidLoadAchievementData(long deputy, String achievementId, String achievementName, String achievementDescription, boolean unlocked) {
		NativeEngine.call("nativeGPGSDidLoadAchievementData", deputy, achievementId, achievementName, achievementDescription, unlocked);
	}

	@Implementation
	protected void nativeGPGSDidLoadLeaderboardData(long deputy, String leaderboardId, int placement, int score, String playerName) {
		NativeEngine.call("nativeGPGSDidLoadLeaderboardData", deputy, leaderboardId, placement, score, playerName);
	}

	@Implementation
	protected void nativeLeaderboardDidDismiss(long deputy) {
		NativeEngine.call("nativeLeaderboardDidDismiss", deputy);
	}

	@Implementation
	protected void nativeAchievementsDidDismiss(long deputy) {
		NativeEngine.call("nativeAchievementsDidDismiss", deputy);
	}

	@Implementation
	protected void nativePlayerScoreDidLoad(long deputy, String leaderboardId, int playerScore, int playerPlacement) {
		NativeEngine.call("nativePlayerScoreDidLoad", deputy, leaderboardId, playerScore, playerPlacement);
	}

	@Implementation
	protected void nativeScoreDidUpdate(long deputy, String leaderboardId, int rawScore) {
		NativeEngine.call("nativeScoreDidUpdate", deputy, leaderboardId, rawScore);
	}

	@Implementation
	protected void nativeScoreUpdateDidFail(long deputy, int errorCode) {
		NativeEngine.call("nativeScoreUpdateDidFail", deputy, errorCode);
	}

	@Implementation
	protected void nativeAchievementDidUnlock(long deputy, String achievementId) {
		NativeEngine.call("nativeAchievementDidUnlock", deputy, achievementId);
	}

	@Implementation
	protected void nativeAchievementUnlockDidFail(long deputy, String achievementId, int errorCode) {
		NativeEngine.call("nativeAchievementUnlockDidFail", deputy, achievementId, errorCode);
	}

	@Implementation
	protected void nativeGPGSDidLoadPlayerNormalPhoto(long deputy, Bitmap photo) {
		NativeEngine.call("nativeGPGSDidLoadPlayerNormalPhoto", deputy, photo);
	}

	@Implementation
	protected void nativeGPGSDidLoadPlayerSmallPhoto(long deputy, Bitmap photo) {
		NativeEngine.call("nativeGPGSDidLoadPlayerSmallPhoto", deputy, photo);
	}

	@Implementation
	protected void nativeGPGSOpponentDidDisconnect(long deputy) {
		NativeEngine.call("nativeGPGSOpponentDidDisconnect", deputy);
	}

	@Implementation
	protected void nativeGPGSDidLoadOpponentNormalPhoto(long deputy, Bitmap photo) {
		NativeEngine.call("nativeGPGSDidLoadOpponentNormalPhoto", deputy, photo);
	}

	@Implementation
	protected void nativeGPGSDidLoadOpponentSmallPhoto(long deputy, Bitmap photo) {
		NativeEngine.call("nativeGPGSDidLoadOpponentSmallPhoto", deputy, photo);
	}

	@Implementation
	protected void nativeGPGSWaitingRoomWillShow(long deputy) {
		NativeEngine.call("nativeGPGSWaitingRoomWillShow", deputy);
	}

	@Implementation
	protected void nativeGPGSWaitingRoomDidDismiss(long deputy) {
		NativeEngine.call("nativeGPGSWaitingRoomDidDismiss", deputy);
	}

	@Implementation
	protected void nativeGPGSDidFindMatch(long deputy) {
		NativeEngine.call("nativeGPGSDidFindMatch", deputy);
	}

	@Implementation
	protected void nativeGPGSDidFailDuringFindMatch(long deputy) {
		NativeEngine.call("nativeGPGSDidFailDuringFindMatch", deputy);
	}

	@Implementation
	protected void nativeGPGSMatchDidStart(long deputy, boolean hostPlayer) {
		NativeEngine.call("nativeGPGSMatchDidStart", deputy, hostPlayer);
	}

	@Implementation
	protected void nativeGPGSMatchDidFail(long deputy) {
		NativeEngine.call("nativeGPGSMatchDidFail", deputy);
	}

	@Implementation
	protected void nativeGPGSSendDataDidFail(long deputy) {
		NativeEngine.call("nativeGPGSSendDataDidFail", deputy);
	}

	@Implementation
	protected void nativeGPGSDidReceiveDataFromOpponent(long deputy, byte[] buffer) {
		NativeEngine.call("nativeGPGSDidReceiveDataFromOpponent", deputy, buffer);
	}

	@Implementation
	protected void nativeGPGSDidReceiveInvitation(long deputy, String inviterName) {
		NativeEngine.call("nativeGPGSDidReceiveInvitation", deputy, inviterName);
	}

	@Implementation
	protected void nativeGPGSDidAcceptInvitation(long deputy) {
		NativeEngine.call("nativeGPGSDidAcceptInvitation", deputy);
	}
}
