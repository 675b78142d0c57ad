/*
 * Stand-in for the video player SDK's live media data: the activity's state and the rates
 * (name -> URL) of one live.
 */
package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public class LiveInfo implements Parcelable {
	private final int activityState;
	private final LinkedHashMap<String, String> vtypes;
	private final String defaultVtype;

	public LiveInfo(int activityState, LinkedHashMap<String, String> vtypes, String defaultVtype) {
		this.activityState = activityState;
		this.vtypes = vtypes;
		this.defaultVtype = defaultVtype;
	}

	public int getActivityState() {
		return activityState;
	}

	public LinkedHashMap<String, String> getVtypes() {
		return vtypes;
	}

	public String getDefaultVtype() {
		return defaultVtype;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(activityState);
		dest.writeMap(vtypes);
		dest.writeString(defaultVtype);
	}
}
