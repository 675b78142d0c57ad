/*
 * Exposes a video player and a video uploader to the script side of a hybrid app through jsmethod_
 * entry points. Each play method copies position, size and option parameters into static fields,
 * builds a fresh player view inside an inflated container, inserts that container into the current
 * window, and records playType. The player's state events then pass through handlePlayerEvent to
 * whichever listener contexts addEventListener stored. Because the player, the container and most
 * settings are static, all module instances share one player, and MyHandler later reads the same
 * fields to resize the container or rebuild the player. The upload path checks credentials, the
 * file and the network before starting an upload that reports its token, progress and result to
 * the calling context.
 */
package com.lanvavio.cloud.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.live.ActionLiveVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.videoview.live.UIActionLiveVideoView;
import com.lecloud.skin.videoview.pano.live.PanoActionLiveVideoView;
import com.lecloud.skin.videoview.pano.live.UIPanoActionLiveVideoView;
import com.lecloud.skin.videoview.pano.vod.PanoVodVideoView;
import com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;
import com.letvcloud.sdk.gandalf.BlockCallback;
import com.letvcloud.sdk.gandalf.LCUploader;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced for newer API calls and for MyHandler, an inner non-static Handler that keeps a
 * reference to this module.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class LeCloudPlayModule extends UZModule {

	// Used as the module key for getFeatureValue when uuid or secretKey is not passed by the
	// caller.
	private static String modulename = "leCloudPlay";  //模块名称
	
	// The one active player, shared by every instance because it is static. The initView methods
	// set it; start, pause, stop and the handler read it; stop and onClean clear it.
	private static IMediaDataVideoView videoView;
	
	// Holds videoView and is the view that is actually inserted into and removed from the window.
	// MyHandler resizes this view, not the player.
	private static RelativeLayout videoContainer;
	
	/** 缓存模式：0：FrameLayout；1：RelativeLayout；2：AbsoluteLayout*/
	private static int mCacheLayout = 0;
	/** 视频组件X轴*/
	private static int mX = 0;
	/** 视频组件Y轴*/
	private static int mY = 0;
	/** 视频组件宽*/
	private static int mW = 320;
	/** 视频组件高*/
	private static int mH = 250;
	/** 固定到窗口*/
	private static String mFixedOn;
	/** 是否固定*/
	private static boolean mFixed = false;
	/** 是否全屏状态*/
	private static boolean mFullScreen = false;
	/** 是否自适应横竖屏*/
	public static boolean mIsSensor = false;
	/** 播放的对象*/
	private static String playType;
	/** 是否显示顶部View*/
	public static boolean mHasTopView = false;
	/** 是点播时是否自动播放*/
	public static boolean mVodAutoPlay = true;
	/** 全屏时是否显示返回按钮*/
	public static boolean mIsViewBackBtn = false;
	/** 是否第一次显示时有启动按钮*/
	public static boolean mHasStartBtn = true;
	/** 直播 活动ID*/
	private static String mActivityId;
	/** URL 播放地址*/
	private static String mPlayUrl;
	/** 点播uuid 开发者key*/
	private static String mUuid;
	/** 点播vuid 视频唯一标识*/
	private static String mVuid;
	/** 点播pu pu账户*/
	private static String mPuid;
	/** UI是普通界面还是窗口类型*/
	private static String mPageType = "Frame";
	/** 直播是否支持皮肤*/
	private boolean mHasSkin = true;
	/** 是否全景视频*/
	private boolean mPano = false;
	/** 直播事件回调*/
	private static UZModuleContext moduleFullChangeContext;
	// Like moduleFullChangeContext, each of these contexts comes from addEventListener and is used
	// only for event callbacks. While one is null, its event is built and then dropped.
	private static UZModuleContext moduleBackPlayContext;
	private static UZModuleContext modulePausePlayContext;
	private static UZModuleContext modulePlayPlayContext;
	private static UZModuleContext moduleEndPlayContext;
	private static UZModuleContext moduleBufferStartContext;
	private static UZModuleContext moduleBufferEndContext;
	/**true：SaaS站标识  false：公有云标识*/
	private boolean IS_SAAS = false;
	
	// The constructor registers this handler with LeCloudPlaySingleton; the messages it receives
	// drive the layout switches and the pause and resume handling in MyHandler.
	private MyHandler handler = null;
	
	public LeCloudPlayModule(UZWebView webView) {
		super(webView);
		// Handler() binds to the Looper of the thread that runs this constructor, so handleMessage
		// runs on that thread.
		handler = new MyHandler();
		LeCloudPlaySingleton.getInstance().setHandler(handler);
		//设置应用背景透明
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Window changes must run on the UI thread. FLAG_KEEP_SCREEN_ON stops the screen
				// from sleeping while this window is shown.
				mContext.getWindow().setFormat(PixelFormat.TRANSLUCENT);
				mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
	
	// Destroys the shared player and detaches its container when the module is cleaned. They are
	// cleared as on stop, so later calls from any instance report the player uninitialized.
	@Override
	protected void onClean(){
		super.onClean();
		if(videoView != null)
			videoView.onDestroy();
		if(videoContainer != null)
			removeViewFromCurWindow(videoContainer);
		videoView = null;
		videoContainer = null;
		playType = null;
	}
	
	// Keeps only the latest context for each event name, so a second registration replaces the
	// first and only one listener per event gets callbacks. Names match exactly and are case
	// sensitive ("BufferStart" but "play"). An unknown name is ignored, and the registering call
	// gets no reply of its own.
	public void jsmethod_addEventListener(final UZModuleContext moduleContext){
		String name = moduleContext.optString("name");
		if(name.equals("fullChange")){
			if(moduleFullChangeContext != null)
			{
				moduleFullChangeContext = null;
			}
			moduleFullChangeContext = moduleContext;
		}else if(name.equals("backBtn")){
			if(moduleBackPlayContext != null)
			{
				moduleBackPlayContext = null;
			}
			moduleBackPlayContext = moduleContext;
		}else if(name.equals("pause")){
			if(modulePausePlayContext != null)
			{
				modulePausePlayContext = null;
			}
			modulePausePlayContext = moduleContext;
		}else if(name.equals("play")){
			if(modulePlayPlayContext != null)
			{
				modulePlayPlayContext = null;
			}
			modulePlayPlayContext = moduleContext;
		}else if(name.equals("playEnd")){
			if(moduleEndPlayContext != null)
			{
				moduleEndPlayContext = null;
			}
			moduleEndPlayContext = moduleContext;
		}else if(name.equals("BufferStart")){
			if(moduleBufferStartContext != null)
			{
				moduleBufferStartContext = null;
			}
			moduleBufferStartContext = moduleContext;
		}else if(name.equals("BufferEnd")){
			if(moduleBufferEndContext != null)
			{
				moduleBufferEndContext = null;
			}
			moduleBufferEndContext = moduleContext;
		}
	}
	
	/**
	 * 播放直播
	 * @param moduleContext params:
	 * fixed				boolean		可选		是否固定到父窗口
	 * fixedOn				String		可选		固定到某个窗口
	 * x					int			可选		左上角x坐标(dip)
	 * y					int			可选		左上角y坐标(dip)
	 * w					int			可选		控件宽度(dip)，默认全屏宽
	 * h					int			可选		控件高度(dip)
	 * isSensor				boolean 	可选		是否开启重力感应切换横竖屏
	 * hasSkin				boolean 	可选		是否有皮肤
	 * hasStartBtn			boolean 	可选		是否带有开始按钮
	 * hasTopView			boolean 	可选		是否带有顶部View
	 * hasBackBtn			boolean 	可选		是否显示全屏时的返回按钮
	 * ActivityId			String 		必选		活动ID
	 * 
	 */
	public void jsmethod_playLeCloudActivity(final UZModuleContext moduleContext){
		
		// x, y and h are static, so an omitted value keeps whatever the previous play call set.
		// Only w falls back to a fixed value: the screen width converted with pixToDip.
		if (!moduleContext.isNull("x")) {
			mX = moduleContext.optInt("x");
		}
		if (!moduleContext.isNull("y")) {
			mY = moduleContext.optInt("y");
		}
		if (!moduleContext.isNull("w")) {
			mW = moduleContext.optInt("w");
		} else {
			DisplayMetrics metric = new DisplayMetrics(); 
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metric); 
			mW = UZCoreUtil.pixToDip(metric.widthPixels);  //屏幕宽度
		}
		if (!moduleContext.isNull("h")) {
			mH = moduleContext.optInt("h");
		}
		// An empty ActivityId rejects the call. By then x, y, w and h have already been
		// overwritten, and the current player is left running.
		mActivityId = moduleContext.optString("ActivityId");
		if (TextUtils.isEmpty(mActivityId)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "未取得活动id，无法观看直播!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}else {
			mFixedOn = moduleContext.optString("fixedOn");
			mFixed = moduleContext.optBoolean("fixed", false);
			mIsSensor = moduleContext.optBoolean("isSensor", false);
			// hasSkin defaults to false here, so bare views are built unless the caller asks for
			// the skinned ones. mPano is never set from parameters in this class.
			mHasSkin = moduleContext.optBoolean("hasSkin", false);
			mHasTopView = moduleContext.optBoolean("hasTopView", true);
			mIsViewBackBtn = moduleContext.optBoolean("hasBackBtn", false);
			mHasStartBtn = moduleContext.optBoolean("hasStartBtn", true);
			mPageType = moduleContext.optString("pageType", "Frame");
			// mCacheLayout tells MyHandler which LayoutParams class to build when it restores the
			// small size. Fixed without fixedOn gives 1 (RelativeLayout), fixed with fixedOn gives
			// 0 (FrameLayout), and any unfixed call gives 2 (AbsoluteLayout).
			if (TextUtils.isEmpty(mFixedOn)) {
				if (mFixed) {
					mCacheLayout = 1;
				} else {
					mCacheLayout = 2;
				}
			} else {
				if (mFixed) {
					mCacheLayout = 0;
				} else {
					mCacheLayout = 2;
				}
			}
			// initViewLeCloudActivity releases any previous player and detaches its container
			// before building the new one, so the insert below always adds the fresh container.
			// The sizes go in as the raw dip numbers; only MyHandler converts them with dipToPix.
			initViewLeCloudActivity();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
			params.setMargins(mX, mY, 0, 0);
			insertViewToCurWindow(videoContainer, params, mFixedOn, mFixed);
			
			// playType is set only after the insert succeeds. MyHandler ignores messages while it
			// is empty and uses it to pick which initView method to rerun.
			playType = "ACTIVITY";
			
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}
	}
	
	/**
	 * 播放点播
	 * @param moduleContext params:
	 * fixed				boolean		可选		是否固定到父窗口
	 * fixedOn				String		可选		固定到某个窗口
	 * x					int			可选		左上角x坐标(dip)
	 * y					int			可选		左上角y坐标(dip)
	 * w					int			可选		控件宽度(dip)，默认全屏宽
	 * h					int			可选		控件高度(dip)
	 * isSensor				boolean 	可选		是否开启重力感应切换横竖屏
	 * hasSkin				boolean 	可选		是否有皮肤
	 * hasStartBtn			boolean 	可选		是否带有开始按钮
	 * autoPlay				boolean 	可选		是否自动开始播放视频
	 * hasTopView			boolean 	可选		是否带有顶部View
	 * hasBackBtn			boolean 	可选		是否显示全屏时的返回按钮
	 * uuid					String		必选		填写数据中心获取的开发者密钥
	 * vuid					String		必选		填写视频唯一标识
	 * puid					String		可选		填写pu账户
	 */
	public void jsmethod_playLeCloudVod(final UZModuleContext moduleContext){
		
		if (!moduleContext.isNull("x")) {
			mX = moduleContext.optInt("x");
		}
		if (!moduleContext.isNull("y")) {
			mY = moduleContext.optInt("y");
		}
		if (!moduleContext.isNull("w")) {
			mW = moduleContext.optInt("w");
		} else {
			DisplayMetrics metric = new DisplayMetrics(); 
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metric); 
			mW = UZCoreUtil.pixToDip(metric.widthPixels);  //屏幕宽度
		}
		if (!moduleContext.isNull("h")) {
			mH = moduleContext.optInt("h");
		}
		// uuid falls back to the configured feature value. vuid has no fallback, and puid is
		// optional and added to the bundle only when it is non-empty.
		mUuid = moduleContext.optString("uuid");
		mVuid = moduleContext.optString("vuid");
		mPuid = moduleContext.optString("puid");
		if (TextUtils.isEmpty(mUuid)) {
			mUuid = getFeatureValue(modulename, "uuid");
		}
		if (TextUtils.isEmpty(mUuid)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "uuid不能为空!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}else if (TextUtils.isEmpty(mVuid)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "vuid不能为空!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}else {
			mFixedOn = moduleContext.optString("fixedOn");
			mFixed = moduleContext.optBoolean("fixed", false);
			mIsSensor = moduleContext.optBoolean("isSensor", false);
			mHasSkin = moduleContext.optBoolean("hasSkin", false);
			mHasTopView = moduleContext.optBoolean("hasTopView", true);
			mIsViewBackBtn = moduleContext.optBoolean("hasBackBtn", false);
			mHasStartBtn = moduleContext.optBoolean("hasStartBtn", true);
			// mVodAutoPlay is read when the player reports event 208. True starts playback; false
			// pauses and fires the pause listener.
			mVodAutoPlay = moduleContext.optBoolean("autoPlay", true);
			mPageType = moduleContext.optString("pageType", "Frame");
			if (TextUtils.isEmpty(mFixedOn)) {
				if (mFixed) {
					mCacheLayout = 1;
				}else {
					mCacheLayout = 2;
				}
			}else {
				if (mFixed) {
					mCacheLayout = 0;
				}else {
					mCacheLayout = 2;
				}
			}
			// Same order as the live path: rebuild the player, then insert its container, then
			// record playType.
			initViewLeCloudVod();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
			params.leftMargin = mX;
			params.topMargin = mY;
			insertViewToCurWindow(videoContainer, params, mFixedOn, mFixed);
			playType = "VOD";
			
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}
	}
	
	/**
	 * 播放地址
	 * @param moduleContext params:
	 * fixed				boolean		可选		是否固定到父窗口
	 * fixedOn				String		可选		固定到某个窗口
	 * x					int			可选		左上角x坐标(dip)
	 * y					int			可选		左上角y坐标(dip)
	 * w					int			可选		控件宽度(dip)，默认全屏宽
	 * h					int			可选		控件高度(dip)
	 * playUrl				String		必选		视频播放URL
	 */
	public void jsmethod_playUrl(final UZModuleContext moduleContext){
		
		if (!moduleContext.isNull("x")) {
			mX = moduleContext.optInt("x");
		}
		if (!moduleContext.isNull("y")) {
			mY = moduleContext.optInt("y");
		}
		if (!moduleContext.isNull("w")) {
			mW = moduleContext.optInt("w");
		} else {
			DisplayMetrics metric = new DisplayMetrics(); 
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metric); 
			mW = UZCoreUtil.pixToDip(metric.widthPixels);  //屏幕宽度
		}
		if (!moduleContext.isNull("h")) {
			mH = moduleContext.optInt("h");
		}
		// playUrl is required and has no configured fallback.
		mPlayUrl = moduleContext.optString("playUrl");
		if (TextUtils.isEmpty(mPlayUrl)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请输入播放视频地址!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}else {
			mFixedOn = moduleContext.optString("fixedOn");
			mFixed = moduleContext.optBoolean("fixed", false);
			// URL playback forces mIsSensor to false, overriding setSensor and earlier play calls.
			// Skin, start button, top view, back button and autoPlay keep the values from the
			// previous call.
			mIsSensor = false;
			mPageType = moduleContext.optString("pageType", "Frame");
			if (TextUtils.isEmpty(mFixedOn)) {
				if (mFixed) {
					mCacheLayout = 1;
				}else {
					mCacheLayout = 2;
				}
			}else {
				if (mFixed) {
					mCacheLayout = 0;
				}else {
					mCacheLayout = 2;
				}
			}
			// initViewPlayUrl always builds a BaseMediaDataVideoView, whatever the skin settings
			// are.
			initViewPlayUrl();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
			params.leftMargin = mX;
			params.topMargin = mY;
			insertViewToCurWindow(videoContainer, params, mFixedOn, mFixed);
			playType = "URL";
			
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}
	}
	
	// Only updates the public static flag. No code in this class reads mIsSensor, and the current
	// player is not touched.
	public void jsmethod_setSensor(final UZModuleContext moduleContext){
		mIsSensor = moduleContext.optBoolean("isSensor", false);
		
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	// Calls onStart on whichever player the last play method built. With no player, it replies
	// with code -1 and changes nothing.
	public void jsmethod_start(final UZModuleContext moduleContext){
		if (videoView == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("code", -1);
				err.put("msg", "播放器未初始化");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, false);
		}else {
			videoView.onStart();
			
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}
	}
	
	// A pause requested by script also fires the pause listener. That listener is therefore
	// reached from here, from event 208 without autoPlay, and from message 0x14.
	public void jsmethod_pause(final UZModuleContext moduleContext){
		if (videoView == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("code", -1);
				err.put("msg", "播放器未初始化");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, false);
		}else {
			videoView.onPause();
			pausePlayCallBack();
			
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}
	}
	
	public void jsmethod_stop(final UZModuleContext moduleContext){
		if (videoView == null) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("code", -1);
				err.put("msg", "播放器未初始化");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, false);
		}else {
			// The player, its container and the play type are cleared after release, so later start,
			// pause and stop calls get the "not initialized" error, and the handler ignores its
			// messages, until a play method runs again.
			videoView.stopAndRelease();
			if (videoContainer != null) {
				removeViewFromCurWindow(videoContainer);
			}
			videoView = null;
			videoContainer = null;
			playType = null;
			
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}
	}
	// Does nothing when mPlayUrl is empty. Otherwise it releases the old player and detaches the
	// old container before building their replacements, so two players never exist at once.
	public  void initViewPlayUrl() {
		if (!TextUtils.isEmpty(mPlayUrl)) {
			if (videoView != null) {
				videoView.stopAndRelease();
			}
			if (videoContainer != null) {
				removeViewFromCurWindow(videoContainer);
			}
			videoView = new BaseMediaDataVideoView(mContext);
			videoView.setVideoViewListener(mVideoViewListener);
			
			// Each call inflates a new copy of the layout and keeps only its videoContainer. The
			// player fills it, centred, with MATCH_PARENT params.
			int activity_player = UZResourcesIDFinder.getResLayoutID("le_cloud_play_video_play");
			View view = View.inflate(mContext, activity_player, null);
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoContainer = view.findViewById(UZResourcesIDFinder.getResIdID("videoContainer"));
			videoContainer.addView((View) videoView, videoParams);
			
			// The listener is attached before setDataSource so that events raised while the source
			// loads reach mVideoViewListener.
			videoView.setDataSource(mPlayUrl);
		}
	}
	/**初始化直播视频*/
	public  void initViewLeCloudActivity() {
		// Same release, rebuild and attach sequence as initViewPlayUrl. The view class comes from
		// mHasSkin and mPano (skinned or bare, panoramic or flat, four classes), and the source is
		// a Bundle keyed by the activity id.
		if (!TextUtils.isEmpty(mActivityId)) {
			if (videoView != null) {
				videoView.stopAndRelease();
			}
			if (videoContainer != null) {
				removeViewFromCurWindow(videoContainer);
			}
			//直播
			Bundle mBundle = new Bundle();
			// playMode is a fixed value and usehls is always false. pano and hasSkin repeat the
			// two flags that already chose the view class.
			mBundle.putInt("playMode", 10002);
			mBundle.putString("actionId", mActivityId);
			mBundle.putBoolean("usehls", false);
			mBundle.putBoolean("pano", mPano);
			mBundle.putBoolean("hasSkin", mHasSkin);
			if (mHasSkin) {
				if(mPano) {
					videoView = new UIPanoActionLiveVideoView(mContext);
				} else {
					videoView = new UIActionLiveVideoView(mContext);
				}
			} else {
				if(mPano) {
					videoView = new PanoActionLiveVideoView(mContext);
				} else {
					videoView = new ActionLiveVideoView(mContext);
				}
			}
			videoView.setVideoViewListener(mVideoViewListener);
			
			int activity_player = UZResourcesIDFinder.getResLayoutID("le_cloud_play_video_play");
			View view = View.inflate(mContext, activity_player, null);
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoContainer = view.findViewById(UZResourcesIDFinder.getResIdID("videoContainer"));
			videoContainer.addView((View) videoView, videoParams);
			
			videoView.setDataSource(mBundle);
		}
	}
	/**初始化点播视频*/
	public  void initViewLeCloudVod() {
		// Needs both uuid and vuid; if either is empty, the current player and container stay as
		// they are.
		if (!TextUtils.isEmpty(mUuid) && !TextUtils.isEmpty(mVuid)) {
			if (videoView != null) {
				videoView.stopAndRelease();
			}
			if (videoContainer != null) {
				removeViewFromCurWindow(videoContainer);
			}
			//点播
			Bundle mBundle = new Bundle();
			mBundle.putString("uuid", mUuid);
			mBundle.putString("vuid", mVuid);
			if (!TextUtils.isEmpty(mPuid)) {
				mBundle.putString("pu", mPuid);
			}
			// IS_SAAS starts false and nothing in this class assigns it, so "101" is the value
			// sent.
			mBundle.putString("businessline", IS_SAAS?"120":"101");  //点播需要区分不同的站点  分别为Saas站业务线：120 公有云业务线：101
			mBundle.putBoolean("pano", mPano);
			mBundle.putBoolean("hasSkin", mHasSkin);
			if (mHasSkin) {
				if(mPano) {
					videoView = new UIPanoVodVideoView(mContext);
				} else {
					videoView = new UIVodVideoView(mContext);
				}
			} else {
				if(mPano) {
					videoView = new PanoVodVideoView(mContext);
				} else {
					videoView = new VodVideoView(mContext);
				}
			}
			videoView.setVideoViewListener(mVideoViewListener);
			
			int activity_player = UZResourcesIDFinder.getResLayoutID("le_cloud_play_video_play");
			View view = View.inflate(mContext, activity_player, null);
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoContainer = view.findViewById(UZResourcesIDFinder.getResIdID("videoContainer"));
			videoContainer.addView((View) videoView, videoParams);
			
			videoView.setDataSource(mBundle);
		}
	}
	
	/*============================================================================================
	 * 点播
	 * 
	 * 直播
	 * 使用videoView(VODVIDEO 和LIVEVideo性质是相同的都继承自videoView)提供的统一传入参数
	 */

	VideoViewListener mVideoViewListener = new VideoViewListener() {
		
		// Every state event passes through all three handlers in this order. Only
		// handlePlayerEvent has a body.
		@Override
		public void onStateResult(int event, Bundle bundle) {
			handleVideoInfoEvent(event, bundle);
			
			handlePlayerEvent(event, bundle);
			
			handleLiveEvent(event, bundle);
		}
		
		@Override
		public String onGetVideoRateList(LinkedHashMap<String, String> arg0) {
			return null;
		}
	};
	
	private void handleVideoInfoEvent(int state, Bundle bundle) {
	}
	private void handleLiveEvent(int state, Bundle bundle) {
	}
	private void handlePlayerEvent(int state, Bundle bundle) {
		// Maps player state codes to listener callbacks. For 206 the sub-code in status_code picks
		// buffer start, buffer end or play; 205 and 202 both go to the playEnd listener; 208
		// decides whether playback starts.
		switch (state) {
		case 206:  //状态信息
			// Bundle.getInt returns 0 when status_code is absent, and 0 matches none of the three
			// sub-codes, so nothing fires.
			int code = bundle.getInt("status_code");
			if(code == 500004){  //网络开始缓冲，此时没有加载下一集
				BufferStartCallBack();
			}else if (code == 500005) {  //网络结束缓冲，可以播放了
				BufferEndCallBack();
			}else if(code == 500006){
				// 500006 fires the play listener.
				playPlayCallBack();
			}
			break;
		case 205:  //播放出错
			// Errors go to the playEnd listener with msg 播放异常. A playEnd listener therefore
			// receives both normal ends and errors, and it can tell them apart only by msg.
			playErrorCallBack(bundle);
			break;
		case 202:  //播放完成
			playEndCallBack();
			break;
		case 208:
			// For VOD, mVodAutoPlay decides. For example, playLeCloudVod with autoPlay false
			// leaves the video paused once it is ready and fires the pause listener once. Live and
			// URL sources always start. A player cleared by stop is skipped.
			if(videoView != null){
				if("VOD".equals(playType)){
					if (mVodAutoPlay) {
						videoView.onStart();
					}else{
						videoView.onPause();
						pausePlayCallBack();
					}
				}else {
					videoView.onStart(); //视频源准备好后开始播放
				}
			}
			break;
		default:
			break;

		}
	}
	
	//正在加载
	public void BufferStartCallBack() {
		// Builds the result first and sends it only if a BufferStart listener is registered.
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("msg", "开始缓冲");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (moduleBufferStartContext != null) {
			moduleBufferStartContext.success(ret, false);
		}
	}
	
	//缓冲结束
	public void BufferEndCallBack() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("msg", "结束缓冲");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (moduleBufferEndContext != null) {
			moduleBufferEndContext.success(ret, false);
		}
	}
	
	//视频播放
	public void playPlayCallBack() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("msg", "播放");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (modulePlayPlayContext != null) {
			modulePlayPlayContext.success(ret, false);
		}
	}

	//视频暂停
	public void pausePlayCallBack() {
		// The only event result without msg; it carries just status true.
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (modulePausePlayContext != null) {
			modulePausePlayContext.success(ret, false);
		}
	}
	
	//视频播放结束
	public void playEndCallBack() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("msg", "播放结束");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (moduleEndPlayContext != null) {
			moduleEndPlayContext.success(ret, false);
		}
	}
	
	//视频播放异常
	public void playErrorCallBack(Bundle bundle) {
		// The bundle argument is not read. status is true even for an error, and the result goes
		// to the playEnd context.
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("msg", "播放异常");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (moduleEndPlayContext != null) {
			moduleEndPlayContext.success(ret, false);
		}
	}
	
	
	/*============================================================================================
	 * 乐视云上传
	 * 
	 */
	
	public void jsmethod_uploader(final UZModuleContext moduleContext){
		
		// These locals shadow the mUuid field, so an upload never changes the uuid that VOD
		// playback uses.
		String mUuid = moduleContext.optString("uuid");
		String mSecretKey = moduleContext.optString("secretKey");
		String mUploadFile = moduleContext.optString("uploadFile");
		/** 视频上传 口令*/
		String mToken = moduleContext.optString("token");
		// uuid and secretKey each fall back to the configured feature value when they are not
		// passed. uploadFile and token have no fallback.
		if (TextUtils.isEmpty(mUuid)) {
			mUuid = getFeatureValue(modulename, "uuid");
		}
		if (TextUtils.isEmpty(mSecretKey)) {
			mSecretKey = getFeatureValue(modulename, "secretKey");
		}
		// Checks run in this order: uuid, secretKey, uploadFile, file existence, network, local
		// IP. The first failure sends an error, and no uploader is created.
		if (TextUtils.isEmpty(mUuid)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "uuid不能为空!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}else if (TextUtils.isEmpty(mSecretKey)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "secretKey不能为空!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}else if (TextUtils.isEmpty(mUploadFile)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "上传文件不能为空!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}else {
			// The path is converted with makeRealPath, and the converted path is both checked for
			// existence and passed to tryUpload.
			mUploadFile = makeRealPath(mUploadFile);
			File file = new File(mUploadFile);
			if (!file.exists()) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "上传文件不存在!");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			}else {
				
				// A missing ConnectivityManager and a missing active network give the same error
				// message.
				ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager == null) {
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					try {
						ret.put("status", false);
						err.put("msg", "网络连接状态不对");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.error(ret, err, true);
				}else{
					NetworkInfo info = connectivityManager.getActiveNetworkInfo();
					if (info == null) {
						JSONObject ret = new JSONObject();
						JSONObject err = new JSONObject();
						try {
							ret.put("status", false);
							err.put("msg", "网络连接状态不对");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						moduleContext.error(ret, err, true);
					}else{
						String ip = null;
						// A local IP is required. Wi-Fi takes it from WifiManager, mobile data
						// takes the first non-loopback interface address, and any other network
						// type leaves ip null and fails the check below.
						if (info.getType() == ConnectivityManager.TYPE_WIFI) {
							ip = getLocalWifiIpAddress();
						} else if(info.getType() != ConnectivityManager.TYPE_ETHERNET &&
								info.getType() == ConnectivityManager.TYPE_MOBILE) {
							ip = getLocal3gIpAddress();
						}
						if (TextUtils.isEmpty(ip)) {
							JSONObject ret = new JSONObject();
							JSONObject err = new JSONObject();
							try {
								ret.put("status", false);
								err.put("msg", "不能获取到ip地址");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							moduleContext.error(ret, err, true);
						}else{
							// Created only after every check has passed.
							LCUploader uploader = LCUploader.create(mUuid, mSecretKey);
							BlockCallback blockCallback = new BlockCallback() {
								
								@Override
								public void handleInit(String strToken, String videoId, String videoUnique) {
									// The token reaches script with status "token". A non-empty
									// token parameter on a later call selects the five-argument
									// tryUpload.
									JSONObject ret = new JSONObject();
									try {
										ret.put("status", "token");
										ret.put("token", strToken);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									moduleContext.success(ret, false);
								}
								
								@Override
								public void handleComplete(int code, String message) {
									// Code 0 is success with the uploader's message. Any other
									// code becomes an error carrying that message.
									JSONObject ret = new JSONObject();
									//0：上传成功
									if (code == 0) {
										try {
											ret.put("status", true);
											ret.put("msg", message);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										moduleContext.success(ret, true);
									}else {
										JSONObject err = new JSONObject();
										try {
											ret.put("status", false);
											err.put("msg", message);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										moduleContext.error(ret, err, true);
									}
								}
								
								@Override
								public void handleProgress(double progress, double rate) {
									// status "progress" tells progress results apart from token
									// and completion results. %f gives six decimals in the default
									// locale, so 42.5 becomes "42.500000".
									JSONObject ret = new JSONObject();
									try {
										ret.put("status", "progress");
										ret.put("progress", String.format("%f", progress));
										ret.put("rate", String.format("%f", rate));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									moduleContext.success(ret, false);
								}
							};
							// An empty token uses the four-argument tryUpload; otherwise the token
							// is passed as the extra argument. "0" is passed unchanged in both
							// cases.
							if (TextUtils.isEmpty(mToken)) {
								uploader.tryUpload(mUploadFile, ip, "0", blockCallback);
							}else {
								uploader.tryUpload(mUploadFile, ip, "0", blockCallback, mToken);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	  * 获取本地局域网Wifi IP
	  */
	public String getLocalWifiIpAddress() {  
		// Returns null when Wi-Fi is off or there is no connection info. It returns "" when the
		// address int is 0. Both fail the TextUtils.isEmpty check in jsmethod_uploader.
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled() && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				int ipAddress = wifiInfo.getIpAddress();
		        return ipAddress == 0 ? "" : (ipAddress & 0xFF)+"."+
		        ((ipAddress >> 8) & 0xFF)+"."+
		        ((ipAddress >> 16) & 0xFF)+"."+
		        (ipAddress >> 24 & 0xFF) ;
			}else {
				return null;
			}
		}else {
			return null;
		}
	}  
	
	/**
	  * 获取本地局域网3G IP
	  */
	public String getLocal3gIpAddress() {  
	    // Returns the first non-loopback address of the first interface that has one, in
	    // enumeration order. It may be an IPv6 address or belong to any interface. A
	    // SocketException, or no such address, gives null.
	    try {  
	    	for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
	                en.hasMoreElements();) {  
	            NetworkInterface intf = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr  
	                    .hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress()) {  
	                    return inetAddress.getHostAddress();  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {  
	    }  
	    return null;  
	}  
	
	// handle Message
	final class MyHandler extends Handler {
		/**
		 * 0x10 restores the saved size and position, 0x11 switches to full screen, 0x12 reports
		 * the back button, and 0x13 and 0x14 resume and pause the player. Any other code does
		 * nothing.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// All messages are ignored while no play method has succeeded since the last stop or
			// clean, because playType is only set after a player has been inserted.
			if (!TextUtils.isEmpty(playType)) {
				JSONObject ret = new JSONObject();
				if (msg.what == 0x10) {
					// For pageType "Window" the existing container is resized in place. Any other
					// pageType rebuilds the player through the matching initView method and
					// inserts its new container again.
					if ("Window".equals(mPageType)) {
						//布局展示
						switch (mCacheLayout) {
						case 0:
							// mW, mH, mX and mY hold dip values and are converted to pixels here.
							// mCacheLayout, set by the last play call, picks the LayoutParams
							// class.
							FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(UZUtility.dipToPix(mW),UZUtility.dipToPix(mH));
							frameParams.setMargins(UZUtility.dipToPix(mX),UZUtility.dipToPix(mY),0,0);
							videoContainer.setLayoutParams(frameParams);
							break;
						case 1:
							RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(UZUtility.dipToPix(mW),UZUtility.dipToPix(mH));
							relativeParams.setMargins(UZUtility.dipToPix(mX),UZUtility.dipToPix(mY),0,0);
							videoContainer.setLayoutParams(relativeParams);
							break;
						case 2:
							AbsoluteLayout.LayoutParams absoluteParams = new AbsoluteLayout.LayoutParams(UZUtility.dipToPix(mW),UZUtility.dipToPix(mH),UZUtility.dipToPix(mX),UZUtility.dipToPix(mY));
							videoContainer.getLayoutParams().width = UZUtility.dipToPix(mW);
							videoContainer.getLayoutParams().height = UZUtility.dipToPix(mH);
							videoContainer.setLayoutParams(absoluteParams);
							break;
						default:
							break;
						}
						//播放器状态为竖屏
						mFullScreen = false;
						try {
							ret.put("status", true);
							ret.put("fullScreen", false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						//重设播放源
						if ("ACTIVITY".equals(playType)) {
							// The initView method releases the current player and detaches its
							// container before building a new one from the saved source fields.
							initViewLeCloudActivity();
						}else  if ("VOD".equals(playType)) {
							initViewLeCloudVod();
						}else{
							initViewPlayUrl();
						}
						// Reinserts with the same dip size, margins, fixedOn and fixed values that
						// the play call used.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
						params.leftMargin = mX;
						params.topMargin = mY;
						insertViewToCurWindow(videoContainer, params, mFixedOn, mFixed);
						//播放器状态为竖屏
						mFullScreen = false;
						try {
							ret.put("status", true);
							ret.put("fullScreen", false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The fullChange listener gets fullScreen false on both paths.
					if (moduleFullChangeContext != null) {
						moduleFullChangeContext.success(ret, false);
					}
				}else if (msg.what == 0x11) {
					if ("Window".equals(mPageType)) {
						// Full screen uses the screen size from GetDeviceInfo with zero margins.
						// Here the LayoutParams class follows the container's current params
						// rather than mCacheLayout: Frame params stay Frame, any other
						// MarginLayoutParams become Relative, and anything else becomes Absolute.
						int w = GetDeviceInfo.getScreenWidth(mContext);
						int h = GetDeviceInfo.getScreenHeight(mContext);
						//布局展示
						if(videoContainer.getLayoutParams() instanceof FrameLayout.LayoutParams)
						{
							FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(w,h);
							frameParams.setMargins(0,0,0,0);
							videoContainer.setLayoutParams(frameParams);
						}else if(videoContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
							RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(w,h);
							relativeParams.setMargins(0,0,0,0);
							videoContainer.setLayoutParams(relativeParams);
						}else {
							AbsoluteLayout.LayoutParams absoluteParams = new AbsoluteLayout.LayoutParams(w, h, 0, 0);
							videoContainer.getLayoutParams().width = w;
							videoContainer.getLayoutParams().height = h;
							videoContainer.setLayoutParams(absoluteParams);
						}
						//播放器状态为横屏
						mFullScreen = true;
						try {
							ret.put("status", true);
							ret.put("fullScreen", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						//重设播放源
						if ("ACTIVITY".equals(playType)) {
							initViewLeCloudActivity();
						}else  if ("VOD".equals(playType)) {
							initViewLeCloudVod();
						}else{
							initViewPlayUrl();
						}
						int w = GetDeviceInfo.getScreenWidth(mContext);
						int h = GetDeviceInfo.getScreenHeight(mContext);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
						params.leftMargin = 0;
						params.topMargin = 0;
						// The two-argument insertViewToCurWindow is used, without fixedOn or
						// fixed, unlike the path that restores the small size.
						insertViewToCurWindow(videoContainer, params);
						//播放器状态为横屏
						mFullScreen = true;
						try {
							ret.put("status", true);
							ret.put("fullScreen", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (moduleFullChangeContext != null) {
						moduleFullChangeContext.success(ret, false);
					}
				}else if (msg.what == 0x12) {
					//返回按钮
					try {
						ret.put("status", true);
						// Reports mFullScreen as the last 0x10 or 0x11 message left it. It starts
						// false and no play method resets it.
						ret.put("fullScreen", mFullScreen);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (moduleBackPlayContext != null) {
						moduleBackPlayContext.success(ret, false);
					}
				}else if (msg.what == 0x13) {
					//重新开始
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The null check skips the resume when no player exists by the time
							// the runnable runs.
							if (videoView != null) {
								videoView.onResume();
							}
						}
					});
				}else if (msg.what == 0x14) {
					//暂停播放
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Pauses and fires the pause listener, the same pair of steps as
							// jsmethod_pause.
							if (videoView != null) {
								videoView.onPause();
								pausePlayCallBack();
							}
						}
					});
				}
			}
		}
	}
}
