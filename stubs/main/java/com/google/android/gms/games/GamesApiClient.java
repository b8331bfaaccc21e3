// Stands in for Play Games services (not the real SDK): the connection to an in-memory game service.
package com.google.android.gms.games;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The type of GameHelper.getApiClient(). Each client keeps its own game service data: one local
 * player, the scores, the achievements, the invitations and the rooms.
 */
public class GamesApiClient {

	// The client of the latest GameHelper, which inviteLocalPlayer reaches
	private static GamesApiClient _latest = null;

	private final Player _localPlayer = new Player("local_player", "Local Player");
	private boolean _connected = false;
	private int _lastId = 0;

	// leaderboard id -> player id -> that player's best score
	private final HashMap<String, HashMap<String, LeaderboardScore>> _leaderboards = new HashMap<String, HashMap<String, LeaderboardScore>>();
	// achievement id -> Achievement.STATE_*, in the order first recorded
	private final LinkedHashMap<String, Integer> _achievementStates = new LinkedHashMap<String, Integer>();
	// invitations sent to the local player and not yet accepted, declined or dismissed
	private final HashMap<String, Invitation> _invitations = new HashMap<String, Invitation>();
	private final HashMap<String, Room> _rooms = new HashMap<String, Room>();
	private OnInvitationReceivedListener _invitationListener = null;
	private String _pendingInvitationId = null;
	private final PlayerImageReceiver _imageReceiver = new PlayerImageReceiver();
	private Context _imageContext = null;

	public GamesApiClient() {
		_latest = this;
	}

	/**
	 * The stand-in's own call: a stand-in player named inviterName invites the local player of the
	 * latest GameHelper. A connected player with a registered listener hears of it on the main
	 * thread; otherwise the invitation waits for the next sign-in (GameHelper.hasInvitation()).
	 */
	public static Invitation inviteLocalPlayer(String inviterName) {
		GamesApiClient client = _latest;
		Player inviter = new Player(client.newId("player_"), inviterName);
		// The inviter made the room, so it holds the room's first participant id
		final Invitation invitation = new Invitation(client.newId("invitation_"), new Participant(Room.participantIdAt(0), inviter));
		client._invitations.put(invitation.getInvitationId(), invitation);
		final OnInvitationReceivedListener listener = client._invitationListener;
		if (client._connected && listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInvitationReceived(invitation);
				}
			});
		} else {
			client._pendingInvitationId = invitation.getInvitationId();
		}
		return invitation;
	}

	/**
	 * Connects and hands over the id of the invitation that waited for this sign-in, if any. While
	 * connected, the client serves its players' images as Play services on a device would.
	 */
	public String connect(Context context) {
		if (!_connected) {
			_imageContext = context.getApplicationContext();
			_imageContext.registerReceiver(_imageReceiver, new IntentFilter(PlayerImageReceiver.ACTION_LOAD_IMAGE), Context.RECEIVER_NOT_EXPORTED);
		}
		_connected = true;
		String invitationId = _pendingInvitationId;
		_pendingInvitationId = null;
		return invitationId;
	}

	public void disconnect() {
		if (_connected) {
			_imageContext.unregisterReceiver(_imageReceiver);
		}
		_connected = false;
	}

	public boolean isConnected() {
		return _connected;
	}

	public Player getLocalPlayer() {
		return _localPlayer;
	}

	// A new id, unique in this client, such as "room_3"
	public synchronized String newId(String prefix) {
		_lastId++;
		return prefix + _lastId;
	}

	public HashMap<String, LeaderboardScore> getLeaderboard(String leaderboardId) {
		HashMap<String, LeaderboardScore> best = _leaderboards.get(leaderboardId);
		if (best == null) {
			best = new HashMap<String, LeaderboardScore>();
			_leaderboards.put(leaderboardId, best);
		}
		return best;
	}

	// Read from the thread of Achievements.load as well: synchronize on it
	public LinkedHashMap<String, Integer> getAchievementStates() {
		return _achievementStates;
	}

	public HashMap<String, Invitation> getInvitations() {
		return _invitations;
	}

	public HashMap<String, Room> getRooms() {
		return _rooms;
	}

	public void setInvitationListener(OnInvitationReceivedListener listener) {
		_invitationListener = listener;
	}
}
