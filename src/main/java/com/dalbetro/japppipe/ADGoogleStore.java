package com.dalbetro.japppipe;

import android.app.Activity;
import android.content.Intent;

/**
 * The Google store that native code registers with ADMainActivity.registerGoogleStore. It hands
 * the result of the purchase screen (request 7001) to native code: paid only for RESULT_OK with
 * RESPONSE_CODE 0, unpaid for anything else.
 */
public class ADGoogleStore {

	/**
	 * 0 means no native receiver, and the purchase result is then dropped.
	 */
	private long _storeDeputy = 0;

	public void setDeputy(long deputy) {
		_storeDeputy = deputy;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int responseCode = (data != null) ? data.getIntExtra("RESPONSE_CODE", -1) : -1;
		String purchaseData = (data != null) ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
		boolean paid = (resultCode == Activity.RESULT_OK && responseCode == 0);
		ADLog.i(this, ADMainActivity.LOG_TAG, "purchase result " + resultCode + " response " + responseCode + " paid " + paid);
		if (_storeDeputy != 0) {
			nativePurchaseDidFinish(_storeDeputy, paid, paid ? purchaseData : null);
		}
	}

	public void onDestroy() {
		_storeDeputy = 0;
	}

	public native void nativePurchaseDidFinish(long deputy, boolean paid, String purchaseData);
}
