// Stands in for Play Games services (not the real SDK): an invitation to the local player to join a room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

/**
 * Here Invitation is a concrete class that callers can construct; in the real SDK it is an
 * interface whose objects come only from the service.
 */
public class Invitation implements Parcelable {

	private final String _invitationId;
	private final Participant _inviter;

	public Invitation(String invitationId, Participant inviter) {
		_invitationId = invitationId;
		_inviter = inviter;
	}

	public String getInvitationId() {
		return _invitationId;
	}

	public Participant getInviter() {
		return _inviter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(_invitationId);
		out.writeString(_inviter.getParticipantId());
		out.writeString(_inviter.getPlayer().getPlayerId());
		out.writeString(_inviter.getDisplayName());
	}

	public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
		@Override
		public Invitation createFromParcel(Parcel in) {
			String invitationId = in.readString();
			String participantId = in.readString();
			String playerId = in.readString();
			String displayName = in.readString();
			return new Invitation(invitationId, new Participant(participantId, new Player(playerId, displayName)));
		}

		@Override
		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}
