// Stands in for Play Games services (not the real SDK): what a room is made or joined with.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {

	static final String KEY_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
	static final String KEY_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
	static final String KEY_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

	private final RoomUpdateListener _roomUpdateListener;
	private final RealTimeMessageReceivedListener _messageReceivedListener;
	private final RoomStatusUpdateListener _roomStatusUpdateListener;
	private final Bundle _autoMatchCriteria;
	private final ArrayList<String> _invitedPlayerIds;
	private final String _invitationId;

	private RoomConfig(Builder builder) {
		_roomUpdateListener = builder._roomUpdateListener;
		_messageReceivedListener = builder._messageReceivedListener;
		_roomStatusUpdateListener = builder._roomStatusUpdateListener;
		_autoMatchCriteria = builder._autoMatchCriteria;
		_invitedPlayerIds = new ArrayList<String>(builder._invitedPlayerIds);
		_invitationId = builder._invitationId;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt(KEY_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
		criteria.putInt(KEY_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
		criteria.putLong(KEY_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
		return criteria;
	}

	RoomUpdateListener getRoomUpdateListener() {
		return _roomUpdateListener;
	}

	RealTimeMessageReceivedListener getMessageReceivedListener() {
		return _messageReceivedListener;
	}

	RoomStatusUpdateListener getRoomStatusUpdateListener() {
		return _roomStatusUpdateListener;
	}

	// Null when the room takes no auto-matched players
	Bundle getAutoMatchCriteria() {
		return _autoMatchCriteria;
	}

	ArrayList<String> getInvitedPlayerIds() {
		return _invitedPlayerIds;
	}

	String getInvitationId() {
		return _invitationId;
	}

	public static final class Builder {

		private final RoomUpdateListener _roomUpdateListener;
		private RealTimeMessageReceivedListener _messageReceivedListener = null;
		private RoomStatusUpdateListener _roomStatusUpdateListener = null;
		private Bundle _autoMatchCriteria = null;
		private final ArrayList<String> _invitedPlayerIds = new ArrayList<String>();
		private String _invitationId = null;

		/**
		 * A null listener is accepted here in this stub, unlike Play Games services, whose builder
		 * throws when no RoomUpdateListener is given.
		 */
		private Builder(RoomUpdateListener listener) {
			_roomUpdateListener = listener;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			_messageReceivedListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			_roomStatusUpdateListener = listener;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			_autoMatchCriteria = autoMatchCriteria;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			_invitedPlayerIds.addAll(playerIds);
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			_invitationId = invitationId;
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
