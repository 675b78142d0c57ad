/*
 * Stand-in for the video player SDK's entry of one live of an activity; status 1 = live now.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfo implements Parcelable {
	private final String liveId;
	private final int status;
	private final String playUrl;

	public LiveInfo(String liveId, int status, String playUrl) {
		this.liveId = liveId;
		this.status = status;
		this.playUrl = playUrl;
	}

	public String getLiveId() {
		return liveId;
	}

	public int getStatus() {
		return status;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(liveId);
		dest.writeInt(status);
		dest.writeString(playUrl);
	}
}
