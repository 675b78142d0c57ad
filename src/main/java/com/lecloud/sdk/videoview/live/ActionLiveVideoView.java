/*
 * Plays a live activity. The parent's media-data handling runs first, and event 6003 then delivers
 * an ActionInfo. When the activity state is 1, the first live entry with status 1 becomes the data
 * source by its live id. Otherwise the outcome goes to the overridable hooks processLiveStatus or
 * processActionStatus.
 */
package com.lecloud.sdk.videoview.live;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lecloud.sdk.api.md.entity.action.ActionInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.player.IMediaDataActionPlayer;
import com.lecloud.sdk.player.live.ActionLivePlayer;

import java.util.List;

public class ActionLiveVideoView extends LiveVideoView {
    public static final String TAG = "ActionLiveVideoView";
    protected String currentLiveId;

    public ActionLiveVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initPlayer() {
        player = new ActionLivePlayer(context);
    }

    @Override
    protected void onInterceptMediaDataSuccess(int event, Bundle bundle) {
        // The parent handles the event first, so its event 6001 branch still applies; this class
        // only adds the 6003 branch.
        super.onInterceptMediaDataSuccess(event, bundle);
        if (event == 6003) {
            onInterceptActionMediaDataSuccess(event, bundle);
        }
    }

    protected void onInterceptActionMediaDataSuccess(int event, Bundle bundle) {
        ActionInfo actionInfo = bundle.getParcelable("data");

        if (actionInfo.getActivityState() == 1) {
            LiveInfo liveInfo = getFirstEnableLive(actionInfo);
            if (liveInfo != null && liveInfo.getStatus() == 1) {//有可播放的 live 直播流，取获取可播放的 那个流
                setDataSourceByLiveId(liveInfo.getLiveId());
            } else//请求活动直播信息，没有可用播放的live直播流 没开始 已结束 已中断
            {
                Log.d(TAG, "请求活动直播信息，没有可用播放的live直播流 没开始 已结束 已中断");
                // -1 means the activity has no live entries at all; otherwise the chosen entry's
                // own non-1 status is passed on.
                processLiveStatus(liveInfo == null ? -1 : liveInfo.getStatus());
            }
        } else {
            processActionStatus(actionInfo.getActivityState());

        }

    }

    /**
     * Returns the first entry with status 1. If none has it, the last entry is left in place, and
     * an empty list gives null. Statuses [0, 2] return the status-2 entry, which the caller
     * reports as processLiveStatus(2).
     */
    private LiveInfo getFirstEnableLive(ActionInfo actionInfo) {
        LiveInfo liveInfo = null;
        List<LiveInfo> liveInfos = actionInfo.getLiveInfos();
        for (LiveInfo l : liveInfos) {
            liveInfo = l;
            if (liveInfo.getStatus() == 1) {
                break;
            }
        }
        return liveInfo;
    }

    protected void processLiveStatus(int error) {
        // 没有可用播放的live直播流 没开始 已结束 已中断 需要要子类 在ui层监听处理
    }

    protected void setDataSourceByLiveId(String liveId) {
        // currentLiveId is recorded before the player call. The cast relies on the player built in
        // initPlayer implementing IMediaDataActionPlayer.
        currentLiveId = liveId;
        ((IMediaDataActionPlayer) player).setDataSourceByLiveId(liveId);
    }
}
