/*
 * Tests the player module through host steps. Playback goes to a local file or to a loopback rtmp
 * address whose server socket the test accepts to prove a connection. Event listeners registered
 * by name collect callbacks on their contexts, and the helpers read back callback messages, the
 * video container and LePlayer log lines. The tests cover playing URLs, activities and vod files.
 * They also check the controls, rotation in frame and window pages, back button and lifecycle
 * steps, and cleanup on close.
 */
package com.lanvavio.cloud.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.live.ActionLiveVideoView;
import com.lecloud.sdk.videoview.live.LiveVideoView;
import com.lecloud.skin.videoview.live.UIActionLiveVideoView;
import com.uzmap.pkg.runner.Host;
import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeCloudPlayModuleTest extends HostCase {
	private final ServerSocket server;

	public LeCloudPlayModuleTest() throws Exception {
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Bounds accept to five seconds so a player that never connects fails the test instead of
		// hanging it.
		server.setSoTimeout(5000);
	}

	private String stream() {
		return "rtmp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/live/st";
	}

	private String clip() throws Exception {
		// Writes 200000 x characters, since a new char array holds only zero chars and each is
		// replaced.
		return write("clip.flv", new String(new char[200000]).replace('\0', 'x')).getPath();
	}

	private Map<String, UZModuleContext> listen(String... names) throws Exception {
		Map<String, UZModuleContext> on = new HashMap<>();
		for (String name : names) {
			// Each returned context gathers the callbacks of the event with that name.
			on.put(name, call("leCloudPlay.addEventListener {\"name\":\"" + name + "\"}"));
		}
		return on;
	}

	/** Each callback's msg, or its fullScreen flag. */
	private static String said(UZModuleContext c) {
		List<String> out = new ArrayList<>();
		for (JSONObject[] call : c.calls) {
			// Uses the fullScreen value as text when a callback has no msg, as fullChange and
			// backBtn callbacks show, for example [true, false].
			out.add(call[0].optString("msg", String.valueOf(call[0].opt("fullScreen"))));
		}
		return out.toString();
	}

	private View container() {
		// The video view's parent is the container the module places on the page.
		return (View) views(BaseMediaDataVideoView.class).get(0).getParent();
	}

	private String last(String tag) {
		List<String> log = log(tag);
		return log.get(log.size() - 1);
	}

	/** The last n log lines of this tag. */
	private String tail(String tag, int n) {
		List<String> log = log(tag);
		// subList throws when the tag has fewer than n lines.
		return log.subList(log.size() - n, log.size()).toString();
	}

	/**
	 * Records the codes passed to the two status hooks, so a test can see what setDataSource hands
	 * on for an activity.
	 */
	private static final class Probe extends ActionLiveVideoView {
		final List<Integer> liveStates = new ArrayList<>(), actionStates = new ArrayList<>();

		Probe(Context context) {
			super(context);
		}

		@Override
		protected void processLiveStatus(int error) {
			liveStates.add(error);
		}

		@Override
		protected void processActionStatus(int status) {
			actionStates.add(status);
		}
	}

	@Test
	public void playUrlPlaysAFileAndTheLatestListenersGetItsEvents() throws Exception {
		// Registered before another listener of the same name, so it must receive nothing.
		UZModuleContext replaced = call("leCloudPlay.addEventListener {\"name\":\"play\"}");
		Map<String, UZModuleContext> on = listen("play", "BufferStart", "BufferEnd", "playEnd");
		call("leCloudPlay.playUrl {\"playUrl\":\"" + clip() + "\",\"x\":10,\"y\":20,\"w\":320,\"h\":180,\"fixed\":true}");
		assertEquals(R.id.videoContainer, container().getId());
		assertTrue(container().getParent() instanceof RelativeLayout);
		assertEquals(UZUtility.dipToPix(320), container().getLayoutParams().width);
		assertTrue(replaced.calls.isEmpty());
		assertEquals("[播放]", said(on.get("play")));
		assertEquals("[开始缓冲]", said(on.get("BufferStart")));
		assertEquals("[结束缓冲]", said(on.get("BufferEnd")));
		assertEquals("[播放结束]", said(on.get("playEnd")));
		server.close();
		call("leCloudPlay.playUrl {\"playUrl\":\"" + stream() + "\"}");
		// With the server closed the stream cannot connect, so playEnd gets a second callback,
		// playback error.
		assertEquals("[播放结束, 播放异常]", said(on.get("playEnd")));
	}

	@Test
	public void playCallsNameTheMissingValue() throws Exception {
		assertEquals("请输入播放视频地址!", err(call("leCloudPlay.playUrl {}")));
		assertEquals("未取得活动id，无法观看直播!", err(call("leCloudPlay.playLeCloudActivity {}")));
		assertEquals("uuid不能为空!", err(call("leCloudPlay.playLeCloudVod {\"vuid\":\"v1\"}")));
		assertEquals("vuid不能为空!", err(call("leCloudPlay.playLeCloudVod {\"uuid\":\"u1\"}")));
		call("leCloudPlay.playUrl {\"playUrl\":\"" + stream() + "\"}");
		call("leCloudPlay.stop {}");
		for (String m : new String[] { "start", "pause", "stop" }) {
			// After stop the player is gone, so start, pause and stop all report that it is not
			// initialized.
			assertEquals("播放器未初始化", err(call("leCloudPlay." + m + " {}")));
		}
	}

	@Test
	public void activityPlaysItsFirstLiveOfStatus1WithOrWithoutSkin() throws Exception {
		// Only the second live has status 1, and its URL is the local server, while the first has
		// an unreachable host.
		write("activities/a1.json", "{\"activityState\":1,\"lives\":[{\"liveId\":\"l1\",\"status\":0,\"playUrl\":\"rtmp://nowhere.invalid/l1\"},"
				+ "{\"liveId\":\"l2\",\"status\":1,\"playUrl\":\"" + stream() + "\"}]}");
		Map<String, UZModuleContext> on = listen("play");
		call("leCloudPlay.playLeCloudActivity {\"ActivityId\":\"a1\",\"w\":320,\"h\":180}");
		// accept proves the player connected to l2's address.
		server.accept().close();
		assertEquals(ActionLiveVideoView.class, views(BaseMediaDataVideoView.class).get(0).getClass());
		assertEquals("[播放]", said(on.get("play")));
		// Without hasSkin the plain ActionLiveVideoView is used, and the last four log lines are
		// these cache values in this order.
		assertEquals("[cache watermark 500/100, cache pre size 200, max delay 1000, cache max size 10000]",
				tail("LePlayer", 4));
		call("leCloudPlay.playLeCloudActivity {\"ActivityId\":\"a1\",\"hasSkin\":true}");
		server.accept().close();
		assertTrue(views(BaseMediaDataVideoView.class).get(0) instanceof UIActionLiveVideoView);
		assertEquals("[播放, 播放]", said(on.get("play")));
	}

	@Test
	public void activityWithoutAPlayableLiveHandsItsStateOn() throws Exception {
		Probe probe = new Probe(host.controller.get());
		Bundle bundle = new Bundle();
		bundle.putString("actionId", "a1");
		write("activities/a1.json", "{\"activityState\":1,\"lives\":[{\"liveId\":\"l1\",\"status\":0},{\"liveId\":\"l2\",\"status\":2}]}");
		probe.setDataSource(bundle);
		// Lets pending work run so each load finishes before the file is rewritten.
		host.idle();
		write("activities/a1.json", "{\"activityState\":1,\"lives\":[]}");
		probe.setDataSource(bundle);
		host.idle();
		write("activities/a1.json", "{\"activityState\":3,\"lives\":[{\"liveId\":\"l1\",\"status\":1}]}");
		probe.setDataSource(bundle);
		host.idle();
		// Lives of status 0 and 2 give live status 2, an empty list gives -1, and activity state 3
		// goes to the action hook instead.
		assertEquals("[2, -1]", probe.liveStates.toString());
		assertEquals("[3]", probe.actionStates.toString());
		// None of the three files leads the player to open a source.
		assertFalse(log("LePlayer").toString().contains("opened"));
	}

	@Test
	public void cacheSettingsReachThePlayerOnlyWhenASourceOpens() throws Exception {
		LiveVideoView view = new LiveVideoView(host.controller.get());
		view.setCachePreSize(300);
		// A cache size set before any source is not logged yet.
		assertFalse(log("LePlayer").contains("cache pre size 300"));
		view.setDataSource(clip());
		host.idle();
		assertTrue(log("LePlayer").contains("cache pre size 300"));
		view.seekTimeShift(5000);
		view.setDataSource(clip());
		host.idle();
		// After seekTimeShift the next open logs other cache values than the plain live ones
		// checked earlier.
		assertEquals("[cache watermark 1000/100, cache pre size 1000, max delay 50000, cache max size 40000]",
				tail("LePlayer", 4));
	}

	@Test
	public void vodPlaysTheCloudFileAndAutoPlayFalseLeavesItPaused() throws Exception {
		// Vod files are looked up under videos/uuid/vuid in the cloud folder.
		File video = write("videos/u1/v1", "video");
		call("feature leCloudPlay uuid u1");
		Map<String, UZModuleContext> on = listen("play", "pause");
		call("leCloudPlay.playLeCloudVod {\"vuid\":\"v1\",\"autoPlay\":false}");
		assertTrue(log("LePlayer").contains("opened " + video.getPath()));
		assertEquals("[]", said(on.get("play")));
		// autoPlay false opens the file but fires pause, not play, until start is called.
		assertEquals(1, on.get("pause").calls.size());
		call("leCloudPlay.start {}");
		assertEquals("[播放]", said(on.get("play")));
		call("leCloudPlay.playLeCloudVod {\"vuid\":\"v1\"}");
		assertEquals("[播放, 播放]", said(on.get("play")));
	}

	@Test
	public void controlsDriveTheCurrentPlayer() throws Exception {
		assertTrue(ret(call("leCloudPlay.setSensor {\"isSensor\":true}"), 0).getBoolean("status"));
		// The sensor flag is static, so it outlives this page.
		assertTrue(LeCloudPlayModule.mIsSensor);
		Map<String, UZModuleContext> on = listen("play", "pause");
		call("leCloudPlay.playUrl {\"playUrl\":\"" + stream() + "\"}");
		assertTrue(ret(call("leCloudPlay.pause {}"), 0).getBoolean("status"));
		assertEquals("paused", last("LePlayer"));
		assertEquals(1, on.get("pause").calls.size());
		call("leCloudPlay.start {}");
		assertEquals("[播放, 播放]", said(on.get("play")));
		call("leCloudPlay.stop {}");
		host.step("rotate landscape");
		assertTrue(views(BaseMediaDataVideoView.class).isEmpty());
		// After stop no player exists, so rotation creates none, and the last player log line is
		// released.
		assertEquals("released", last("LePlayer"));
	}

	@Test
	public void rotationRecreatesThePlayerFullScreenInAFramePage() throws Exception {
		Map<String, UZModuleContext> on = listen("fullChange");
		call("leCloudPlay.playUrl {\"playUrl\":\"" + stream() + "\",\"x\":10,\"y\":20,\"w\":320,\"h\":180,\"fixed\":true}");
		View before = container();
		host.step("rotate landscape");
		assertEquals("[true]", said(on.get("fullChange")));
		// In a frame page landscape builds a new container instead of resizing the old one.
		assertNotSame(before, container());
		host.step("rotate portrait");
		assertEquals("[true, false]", said(on.get("fullChange")));
		assertEquals(UZUtility.dipToPix(320), container().getLayoutParams().width);
		// Back in portrait the player again has its original dip width and left margin.
		assertEquals(UZUtility.dipToPix(10), ((RelativeLayout.LayoutParams) container().getLayoutParams()).leftMargin);
	}

	@Test
	public void rotationResizesInAWindowPageForEachParentType() throws Exception {
		Map<String, UZModuleContext> on = listen("fullChange");
		// Each fixed setting gives the container a different parent layout type: false takes
		// AbsoluteLayout, true RelativeLayout, and fixedOn main FrameLayout.
		Object[][] cases = { { "false", AbsoluteLayout.LayoutParams.class }, { "true", RelativeLayout.LayoutParams.class },
				{ "true,\"fixedOn\":\"main\"", FrameLayout.LayoutParams.class } };
		for (Object[] c : cases) {
			call("leCloudPlay.playUrl {\"playUrl\":\"" + stream() + "\",\"pageType\":\"Window\",\"x\":10,\"y\":20,\"w\":320,\"h\":180,\"fixed\":" + c[0] + "}");
			View view = container();
			host.step("rotate landscape");
			// In a Window page the same container is resized to the full screen width in
			// landscape.
			assertEquals(GetDeviceInfo.getScreenWidth(view.getContext()), view.getLayoutParams().width);
			host.step("rotate portrait");
			assertSame(view, container());
			assertEquals(c[1], view.getLayoutParams().getClass());
			assertEquals(UZUtility.dipToPix(320), view.getLayoutParams().width);
		}
		assertEquals("[true, false, true, false, true, false]", said(on.get("fullChange")));
	}

	@Test
	public void backButtonAndActivityLifecycleReachThePlayer() throws Exception {
		Map<String, UZModuleContext> on = listen("backBtn", "pause");
		call("leCloudPlay.playUrl {\"playUrl\":\"" + stream() + "\"}");
		host.step("back");
		// The backBtn callback carries no msg, so said shows its fullScreen value, false.
		assertEquals("[false]", said(on.get("backBtn")));
		host.step("pause");
		assertEquals("paused", last("LePlayer"));
		assertEquals(1, on.get("pause").calls.size());
		host.step("resume");
		// Lifecycle pause and resume reach the player, pausing it and then playing again.
		assertEquals("playing", last("LePlayer"));
	}

	@Test
	public void delegateInitsTheSdkAndKeepsTheReceiverUntilTheFirstFinish() throws Exception {
		// Starting a page logs the player SDK config once and registers a receiver for the
		// back-button action.
		assertEquals(1, log("LeCloudPlayerConfig").size());
		Intent back = new Intent("com.lanvavio.cloud.live.backbtn");
		assertTrue(shadowOf(UZApplication.instance()).hasReceiverForIntent(back));
		host.step("finish");
		assertFalse(shadowOf(UZApplication.instance()).hasReceiverForIntent(back));
		// Finishing a second page after the receiver is gone must not fail.
		new Host().step("finish");
	}

	@Test
	public void cleanDestroysThePlayerAndRemovesItsContainer() throws Exception {
		call("leCloudPlay.playUrl {\"playUrl\":\"" + stream() + "\",\"pageType\":\"Window\"}");
		Socket connection = server.accept();
		connection.setSoTimeout(5000);
		host.step("close");
		host.step("rotate landscape");
		assertTrue(views(BaseMediaDataVideoView.class).isEmpty());
		// Closing the page ends the player's connection, so the read sees end of stream.
		assertEquals(-1, connection.getInputStream().read());
		// A new page starts without a player.
		assertEquals("播放器未初始化", err(new Host().step("leCloudPlay.start {}")));
	}
}
