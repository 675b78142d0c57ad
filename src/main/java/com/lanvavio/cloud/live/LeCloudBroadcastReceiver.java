/*
 * Turns system configuration-change broadcasts and the app's back-button broadcast into empty
 * messages on the handler held by LeCloudPlaySingleton. When no handler has been set, the
 * broadcast is ignored.
 */
package com.lanvavio.cloud.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class LeCloudBroadcastReceiver extends BroadcastReceiver {
	
	
	public LeCloudBroadcastReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// The handler is read from the singleton on every broadcast, so a handler set or replaced
		// later is picked up.
		LeCloudPlayModule.MyHandler mHandler = LeCloudPlaySingleton.getInstance().getHandler();
		if (mHandler == null) {
			return;
		}
		
		if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
			// Any orientation other than portrait, including undefined, takes the landscape
			// branch.
			int orientation = context.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// screen turned to portrait
				mHandler.sendEmptyMessage(0x10);
				
			} else {
				// screen turned to landscape
				mHandler.sendEmptyMessage(0x11);
			}
		} else if ("com.lanvavio.cloud.live.backbtn".equals(action)) {
			// back button clicked
			mHandler.sendEmptyMessage(0x12);
		}
	}

}
