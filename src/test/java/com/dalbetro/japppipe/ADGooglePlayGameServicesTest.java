/*
 * Drives ADGooglePlayGameServices with deputy 7 under Robolectric and checks the native calls it
 * makes for sign-in and sign-out, leaderboards and scores, achievements, real-time matches, player
 * photos and invitations. Screens the class starts for a result are answered through the shadow
 * activity, which feeds the result back into the activity. idle() runs the main looper, then
 * returns and clears the calls recorded so far, so each assertion covers only the steps since the
 * previous drain.
 */
package com.dalbetro.japppipe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import engine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class ADGooglePlayGameServicesTest {

	/**
	 * The calls after hostMatch, ending with false as the match-start flag; accepting an
	 * invitation instead ends with true.
	 */
	private static final List<String> MATCH_AS_GUEST = Arrays.asList("nativeGPGSWaitingRoomWillShow(7)",
			"nativeGPGSDidFindMatch(7)", "nativeGPGSMatchDidStart(7, false)");

	private Activity activity;
	private ADGooglePlayGameServices gs;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		gs = new ADGooglePlayGameServices();
		// Deputy 7 appears as the first argument of every recorded call.
		gs.setGameServicesDeputy(7);
		NativeEngine.clear();
	}

	/**
	 * Draining the list on each call lets consecutive assertions stay independent.
	 */
	private static List<String> idle() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = NativeEngine.calls();
		NativeEngine.clear();
		return calls;
	}

	private List<String> login() {
		gs.login();
		return idle();
	}

	// Answers the latest screen started for result as a person would
	private Intent answer(String action, int resultCode, Intent data) {
		// Fails if the newest started-for-result screen has another action, then returns the
		// intent so the caller can inspect its extras.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, screen.intent.getAction());
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		return screen.intent;
	}

	@Test
	public void signInAndOut() {
		assertEquals(Collections.singletonList("nativePlayerDidLogin(7)"), login());
		assertTrue(gs.playerLoggedIn());
		assertEquals("local_player", gs.playerId());
		assertEquals("Local Player", gs.playerName());
		// setPopupBottom is expected to make no native call, since the next drain holds only the
		// logout.
		gs.setPopupBottom();
		gs.logout();
		assertEquals(Collections.singletonList("nativePlayerDidLogout(7)"), idle());
		assertFalse(gs.playerLoggedIn());
		assertNull(gs.playerId());
		assertEquals("", gs.playerName());
		// With no active network the next login fails with code 1.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		gs.login();
		assertEquals(Collections.singletonList("nativePlayerLoginDidFail(7, 1)"), idle());
	}

	@Test
	public void leaderboards() {
		login();
		gs.showLeaderboards();
		answer(Games.ACTION_SHOW_ALL_LEADERBOARDS, Activity.RESULT_OK, null);
		// Each pair is a scope passed to showLeaderboard and the EXTRA_TIME_SPAN expected in the
		// started intent: 0 gives 0, 1 gives 1, and 5 gives 2.
		int[][] scopeToSpan = { { 0, 0 }, { 1, 1 }, { 5, 2 } };
		for (int[] scope : scopeToSpan) {
			gs.showLeaderboard("lb", scope[0]);
			assertEquals(scope[1], answer(Games.ACTION_SHOW_LEADERBOARD, Activity.RESULT_OK, null).getIntExtra(Games.EXTRA_TIME_SPAN, -1));
		}
		gs.sendScore("lb", 50);
		// The empty leaderboard id fails with code 3, and its failure arrives between the two
		// successes, in call order.
		gs.sendScore("", 1);
		gs.sendScore("lb2", 7);
		// two loads in flight together, each answered with its own id
		gs.loadPlayerScore("lb", 1);
		gs.loadPlayerScore("lb2", 0);
		gs.loadLeaderboardData("lb", 0);
		// Four dismissals: one for the all-leaderboards screen and three for the single ones.
		List<String> expected = new ArrayList<String>(Collections.nCopies(4, "nativeLeaderboardDidDismiss(7)"));
		expected.addAll(Arrays.asList("nativeScoreDidUpdate(7, lb, 50)", "nativeScoreUpdateDidFail(7, 3)", "nativeScoreDidUpdate(7, lb2, 7)",
				"nativePlayerScoreDidLoad(7, lb, 50, 1)", "nativePlayerScoreDidLoad(7, lb2, 7, 1)",
				"nativeGPGSDidLoadLeaderboardData(7, lb, 1, 50, Local Player)"));
		assertEquals(expected, idle());
	}

	@Test
	public void achievements() throws Exception {
		login();
		gs.unlockAchievement("a1");
		gs.revealAchievement("a2");
		// Revealing a2 reports nothing, and the empty id fails with a null id and code 3.
		gs.unlockAchievement("");
		assertEquals(Arrays.asList("nativeAchievementDidUnlock(7, a1)", "nativeAchievementUnlockDidFail(7, null, 3)"), idle());
		gs.loadAchievementsData();
		List<String> loaded = Arrays.asList("nativeGPGSDidLoadAchievementData(7, a1, a1, , true)",
				"nativeGPGSDidLoadAchievementData(7, a2, a2, , false)");
		// Achievement data arrives off the main looper, so the loop polls for up to five seconds
		// until both rows are in; a2 was only revealed, so it loads as not unlocked.
		for (int i = 0; i < 250 && !NativeEngine.calls().equals(loaded); i++) {
			Thread.sleep(20);
		}
		assertEquals(loaded, idle());
		gs.showAchievements();
		// A reconnect-required result reports the dismissal and also logs the player out.
		answer(Games.ACTION_SHOW_ACHIEVEMENTS, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertEquals(Arrays.asList("nativeAchievementsDidDismiss(7)", "nativePlayerDidLogout(7)"), idle());
		assertFalse(gs.playerLoggedIn());
	}

	@Test
	public void hostedMatchSendsDataAndEnds() {
		login();
		gs.hostMatch();
		assertEquals(MATCH_AS_GUEST, idle());
		answer(Games.ACTION_SHOW_WAITING_ROOM, Activity.RESULT_OK, null);
		gs.sendDataToAllPlayers("hi".getBytes());
		// The data sent comes back as received from the opponent, in the form shown.
		assertEquals(Arrays.asList("nativeGPGSWaitingRoomDidDismiss(7)", "nativeGPGSDidReceiveDataFromOpponent(7, 2:hi)"), idle());
		// p_2 leaving reports the opponent's disconnect, and a P2P disconnect from p_1 reports
		// that the match failed.
		gs.onPeerLeft(null, Collections.singletonList("p_2"));
		gs.onP2PDisconnected("p_1");
		assertEquals(Arrays.asList("nativeGPGSOpponentDidDisconnect(7)", "nativeGPGSMatchDidFail(7)"), idle());
		// Once disconnected, sending data and a peer leaving must produce no calls.
		gs.disconnectMatch();
		idle();
		gs.sendDataToAllPlayers("x".getBytes());
		gs.onPeerLeft(null, Collections.singletonList("p_2"));
		assertEquals(Collections.emptyList(), idle());
	}

	// The real ImageManager asks Play services for each image by broadcast; the test answers as they would
	@Test
	public void photosReachNative() throws Exception {
		// The four photo calls arrive asynchronously, so the loop gathers them in a TreeSet for up
		// to 250 rounds of 20 ms until four distinct calls are in.
		login();
		gs.hostMatch();
		idle();
		gs.loadPlayerNormalPhoto();
		gs.loadPlayerSmallPhoto();
		gs.loadOpponentNormalPhoto();
		gs.loadOpponentSmallPhoto();
		Set<String> calls = new TreeSet<String>();
		for (int i = 0; i < 250 && calls.size() < 4; i++) {
			calls.addAll(idle());
			Thread.sleep(20);
		}
		List<String> photos = new ArrayList<String>(calls);
		// The TreeSet orders the calls by name, so index 0 is the opponent's normal photo and
		// index 2 the player's.
		String opponent = colour(photos.get(0)), player = colour(photos.get(2));
		assertEquals(Arrays.asList("nativeGPGSDidLoadOpponentNormalPhoto(7, 96x96 " + opponent + ")", "nativeGPGSDidLoadOpponentSmallPhoto(7, 48x48 " + opponent + ")",
				"nativeGPGSDidLoadPlayerNormalPhoto(7, 96x96 " + player + ")", "nativeGPGSDidLoadPlayerSmallPhoto(7, 48x48 " + player + ")"), photos);
		assertNotEquals(player, opponent);
	}

	/**
	 * Takes the text between the last space and the closing parenthesis: "...(7, 96x96 abc)" gives
	 * "abc".
	 */
	private static String colour(String photoCall) {
		return photoCall.substring(photoCall.lastIndexOf(' ') + 1, photoCall.length() - 1);
	}

	@Test
	public void leavingARoomRunsTheDeferredAction() {
		login();
		gs.hostMatch();
		idle();
		// A second hostMatch while in a room first fails the current search, then starts a new
		// match as the deferred step.
		gs.hostMatch();
		List<String> expected = new ArrayList<String>(Collections.singletonList("nativeGPGSDidFailDuringFindMatch(7)"));
		expected.addAll(MATCH_AS_GUEST);
		assertEquals(expected, idle());
		// invitePlayers while in a room likewise reports the failure before the opponent picker is
		// answered.
		gs.invitePlayers();
		assertEquals(Collections.singletonList("nativeGPGSDidFailDuringFindMatch(7)"), idle());
		ArrayList<String> friend = new ArrayList<String>(Collections.singletonList("friend"));
		answer(Games.ACTION_SELECT_OPPONENTS, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, friend));
		assertEquals(MATCH_AS_GUEST, idle());
		// Cancelling the waiting room reports both the dismissal and a failure, and the room is
		// left, so the data sent next reports nothing.
		answer(Games.ACTION_SHOW_WAITING_ROOM, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("nativeGPGSWaitingRoomDidDismiss(7)", "nativeGPGSDidFailDuringFindMatch(7)"), idle());
		gs.sendDataToAllPlayers("x".getBytes());
		assertEquals(Collections.emptyList(), idle());
	}

	@Test
	public void invitations() {
		// An invitation queued before login is accepted as part of login, and the match starts
		// with the host flag true.
		GamesApiClient.inviteLocalPlayer("Ann");
		List<String> asHost = Arrays.asList("nativeGPGSDidAcceptInvitation(7)", "nativeGPGSWaitingRoomWillShow(7)",
				"nativeGPGSDidFindMatch(7)", "nativeGPGSMatchDidStart(7, true)");
		List<String> expected = new ArrayList<String>(Collections.singletonList("nativePlayerDidLogin(7)"));
		expected.addAll(asHost);
		assertEquals(expected, login());
		// dismissed unreported while the match runs
		GamesApiClient.inviteLocalPlayer("Bob");
		gs.disconnectMatch();
		assertEquals(Collections.emptyList(), idle());
		GamesApiClient.inviteLocalPlayer("Cy");
		// With no match running, a new invitation is reported with the inviter's name.
		assertEquals(Collections.singletonList("nativeGPGSDidReceiveInvitation(7, Cy)"), idle());
		// After the decline, acceptInvitation reports nothing, and cancelling the invitations
		// screen reports only a find-match failure.
		gs.declineInvitation();
		gs.acceptInvitation();
		gs.seeInvitations();
		answer(Games.ACTION_SHOW_INVITATIONS, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("nativeGPGSDidFailDuringFindMatch(7)"), idle());
		Invitation dee = GamesApiClient.inviteLocalPlayer("Dee");
		idle();
		// After Dee's invitation is dismissed by id, accepting reports the acceptance and then a
		// failure.
		gs.dismissInvitation(dee.getInvitationId());
		gs.acceptInvitation();
		assertEquals(Arrays.asList("nativeGPGSDidAcceptInvitation(7)", "nativeGPGSDidFailDuringFindMatch(7)"), idle());
		Invitation eve = GamesApiClient.inviteLocalPlayer("Eve");
		idle();
		gs.seeInvitations();
		// Picking Eve's invitation from the screen yields the same calls as an invitation accepted
		// at login.
		answer(Games.ACTION_SHOW_INVITATIONS, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, eve));
		assertEquals(asHost, idle());
	}
}
