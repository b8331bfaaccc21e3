// Stands in for Play Games services (not the real SDK): real-time rooms played against stand-in opponents.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Every participant of a room connects at once. The listeners hear of it later on the main thread:
 * onRoomCreated (or onJoinedRoom), then onConnectedToRoom, then onRoomConnected. A stand-in
 * opponent sends back every message it gets.
 */
public class RealTimeMultiplayer {

	private int _lastTokenId = 0;

	public interface ReliableMessageSentCallback {

		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	public Intent getSelectOpponentsIntent(GamesApiClient client, int minPlayers, int maxPlayers) {
		Intent intent = new Intent(Games.ACTION_SELECT_OPPONENTS);
		intent.putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers);
		intent.putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
		return intent;
	}

	/**
	 * The room and minParticipantsToStart are left out of this intent, whereas the real
	 * waiting-room screen is given the room it shows.
	 */
	public Intent getWaitingRoomIntent(GamesApiClient client, Room room, int minParticipantsToStart) {
		return new Intent(Games.ACTION_SHOW_WAITING_ROOM);
	}

	// A room of the local player, the invited players and as many stand-in opponents as the
	// auto-match criteria's minimum
	public void create(GamesApiClient client, RoomConfig config) {
		ArrayList<Player> players = new ArrayList<Player>();
		players.add(client.getLocalPlayer());
		for (String playerId : config.getInvitedPlayerIds()) {
			players.add(new Player(playerId, playerId));
		}
		Bundle criteria = config.getAutoMatchCriteria();
		if (criteria != null) {
			int opponents = criteria.getInt(RoomConfig.KEY_MIN_AUTOMATCH_PLAYERS);
			for (int i = 0; i < opponents; i++) {
				String playerId = client.newId("automatch_");
				players.add(new Player(playerId, playerId));
			}
		}
		Room room = new Room(client.newId("room_"), players, config);
		client.getRooms().put(room.getRoomId(), room);
		connectRoom(room, true);
	}

	// Joins the room of the invitation to accept; an unknown invitation fails
	public void join(GamesApiClient client, RoomConfig config) {
		final RoomUpdateListener listener = config.getRoomUpdateListener();
		Invitation invitation = client.getInvitations().remove(config.getInvitationId());
		if (invitation == null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null);
				}
			});
			return;
		}
		ArrayList<Player> players = new ArrayList<Player>();
		players.add(invitation.getInviter().getPlayer());
		players.add(client.getLocalPlayer());
		Room room = new Room(client.newId("room_"), players, config);
		client.getRooms().put(room.getRoomId(), room);
		connectRoom(room, false);
	}

	public void leave(GamesApiClient client, final RoomUpdateListener listener, final String roomId) {
		client.getRooms().remove(roomId);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
			}
		});
	}

	// Sending fails unless the recipient is in the room; a stand-in opponent echoes the bytes
	public int sendReliableMessage(GamesApiClient client, final ReliableMessageSentCallback callback, byte[] messageData,
			String roomId, final String recipientParticipantId) {
		// A new token is returned even when the recipient is unknown, and the failure shows only
		// in the callback's status; the real API returns REAL_TIME_MESSAGE_FAILED (-1) in place of
		// a token when a send cannot be made.
		final int tokenId = ++_lastTokenId;
		Room room = client.getRooms().get(roomId);
		Participant recipient = room != null ? room.getParticipant(recipientParticipantId) : null;
		final int statusCode = recipient != null ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_INTERNAL_ERROR;
		post(new Runnable() {
			@Override
			public void run() {
				callback.onRealTimeMessageSent(statusCode, tokenId, recipientParticipantId);
			}
		});
		final RealTimeMessageReceivedListener listener = room != null ? room.getConfig().getMessageReceivedListener() : null;
		if (recipient != null && listener != null
				&& !recipient.getPlayer().getPlayerId().equals(client.getLocalPlayer().getPlayerId())) {
			final RealTimeMessage echo = new RealTimeMessage(messageData.clone());
			post(new Runnable() {
				@Override
				public void run() {
					listener.onRealTimeMessageReceived(echo);
				}
			});
		}
		return tokenId;
	}

	public void declineInvitation(GamesApiClient client, String invitationId) {
		client.getInvitations().remove(invitationId);
	}

	public void dismissInvitation(GamesApiClient client, String invitationId) {
		client.getInvitations().remove(invitationId);
	}

	private void connectRoom(final Room room, final boolean created) {
		final RoomUpdateListener updateListener = room.getConfig().getRoomUpdateListener();
		final RoomStatusUpdateListener statusListener = room.getConfig().getRoomStatusUpdateListener();
		post(new Runnable() {
			@Override
			public void run() {
				if (created) {
					updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
				} else {
					updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
				}
			}
		});
		// onConnectedToRoom is the only call the status listener gets, whereas the real service
		// also reports steps such as onRoomConnecting and onPeersConnected as peers connect.
		if (statusListener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					statusListener.onConnectedToRoom(room);
				}
			});
		}
		post(new Runnable() {
			@Override
			public void run() {
				updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
			}
		});
	}

	// Answers later on the main thread
	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
