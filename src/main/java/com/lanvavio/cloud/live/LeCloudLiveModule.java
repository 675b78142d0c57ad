/*
 * Exposes a camera live-streaming publisher to script calls made through the host module
 * framework. customInitLive builds a SurfaceView inside a RecorderView, creates the shared
 * publisher once and registers its listeners, and inserts the view into the window. The
 * SurfaceHolder callbacks then bind the camera device to the surface and start or stop it.
 * Publishing takes one of two paths: customStartPushUrl with a caller-supplied URL, or
 * getLiveMachines followed by customStartCloudLive, which picks a position from the fetched list.
 * Publish events are routed by code range to whichever stored script context the latest start call
 * set. The remaining calls pause, stop or toggle settings, and each requires a prior init.
 */
package com.lanvavio.cloud.live;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.letv.recorder.bean.AudioParams;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.callback.LetvPublishListener;
import com.letv.recorder.callback.LetvRecorderCallback;
import com.letv.recorder.callback.VideoRecorderDeviceListener;
import com.letv.recorder.controller.LetvPublisher;
import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.MD5Utls;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera SurfaceView created in customInitLive reports
 * its surface lifecycle back to this module.
 */
public class LeCloudLiveModule extends UZModule implements SurfaceHolder.Callback {

	private static String TAG = "LeCloudLiveModule";
	/**
	 * Key under which getFeatureValue looks up configured defaults whenever a script call omits a
	 * domain, key, user ID or secret.
	 */
	private static String modulename = "leCloudLive";
	/**
	 * Produces the 14-digit local timestamp "tm". createPushUrl formats it once, so the push URL,
	 * the play URL and both signatures share the same value.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	// 开启直播控件
	private LetvPublisher publisher;
	/**
	 * A non-null recorderView together with a non-null publisher is the "initialized" test used by
	 * every control method. Stopping clears only this field, so the publisher survives for the
	 * next init.
	 */
	private RecorderView recorderView;
	/**
	 * Set by customInitLive from isBackCamare, flipped by setCamare, and passed as the camera id.
	 * setTorchOpenState acts only while it is 0.
	 */
	private int useBackCam = 0;// 0是后置，1是前置
	/**
	 * Flipped on each setTorchOpenState call while the camera id is 0. Switching cameras does not
	 * reset it.
	 */
	private boolean useFlash = false;// false关闭，true是打开
	/**
	 * Starts false, so the first setMute call mutes and the next one restores the gain.
	 */
	private boolean useAudio = false;// false不静音，true是静音
	/**
	 * These are static, so geometry from the last init carries into later inits that omit x, y or
	 * h. w is instead re-derived from the screen width whenever it is omitted.
	 */
	private static int mX = 0, mY = 0, mH = 250;
	public static int mW = 320;
	/**
	 * Replaced wholesale by each successful getLiveMachines reply. customStartCloudLive reads it
	 * to turn a machine number into a list index. Being static, it outlives a single module
	 * instance.
	 */
	private static ArrayList<LivesInfo> livesData = new ArrayList<>();
	/**
	 * Receives publish events with codes 100 to 109. It is set by customStartPushUrl and cleared
	 * by customStartCloudLive, so at most one of the two contexts is live at a time.
	 */
	private static UZModuleContext moduleCustomStartPushUrl;
	/**
	 * Receives publish events with codes 1000 to 1006. It is set by customStartCloudLive and
	 * cleared by customStartPushUrl.
	 */
	private static UZModuleContext moduleAddLiveMachinesListener;
	protected Handler handler = new Handler();

	public LeCloudLiveModule(UZWebView webView) {
		super(webView);
		// Posted to the UI thread because it changes the activity window's pixel format.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.getWindow().setFormat(PixelFormat.TRANSLUCENT);
			}
		});
	}

	/**
	 * 创建PushUrl
	 */
	public void jsmethod_createPushUrl(UZModuleContext moduleContext) {
		// Each value comes from the call parameters first and falls back to the module's feature
		// configuration when empty.
		String mpushDomain = moduleContext.optString("mpushDomain");
		String mpullDomain = moduleContext.optString("mpullDomain");
		String appKey = moduleContext.optString("appKey");
		if (TextUtils.isEmpty(mpushDomain)) {
			mpushDomain = getFeatureValue(modulename, "mpushDomain");
		}
		if (TextUtils.isEmpty(mpullDomain)) {
			mpullDomain = getFeatureValue(modulename, "mpullDomain");
		}
		if (TextUtils.isEmpty(appKey)) {
			appKey = getFeatureValue(modulename, "appKey");
		}
		// Checks run in a fixed order: push domain, pull domain, key, then stream name. The first
		// empty one produces an error reply, and no URL is built.
		if (TextUtils.isEmpty(mpushDomain)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "推流域名不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		} else if (TextUtils.isEmpty(mpullDomain)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "播放域名不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		} else if (TextUtils.isEmpty(appKey)) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "签名密钥不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		} else {
			String mStreamName = moduleContext.optString("streamName");
			if (TextUtils.isEmpty(mStreamName)) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "流名称不能为空");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else {
				String tm = format.format(new Date());
				// The push signature is the MD5 of stream name + tm + key. The play signature
				// appends a fixed suffix before hashing, so for stream "s1" the two hashes differ
				// only through that suffix.
				String signPush = MD5Utls.stringToMD5(mStreamName + tm
						+ appKey);
				String signPlay = MD5Utls.stringToMD5(mStreamName + tm
						+ appKey + "lecloud");
				String pushUrl = "rtmp://" + mpushDomain + "/live/"
						+ mStreamName + "?tm=" + tm + "&sign=" + signPush;
				String playUrl = "rtmp://" + mpullDomain + "/live/"
						+ mStreamName + "?tm=" + tm + "&sign=" + signPlay;
				JSONObject ret = new JSONObject();
				try {
					ret.put("status", true);
					ret.put("pushUrl", pushUrl);
					ret.put("playUrl", playUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.success(ret, true);
			}
		}
	}

	/**
	 * 初始化直播功能
	 */
	public void jsmethod_customInitLive(final UZModuleContext moduleContext) {
		// 设置为横屏 或者竖屏直播
		final boolean isLandscape = moduleContext
				.optBoolean("isLandscape", false);
		// 是否用后置摄像头录制，默认 false
		final boolean isBackCamare = moduleContext.optBoolean("isBackCamare",
				false);

		// isNull leaves the previous static value in place when a key is absent. optInt is read
		// only when the key is present.
		if (!moduleContext.isNull("x")) {
			mX = moduleContext.optInt("x");
		}
		if (!moduleContext.isNull("y")) {
			mY = moduleContext.optInt("y");
		}
		if (!moduleContext.isNull("w")) {
			mW = moduleContext.optInt("w");
		} else {
			// With no w given, the default width is the screen width in pixels converted by
			// pixToDip.
			DisplayMetrics metric = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			mW = UZCoreUtil.pixToDip(metric.widthPixels);
		}
		if (!moduleContext.isNull("h")) {
			mH = moduleContext.optInt("h");
		}
		// Both default to -1, which no camera size can match. With them omitted, the preview
		// listener always falls through to its 16:9 picker.
		final int previewWidth = moduleContext.optInt("previewWidth", -1);
		final int previewHeight = moduleContext.optInt("previewHeight", -1);
		// Defaults to 1000000. The preview listener applies it only when it exceeds 1000, so 1000
		// or less leaves the params' bitrate untouched.
		final int bitrate = moduleContext.optInt("bitrate", 1000000);
		String mFixedOn = moduleContext.optString("fixedOn");
		boolean mFixed = moduleContext.optBoolean("fixed", false);
		// Re-initializing while recording is refused, so the live view and listeners are never
		// swapped under an active stream.
		if (publisher != null && publisher.isRecording()) {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "正在直播中..");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		} else {
			// The old view is removed from the window before a new one is built, so repeated inits
			// do not stack views.
			if (recorderView != null) {
				removeViewFromCurWindow(recorderView);
				recorderView = null;
			}
			recorderView = new RecorderView(mContext);
			// The publisher is created and initialized only the first time. isLandscape therefore
			// takes effect on the first init only; later inits reuse the same publisher and ignore
			// a changed value.
			if (publisher == null) {
				publisher = LetvPublisher.getInstance_2();
				// 设置支持横屏录制，如果不设置，则默认为竖屏
				publisher.getRecorderContext().setUseLanscape(isLandscape);
				publisher.initPublisher(mContext);
			}
			// ###直播视频显示样式
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mW, mH);
			params.leftMargin = mX;
			params.topMargin = mY;
			// The same params object sizes the SurfaceView here and later positions the
			// RecorderView in insertViewToCurWindow.
			SurfaceView cameraView = new SurfaceView(mContext);
			cameraView.setLayoutParams(params);
			recorderView.attachSurfaceView(cameraView);
			// The callback is registered before the view is inserted, so surfaceCreated fires and
			// binds the device once the surface exists.
			cameraView.getHolder().addCallback(this);
			publisher.setCameraView(cameraView);
			// isBackCamare true gives camera id 0; false gives 1.
			if (isBackCamare) {
				useBackCam = 0;
			} else {
				useBackCam = 1;
			}
			publisher.getCameraParams().setCameraId(useBackCam);
			// 设置直播回调
			publisher.setPublishListener(new LetvPublishListener() {
				@Override
				public boolean OnLetvPublish(int code, Object... object) {
					JSONObject ret = new JSONObject();
					LeLog.d(TAG, "[callback] code:" + code);
					try {
						ret.put("status", true);
						ret.put("code", code);
						if (code >= 100 && code <= 109) {
							if (code == 101) {
								ret.put("msg", "成功打开推流URL");
							} else if (code == 102) {
								ret.put("msg", "推流失败");
							} else if (code == 103) {
								ret.put("msg", "推流没有错误");
							} else if (code == 104) {
								ret.put("msg", "推流成功");
							} else if (code == 105) {
								ret.put("msg", "推流超时");
							} else if (code == 100) {
								ret.put("msg", "打开推流URL失败");
							} else if (code == 109) {
								ret.put("msg", "推流过程中改变视频分辨率");
							} else if (code == 107) {
								ret.put("msg", "视频推流失败达到3%或以上");
							} else if (code == 108) {
								ret.put("msg", "音频推流失败率达到3%或以上");
							}
							// This is null while the machine path is active, which silences these
							// codes for that path.
							if (moduleCustomStartPushUrl != null) {
								moduleCustomStartPushUrl.success(ret, false);
							}
						} else if (code >= 1000 && code <= 1006) {
							if (code == 1006) {
								ret.put("msg", "推流完成");
							} else if (code == 1001) {
								ret.put("msg", "推流时间未到");
							} else if (code == 1002) {
								ret.put("msg", "直播已经取消");
							} else if (code == 1003) {
								ret.put("msg", "当前直播剩余时间");
							} else if (code == 1004) {
								ret.put("msg", "直播已经结束");
							} else if (code == 1005) {
								ret.put("msg", "开启直播录制功能");
							} else if (code == 1000) {
								ret.put("msg", "其他直播错误");
							}
							if (moduleAddLiveMachinesListener != null) {
								moduleAddLiveMachinesListener.success(ret,
										false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Returns false for every code.
					return false;
				}
			});
			// 设置参数监听
			publisher.getVideoRecordDevice().setVideoRecorderDeviceListener(
					new VideoRecorderDeviceListener() {
						/**
						 * 预览分辨率选择回调
						 */
						@Override
						public void onSetPreviewSize(int cameraId,
								List<Camera.Size> previewSizes,
								CameraParams cameraParams) {
							// An exact width and height match wins. Otherwise the size closest to
							// 16:9 among widths of at most 1000 is chosen. For example, 960x540
							// (ratio 1.7778, distance 0) beats 640x480 (1.3333, distance 0.444).
							// With neither, the params keep their size.
							Camera.Size s = null;
							for (Camera.Size size : previewSizes) {
								if (previewHeight == size.height
										&& previewWidth == size.width) {
									s = size;
									break;
								}
							}
							if (s == null) {
								// 优先按照16:9进行选择
								float ratio = 1.7777778f;
								float appropriate = 100;
								// 启用推荐选择器
								for (Camera.Size size : previewSizes) {
									// Only widths of at most 1000 qualify. Because the comparison
									// is strict, the earliest size wins a tie in distance.
									if (size.width <= 1000
											&& Math.abs(size.width
													/ (float) size.height
													- ratio) < appropriate) {
										s = size;
										appropriate = Math.abs(size.width
												/ (float) size.height - ratio);
									}
								}
							}
							if (s != null) {
								cameraParams.setWidth(s.width);
								cameraParams.setHeight(s.height);
								LeLog.d(TAG, "选择录制的视频宽为:" + s.width + ",高："
										+ s.height);
							}
							// 设置码率
							if (bitrate > 1000) {
								cameraParams.setVideoBitrate(bitrate);
							}
						}

						/**
						 * 帧率选择回调，取第一个可用范围
						 */
						@Override
						public void onSetFps(int cameraId,
								List<int[]> previewFpsRanges,
								CameraParams cameraParams) {
							// Takes the first reported range. A null or empty list leaves the
							// params' fps unchanged.
							if (previewFpsRanges != null
									&& previewFpsRanges.size() > 0) {
								cameraParams.setFps(previewFpsRanges.get(0));
							}
						}
					});
			// fixedOn and fixed are passed through to the host framework to decide where the view
			// is attached.
			insertViewToCurWindow(recorderView, params, mFixedOn, mFixed);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, false);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder must be bound before start so the device renders into this surface. publisher
		// is always non-null here because it is set before the callback is added.
		if (publisher.getVideoRecordDevice() != null) {
			publisher.getVideoRecordDevice().bindingSurface(holder);
			publisher.getVideoRecordDevice().start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Fires when the view is removed, for example by stop or re-init, so the device stops
		// along with its surface.
		if (publisher.getVideoRecordDevice() != null) {
			publisher.getVideoRecordDevice().stop();
		}
	}

	/**
	 * 如果你没有从乐视获取机位，只是自定义playUrl情况下，执行该方法进行拉流推流
	 */
	public void jsmethod_customStartPushUrl(UZModuleContext moduleContext) {
		// Requires a prior init; both fields must be set.
		if (recorderView != null && publisher != null) {
			String pushUrl = moduleContext.optString("pushUrl");
			if (TextUtils.isEmpty(pushUrl)) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "推流不能为空");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else if (publisher.isRecording()) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "正在直播，请先执行停止直播、再次初始化后调用");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else {
				// **如果你没有从乐视获取机位，只是自定义playUrl情况下，执行该方法进行拉流推流**
				publisher.setUrl(pushUrl);
				publisher.publish();
				moduleCustomStartPushUrl = moduleContext;
				moduleAddLiveMachinesListener = null;
			}
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	/**
	 * 获取机位
	 */
	public void jsmethod_getLiveMachines(final UZModuleContext moduleContext) {
		if (recorderView != null && publisher != null) {
			String activityID = moduleContext.optString("activityID");
			String userId = moduleContext.optString("userId");
			String secretKey = moduleContext.optString("secretKey");
			// userId and secretKey fall back to feature configuration; activityID has no fallback
			// and must be passed.
			if (TextUtils.isEmpty(userId)) {
				userId = getFeatureValue(modulename, "userId");
			}
			if (TextUtils.isEmpty(secretKey)) {
				secretKey = getFeatureValue(modulename, "secretKey");
			}
			if (TextUtils.isEmpty(activityID)) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "活动id不能为空");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else if (TextUtils.isEmpty(userId)) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "用户ID不能为空");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else if (TextUtils.isEmpty(secretKey)) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "私钥不能为空");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else if (publisher.isRecording()) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "正在直播，请先执行停止直播、再次初始化后调用");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else {
				// *****************乐视云直播Id和密钥的获取***********************/
				LetvPublisher.init(activityID, userId, secretKey);
				publisher.handleMachine(new LetvRecorderCallback<ArrayList<LivesInfo>>() {
					@Override
					public void onSucess(ArrayList<LivesInfo> data) {
						// Clearing before adding means the list always mirrors the latest reply
						// rather than accumulating entries.
						livesData.clear();
						livesData.addAll(data);
						JSONObject ret = new JSONObject();
						JSONArray lives = new JSONArray();
						try {
							ret.put("status", true);
							for (LivesInfo info : data) {
								JSONObject dd = new JSONObject();
								dd.put("machine", info.machine);
								// A position status of 0 is reported to script as true; any other
								// value is reported as false.
								if (info.status == 0) {
									dd.put("status", true);
								} else {
									dd.put("status", false);
								}
								dd.put("liveId", info.liveId);
								dd.put("streamId", info.streamId);
								lives.put(dd);
							}
							ret.put("data", lives);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						moduleContext.success(ret, false);
					}

					@Override
					public void onFailed(int code, String msg) {
						JSONObject ret = new JSONObject();
						JSONObject err = new JSONObject();
						try {
							ret.put("status", false);
							err.put("code", code);
							err.put("msg", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						moduleContext.error(ret, err, false);
					}
				});
			}
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	/**
	 * 如果调用乐视云直播机位Id功能， 则采用该方法进行选择机位
	 */
	public void jsmethod_customStartCloudLive(UZModuleContext moduleContext) {
		if (recorderView != null && publisher != null) {
			// Being static, a list fetched earlier remains usable here until the next fetch
			// replaces it.
			if (livesData == null || livesData.size() == 0) {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				try {
					ret.put("status", false);
					err.put("msg", "当前无机位");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.error(ret, err, true);
			} else {
				// A default of -1 marks the parameter as missing, so a position numbered -1 can
				// never be selected.
				int machine = moduleContext.optInt("machine",-1);
				if (machine == -1) {
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					try {
						ret.put("status", false);
						err.put("msg", "机位不能为空");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.error(ret, err, true);
				} else {
					// Linear search maps the machine number to its list index, which is what
					// selectMachine takes. For example, with machines [2, 5] and machine 5, num
					// becomes 1.
					int num = -1, i = 0;
					for (LivesInfo info : livesData) {
						if (info.machine == machine) {
							num = i;
							break;
						}
						i++;
					}
					if (num >= 0) {
						// 进行推流选择
						try {
							// On false the caller gets an error and returns early, leaving both
							// stored contexts as they were.
							boolean result = publisher.selectMachine(num);
							if (!result) {
								JSONObject ret = new JSONObject();
								JSONObject err = new JSONObject();
								ret.put("status", false);
								err.put("msg", "该机位正在直播");
								moduleContext.error(ret, err, false);
								return;
							} else {
								JSONObject ret = new JSONObject();
								ret.put("status", true);
								// Success is reported before publish starts; publish outcomes
								// arrive later through the listener.
								moduleContext.success(ret, false);
								publisher.publish();
							}
						} catch (Exception e) {
						}
						// Reached after a successful selection. Storing this context routes codes
						// 1000 to 1006 here, and clearing the other context silences codes 100 to
						// 109.
						moduleAddLiveMachinesListener = moduleContext;
						moduleCustomStartPushUrl = null;
					} else {
						JSONObject ret = new JSONObject();
						JSONObject err = new JSONObject();
						try {
							ret.put("status", false);
							err.put("msg", "该机位不存在");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						moduleContext.error(ret, err, false);
					}
				}
			}
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	/**
	 * 暂停直播
	 */
	public void jsmethod_customPuaselive(UZModuleContext moduleContext) {
		if (recorderView != null && publisher != null) {
			// Unlike stop, this leaves the view in place, so a start call can run again without
			// re-init.
			publisher.stopPublish();
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	/**
	 * 停止直播
	 */
	public void jsmethod_customStoplive(UZModuleContext moduleContext) {
		if (recorderView != null && publisher != null) {
			// stopPublish runs only while recording. The view is then removed in either case, and
			// clearing recorderView makes later calls require a new init, while the publisher is
			// kept for reuse.
			if (publisher.isRecording()) {
				publisher.stopPublish();
			}
			if (recorderView != null) {
				removeViewFromCurWindow(recorderView);
				recorderView = null;
			}
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	/**
	 * 切换闪光灯，仅后置摄像头支持
	 */
	public void jsmethod_setTorchOpenState(UZModuleContext moduleContext) {
		if (recorderView != null && publisher != null) {
			// The toggle applies only while the camera id is 0; otherwise the call still reports
			// success without changing anything.
			if (useBackCam == 0) {
				useFlash = !useFlash;
				publisher.getVideoRecordDevice().setFlashFlag(useFlash);
			}
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	/**
	 * 设置是否静音
	 */
	public void jsmethod_setMute(UZModuleContext moduleContext) {
		if (recorderView != null && publisher != null) {
			AudioParams p = publisher.getAudioParams();
			useAudio = !useAudio;
			// A muted state sets the volume gain to 0.0; unmuting sets it to 100.0.
			if (useAudio) {
				// 设置静音
				p.setVolumeGain(0.0f);
			} else {
				p.setVolumeGain(100.0f);
			}
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	/**
	 * 前置/后置摄像头切换
	 */
	public void jsmethod_setCamare(UZModuleContext moduleContext) {
		if (recorderView != null && publisher != null) {
			// Flips between 0 and 1 and passes the new id to switchCamera, which also changes
			// which camera the torch toggle accepts.
			if (useBackCam == 1) {
				useBackCam = 0;
			} else {
				useBackCam = 1;
			}
			publisher.getVideoRecordDevice().switchCamera(useBackCam);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		} else {
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "请先执行初始化操作");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, true);
		}
	}

	@Override
	protected void onClean() {
		super.onClean();
		// Teardown order is: stop publishing, remove the view, then release the publisher. Nothing
		// is done if init never created a publisher.
		if (publisher != null) {
			if (publisher.isRecording()) {
				publisher.stopPublish();
			}
			if (recorderView != null) {
				removeViewFromCurWindow(recorderView);
				recorderView = null;
			}
			publisher.release();
		}
	}
}
