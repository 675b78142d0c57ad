/*
 * Stand-in for the live-recorder SDK's publisher. Publishing opens a TCP connection to the push
 * URL's host and port (1935 by default) and holds it; nothing is encoded. The cloud is the folder
 * of the system property lecloud.dir (default "lecloud"): activities/<activityId>.json lists an
 * activity's machines, and publishing through one marks it live there (status 1) until it stops.
 * Publish codes reach the listener through the main looper, as the SDK's do.
 */
package com.letv.recorder.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.letv.recorder.bean.AudioParams;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.callback.LetvPublishListener;
import com.letv.recorder.callback.LetvRecorderCallback;
import com.letv.recorder.util.LeLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class LetvPublisher {
	private static final String TAG = "LetvPublisher";
	private static LetvPublisher instance;
	private static String activityId, userId, secretKey;
	private final RecorderContext recorderContext = new RecorderContext();
	private final CameraParams cameraParams = new CameraParams();
	private final AudioParams audioParams = new AudioParams();
	private final VideoRecordDevice device = new VideoRecordDevice(cameraParams);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ArrayList<LivesInfo> machines = new ArrayList<>();
	private LetvPublishListener listener;
	private String url;
	private LivesInfo machine;
	/** the activity of the last machine list */
	private String machinesActivity;
	private Socket socket;

	public static LetvPublisher getInstance_2() {
		if (instance == null) {
			instance = new LetvPublisher();
		}
		return instance;
	}

	/** The activity and keys the next handleMachine asks the cloud for. */
	public static void init(String activityId, String userId, String secretKey) {
		LetvPublisher.activityId = activityId;
		LetvPublisher.userId = userId;
		LetvPublisher.secretKey = secretKey;
	}

	public void initPublisher(Context context) {
		LeLog.d(TAG, "publisher ready");
	}

	public RecorderContext getRecorderContext() {
		return recorderContext;
	}

	public CameraParams getCameraParams() {
		return cameraParams;
	}

	public AudioParams getAudioParams() {
		return audioParams;
	}

	public VideoRecordDevice getVideoRecordDevice() {
		return device;
	}

	/** The device previews on the holder bound to it; nothing is drawn into the view here. */
	public void setCameraView(SurfaceView cameraView) {
	}

	public void setPublishListener(LetvPublishListener listener) {
		this.listener = listener;
	}

	public void setUrl(String url) {
		this.url = url;
		machine = null;
	}

	public void handleMachine(LetvRecorderCallback<ArrayList<LivesInfo>> callback) {
		JSONObject activity = activity(activityId);
		if (activity == null) {
			callback.onFailed(404, "activity " + activityId + " not found");
		} else if (!activity.optString("userId").equals(userId) || !activity.optString("secretKey").equals(secretKey)) {
			callback.onFailed(403, "userId or secretKey does not match");
		} else {
			machines.clear();
			machinesActivity = activityId;
			JSONArray lives = activity.optJSONArray("lives");
			for (int i = 0; lives != null && i < lives.length(); i++) {
				JSONObject l = lives.optJSONObject(i);
				LivesInfo info = new LivesInfo();
				info.machine = l.optInt("machine");
				info.status = l.optInt("status");
				info.liveId = l.optString("liveId");
				info.streamId = l.optString("streamId");
				info.pushUrl = l.optString("pushUrl");
				machines.add(info);
			}
			callback.onSucess(new ArrayList<>(machines));
		}
	}

	/** Chooses the machine at this position of the last list; false while it is live. */
	public boolean selectMachine(int position) {
		LivesInfo chosen = machines.get(position);
		if (live(activity(machinesActivity), chosen.liveId).optInt("status") == 1) {
			return false;
		}
		machine = chosen;
		url = null;
		return true;
	}

	public void publish() {
		if (machine == null) {
			boolean connected = connect(url);
			report(connected ? 101 : 100);
			if (connected) {
				report(104);
			}
			return;
		}
		JSONObject activity = activity(machinesActivity);
		int state = activity == null ? -1 : activity.optInt("activityState");
		if (state == 0 || state == 2 || state == 3) {
			report(state == 0 ? 1001 : state == 2 ? 1002 : 1004);
		} else if (connect(machine.pushUrl)) {
			mark(1);
			report(1005);
		} else {
			report(1000);
		}
	}

	public boolean isRecording() {
		return socket != null;
	}

	public void stopPublish() {
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				// closing anyway
			}
			socket = null;
			LeLog.d(TAG, "stream closed");
			if (machine != null) {
				mark(0);
				report(1006);
			}
		}
	}

	public void release() {
		stopPublish();
		device.stop();
		instance = null;
		LeLog.d(TAG, "publisher released");
	}

	private boolean connect(String target) {
		try {
			URI u = URI.create(target);
			Socket s = new Socket();
			s.connect(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 1935 : u.getPort()), 3000);
			socket = s;
			LeLog.d(TAG, "streaming to " + target);
			return true;
		} catch (Exception e) {
			LeLog.d(TAG, "cannot open " + target + ": " + e);
			return false;
		}
	}

	private void report(final int code) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.OnLetvPublish(code);
				}
			}
		});
	}

	private static File activityFile(String id) {
		return new File(System.getProperty("lecloud.dir", "lecloud"), "activities/" + id + ".json");
	}

	private static JSONObject activity(String id) {
		try {
			return new JSONObject(new String(Files.readAllBytes(activityFile(id).toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject live(JSONObject activity, String liveId) {
		JSONArray lives = activity == null ? null : activity.optJSONArray("lives");
		for (int i = 0; lives != null && i < lives.length(); i++) {
			if (liveId.equals(lives.optJSONObject(i).optString("liveId"))) {
				return lives.optJSONObject(i);
			}
		}
		return new JSONObject();
	}

	/** Writes the machine's status into the activity file. */
	private void mark(int status) {
		try {
			JSONObject activity = activity(machinesActivity);
			live(activity, machine.liveId).put("status", status);
			Files.write(activityFile(machinesActivity).toPath(), activity.toString(2).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			LeLog.d(TAG, "cannot mark machine " + machine.machine + ": " + e);
		}
	}
}
