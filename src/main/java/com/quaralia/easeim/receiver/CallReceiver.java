/*
 * Reacts to a broadcast only by logging an incoming-call message when the helper reports a
 * logged-in user; otherwise it does nothing.
 */
package com.quaralia.easeim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.easeim.DemoHelper;
import com.hyphenate.util.EMLog;

/**
 * IM来电广播
 */
public class CallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (DemoHelper.getInstance().isLoggedIn()) {
			EMLog.d("CallReceiver", "app received a incoming call");
		}
	}
	
}
