/*
 * Stand-in for the video player SDK's activity media data: the activity's state and its lives.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActionInfo implements Parcelable {
	private final int activityState;
	private final List<LiveInfo> liveInfos;

	public ActionInfo(int activityState, List<LiveInfo> liveInfos) {
		this.activityState = activityState;
		this.liveInfos = liveInfos;
	}

	public int getActivityState() {
		return activityState;
	}

	public List<LiveInfo> getLiveInfos() {
		return liveInfos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(activityState);
		dest.writeTypedList(liveInfos);
	}
}
