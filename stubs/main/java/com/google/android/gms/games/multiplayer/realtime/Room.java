// Stands in for Play Games services (not the real SDK): a room of the in-memory service.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Participant ids follow the order in which players entered the room ("p_1" for the player who
 * made it), so they compare in that order.
 */
public class Room {

	private final String _roomId;
	private final ArrayList<Participant> _participants = new ArrayList<Participant>();
	private final RoomConfig _config;

	Room(String roomId, List<Player> players, RoomConfig config) {
		_roomId = roomId;
		for (int i = 0; i < players.size(); i++) {
			_participants.add(new Participant(participantIdAt(i), players.get(i)));
		}
		_config = config;
	}

	// The participant id of the player who entered a room at that place, counting from 0
	public static String participantIdAt(int index) {
		return "p_" + (index + 1);
	}

	public String getRoomId() {
		return _roomId;
	}

	public ArrayList<Participant> getParticipants() {
		return new ArrayList<Participant>(_participants);
	}

	// Null if the player is not in the room
	public String getParticipantId(String playerId) {
		for (Participant participant : _participants) {
			if (participant.getPlayer().getPlayerId().equals(playerId)) {
				return participant.getParticipantId();
			}
		}
		return null;
	}

	Participant getParticipant(String participantId) {
		for (Participant participant : _participants) {
			if (participant.getParticipantId().equals(participantId)) {
				return participant;
			}
		}
		return null;
	}

	RoomConfig getConfig() {
		return _config;
	}
}
