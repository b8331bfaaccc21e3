// Stands in for the AdMob SDK (play-services-ads): an ad request and its builder.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdRequest {

	/**
	 * Error code of a load with no ad unit id.
	 */
	static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final List<String> _testDevices;

	private AdRequest(List<String> testDevices) {
		_testDevices = Collections.unmodifiableList(new ArrayList<String>(testDevices));
	}

	public static class Builder {

		private final List<String> _testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			_testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(_testDevices);
		}
	}
}
