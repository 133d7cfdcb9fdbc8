package com.peldelia.chuachua;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.peldelia.chuachua.event.MessageEvent;

import de.greenrobot.event.EventBus;

class CallStateListener extends PhoneStateListener {

	final WeHelperService service;

	CallStateListener(WeHelperService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);

		// Only CALL_STATE_RINGING sends ACTION_INCOMING_CALL, with the number logged as received.
		// Idle and off-hook states are ignored.
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d("WH-WeHelperService", "call state ringing..."
						+ "incoming number is[" + incomingNumber + "]");
				EventBus.getDefault().post(
						new MessageEvent("com.peldelia.chuachua.ACTION_INCOMING_CALL"));
				break;
			default:
				break;
		}
	}
}
