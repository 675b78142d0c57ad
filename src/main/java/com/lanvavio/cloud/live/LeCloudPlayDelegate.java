/*
 * Initialises the LeCloud player config in the main process and registers one shared receiver for
 * configuration-change and back-button broadcasts. Activity resume and pause are forwarded as
 * messages to the handler held by LeCloudPlaySingleton. A zero-size SurfaceView is attached on
 * first resume, and a finishing activity unregisters the receiver.
 */
package com.lanvavio.cloud.live;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import java.util.List;

public class LeCloudPlayDelegate extends ApplicationDelegate {
	/**
	 * Static, so each new delegate overwrites it; it is nulled after unregistering.
	 */
	public static LeCloudBroadcastReceiver receiver;
	private SurfaceView surfaceView = null;

	public LeCloudPlayDelegate() {
		receiver = new LeCloudBroadcastReceiver();
	}
	
	@Override
	public void onApplicationCreate(Context context, AppInfo appInfo) {
		// If the process lookup returns null, equals is false and the player config is not
		// initialised.
		String processName = getProcessName(context, android.os.Process.myPid());
		// only initialize the player SDK in the main process
		if (UZApplication.instance().getPackageName().equals(processName)){
			try{
				LeCloudPlayerConfig.init(UZApplication.instance().getApplicationContext());
			}catch (Exception e) {
				// Init failures are printed and swallowed, so receiver registration below still
				// happens.
				e.printStackTrace();
			}
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction("com.lanvavio.cloud.live.backbtn");
		// Registration runs in every process, not only the main one.
		UZApplication.instance().registerReceiver(receiver, filter);
	}
	
	@Override
	public void onActivityResume(Activity activity, AppInfo appInfo) {
		if (surfaceView == null) {
			surfaceView = new SurfaceView(activity);
			activity.addContentView(surfaceView, new RelativeLayout.LayoutParams(0, 0));
		}
		LeCloudPlayModule.MyHandler mHandler = LeCloudPlaySingleton.getInstance().getHandler();
		if (mHandler != null) {
			// activity resumed
			mHandler.sendEmptyMessage(0x13);
		}
	}

	@Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {
		LeCloudPlayModule.MyHandler mHandler = LeCloudPlaySingleton.getInstance().getHandler();
		if (mHandler != null) {
			// activity paused
			mHandler.sendEmptyMessage(0x14);
		}
    }
	
	@Override
	public void onActivityFinish(Activity activity, AppInfo appInfo) {
		// Registered once per process: only the first finishing activity unregisters it.
		if (receiver != null) {
			UZApplication.instance().unregisterReceiver(receiver);
			receiver = null;
		}
		surfaceView = null;
	}
	
	
	/**
	 * Scans the running processes for a matching pid. It returns null when the list is unavailable
	 * or no entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
	    ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
	    if (runningApps == null) {
	        return null;
	    }
	    for (RunningAppProcessInfo procInfo : runningApps) {
	        if (procInfo.pid == pid) {
	            return procInfo.processName;
	        }
	    }
	    return null;
	}
}
