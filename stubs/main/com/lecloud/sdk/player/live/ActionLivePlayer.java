/*
 * Stand-in for the video player SDK's activity (action) live player. An actionId bundle reads
 * activities/<actionId>.json of the cloud folder (system property lecloud.dir, default "lecloud")
 * and hands it as media data event 6003 (data: ActionInfo); a live id then hands that live as event
 * 6001 (data: LiveInfo, its playUrl as the one rate).
 */
package com.lecloud.sdk.player.live;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lecloud.sdk.api.md.entity.action.ActionInfo;
import com.lecloud.sdk.player.IMediaDataActionPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActionLivePlayer extends LivePlayer implements IMediaDataActionPlayer {
	private ActionInfo action;

	public ActionLivePlayer(Context context) {
		super(context);
	}

	@Override
	public void setDataSource(Bundle bundle) {
		String actionId = bundle.getString("actionId");
		if (actionId == null) {
			super.setDataSource(bundle);
			return;
		}
		try {
			File file = new File(System.getProperty("lecloud.dir", "lecloud"), "activities/" + actionId + ".json");
			JSONObject a = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			List<com.lecloud.sdk.api.md.entity.action.LiveInfo> lives = new ArrayList<>();
			JSONArray list = a.optJSONArray("lives");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject l = list.getJSONObject(i);
				lives.add(new com.lecloud.sdk.api.md.entity.action.LiveInfo(l.getString("liveId"), l.optInt("status"), l.optString("playUrl")));
			}
			action = new ActionInfo(a.optInt("activityState"), lives);
			Bundle data = new Bundle();
			data.putParcelable("data", action);
			post(6003, data);
		} catch (Exception e) {
			Log.d(TAG, "no activity " + actionId + ": " + e);
			post(205, 0);
		}
	}

	@Override
	public void setDataSourceByLiveId(String liveId) {
		for (com.lecloud.sdk.api.md.entity.action.LiveInfo l : action.getLiveInfos()) {
			if (l.getLiveId().equals(liveId)) {
				LinkedHashMap<String, String> rates = new LinkedHashMap<>();
				rates.put("live", l.getPlayUrl());
				liveInfo = new com.lecloud.sdk.api.md.entity.live.LiveInfo(action.getActivityState(), rates, "live");
				Bundle data = new Bundle();
				data.putParcelable("data", liveInfo);
				post(6001, data);
			}
		}
	}
}
