/*
 * Plays live streams. It builds a LivePlayer and, on event 6001, reads a LiveInfo. When the
 * activity state is 1, it opens the definition picked by onInterceptSelectDefiniton; other states
 * go to the processActionStatus hook. Cache and delay settings live in fields and reach the player
 * only when event 208 is notified, so setters and seekTimeShift change what the next 208 applies.
 */
package com.lecloud.sdk.videoview.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.live.LiveInfo;
import com.lecloud.sdk.api.timeshift.ItimeShiftListener;
import com.lecloud.sdk.player.IMediaDataLivePlayer;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.live.LivePlayer;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class LiveVideoView extends BaseMediaDataVideoView {

    /**
     * These defaults hold until a setter or seekTimeShift replaces them. seekTimeShift raises
     * every value except the low watermark, for example cache max from 10000 to 40000.
     */
    private int mWaterMarkHight = 500;

    private int mWaterMarkLow = 100;

    private int mCachePreSize = 200;

    private int mMaxDelayTime = 1000;

    private int mCacheMaxSize = 10000;

    public LiveVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initPlayer() {
        player = new LivePlayer(context);
    }

    @Override
    protected void onInterceptMediaDataSuccess(int event, Bundle bundle) {
        super.onInterceptMediaDataSuccess(event, bundle);
        if (event == 6001) {
            onInterceptLiveMediaDataSuccess(event, bundle);
        }
    }

    protected void onInterceptLiveMediaDataSuccess(int event, Bundle bundle) {
        LiveInfo liveInfo = bundle.getParcelable("data");
        // Only state 1 starts playback, and both the vtype list and the default vtype go to
        // onInterceptSelectDefiniton.
        if (liveInfo.getActivityState() == 1) {
            ((IMediaDataPlayer) player).setDataSourceByRate(onInterceptSelectDefiniton(liveInfo.getVtypes(), liveInfo.getDefaultVtype()));
        } else {
            processActionStatus(liveInfo.getActivityState());
        }
    }

    /**
     * Empty hook that ActionLiveVideoView also uses for its non-1 activity states.
     */
    protected void processActionStatus(int status) {
        // 由子类处理活动状态
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
        // All four settings are reapplied together each time event 208 arrives, using whatever the
        // fields hold at that moment.
        if (event == 208) {
            // 将缓存参数配置到播放器
            player.setCacheWatermark(mWaterMarkHight, mWaterMarkLow);
            player.setCachePreSize(mCachePreSize);
            player.setMaxDelayTime(mMaxDelayTime);
            player.setCacheMaxSize(mCacheMaxSize);

        }
    }

    @Override
    public void setCacheWatermark(int cacheHightMills, int cacheLowMills) {
        // Setters only store values; nothing reaches the player until the next event 208.
        mWaterMarkHight = cacheHightMills;
        mWaterMarkLow = cacheLowMills;
    }

    @Override
    public void setCachePreSize(int bufferPreSize) {
        mCachePreSize = bufferPreSize;
    }

    @Override
    public void setCacheMaxSize(int bufferMaxSize) {
        mCacheMaxSize = bufferMaxSize;
    }

    @Override
    public void setMaxDelayTime(int maxDelayMills) {
        mMaxDelayTime = maxDelayMills;
    }

    @Override
    public void seekTimeShift(long seekTime) {
        //配置时移时设置缓存区
        mWaterMarkHight = 1000;
        // These values overwrite any set through the setters and remain after the seek until a
        // setter is called again.
        mWaterMarkLow = 100;
        mMaxDelayTime = 50000;
        mCachePreSize = 1000;
        mCacheMaxSize = 40000;
        ((IMediaDataLivePlayer) player).seekTimeShift(seekTime);
    }

    @Override
    public void setTimeShiftListener(ItimeShiftListener listener) {
        ((IMediaDataLivePlayer) player).setTimeShiftListener(listener);
    }

}
