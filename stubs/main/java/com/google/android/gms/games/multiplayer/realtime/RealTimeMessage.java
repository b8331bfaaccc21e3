// Stands in for Play Games services (not the real SDK): a message received in a room.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {

	private final byte[] _messageData;

	RealTimeMessage(byte[] messageData) {
		_messageData = messageData;
	}

	public byte[] getMessageData() {
		return _messageData;
	}
}
