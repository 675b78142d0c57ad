/*
 * Tests the live push module by sending host steps and checking callbacks, camera parameters,
 * views, logs and files. Pushes go to a loopback server socket. The test accepts on it and reads
 * from it to see a stream open and later close. Activity files written into the cloud folder
 * supply the machines that getLiveMachines lists and customStartCloudLive takes live. A port that
 * is bound and then closed at once gives pushes that fail to open.
 */
package com.lanvavio.cloud.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.controller.LetvPublisher;
import com.uzmap.pkg.runner.Host;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeCloudLiveModuleTest extends HostCase {
	/**
	 * Left without its closing brace so each test appends its own fields. The x, y and w values
	 * come back as dip-converted margins and width.
	 */
	private static final String INIT = "leCloudLive.customInitLive {\"x\":10,\"y\":20,\"w\":320,\"h\":180,\"fixed\":true";
	private final ServerSocket server;

	public LeCloudLiveModuleTest() throws Exception {
		// Port 0 takes any free port; a backlog of 5 lets push connections wait until the test
		// accepts them.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Bounds accept to five seconds so a push that never connects fails the test instead of
		// hanging it.
		server.setSoTimeout(5000);
	}

	private String url(int port) {
		return "rtmp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/live/s1";
	}

	private UZModuleContext push() throws Exception {
		return call("leCloudLive.customStartPushUrl {\"pushUrl\":\"" + url(server.getLocalPort()) + "\"}");
	}

	/**
	 * Binds a free port and closes it on leaving the try block, so nothing should listen on the
	 * returned port and pushes to it fail.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	private static String md5(String s) throws Exception {
		// The %032x format pads with leading zeros, since BigInteger drops them, and signum 1
		// keeps the digest positive.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	/**
	 * Machine 1 gets the given status and pushes to this test's server; machine 2 is always status
	 * 0 and pushes to push2.
	 */
	private String machines(int state, int status1, String push2) {
		return "{\"userId\":\"u1\",\"secretKey\":\"k1\",\"activityState\":" + state + ",\"lives\":["
				+ "{\"machine\":1,\"liveId\":\"l1\",\"streamId\":\"st1\",\"status\":" + status1 + ",\"pushUrl\":\"" + url(server.getLocalPort()) + "\"},"
				+ "{\"machine\":2,\"liveId\":\"l2\",\"streamId\":\"st2\",\"status\":0,\"pushUrl\":\"" + push2 + "\"}]}";
	}

	@Test
	public void createPushUrlSignsBothUrlsWithOneStamp() throws Exception {
		// The appKey comes from the feature config here, so the call itself passes only stream
		// name and domains.
		call("feature leCloudLive appKey k1");
		UZModuleContext c = call("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpushDomain\":\"push.test\",\"mpullDomain\":\"pull.test\"}");
		assertNull(c.calls.get(0)[1]);
		// Both URLs must carry a 14-digit tm and a sign. For stream s1 and key k1, the push sign
		// is md5 of s1+tm+k1 and the play sign is md5 of s1+tm+k1lecloud.
		Matcher push = Pattern.compile("rtmp://push\\.test/live/s1\\?tm=(\\d{14})&sign=(\\w+)").matcher(ret(c, 0).getString("pushUrl"));
		Matcher play = Pattern.compile("rtmp://pull\\.test/live/s1\\?tm=(\\d{14})&sign=(\\w+)").matcher(ret(c, 0).getString("playUrl"));
		assertTrue(push.matches() && play.matches());
		String tm = push.group(1);
		assertEquals(tm, play.group(1));
		assertEquals(md5("s1" + tm + "k1"), push.group(2));
		assertEquals(md5("s1" + tm + "k1lecloud"), play.group(2));
	}

	@Test
	public void createPushUrlNamesTheEmptyValue() throws Exception {
		// Each call leaves out exactly one of the four values, so the message must name that one.
		assertEquals("推流域名不能为空", err(call("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpullDomain\":\"p\",\"appKey\":\"k\"}")));
		assertEquals("播放域名不能为空", err(call("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpushDomain\":\"p\",\"appKey\":\"k\"}")));
		assertEquals("签名密钥不能为空", err(call("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpushDomain\":\"p\",\"mpullDomain\":\"p\"}")));
		assertEquals("流名称不能为空", err(call("leCloudLive.createPushUrl {\"mpushDomain\":\"p\",\"mpullDomain\":\"p\",\"appKey\":\"k\"}")));
	}

	@Test
	public void initShowsTheFrontCameraPreviewAtTheExactSize() throws Exception {
		assertTrue(ret(call(INIT + ",\"previewWidth\":640,\"previewHeight\":480,\"bitrate\":2000}"), 0).getBoolean("status"));
		RecorderView preview = views(RecorderView.class).get(0);
		assertTrue(preview.getChildAt(0) instanceof SurfaceView);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) preview.getLayoutParams();
		// For x 10, the left margin is dipToPix(10), not 10 pixels.
		assertEquals(UZUtility.dipToPix(10), p.leftMargin);
		assertEquals(UZUtility.dipToPix(320), p.width);
		// Without isBackCamare, camera 1 is opened; the back-camera test expects camera 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		CameraParams params = LetvPublisher.getInstance_2().getCameraParams();
		assertEquals(640, params.getWidth());
		assertEquals(480, params.getHeight());
		assertEquals(2000, params.getVideoBitrate());
		assertEquals(15000, params.getFps()[0]);
	}

	@Test
	public void withoutAnExactSizeTheNearest16To9UpToWidth1000IsTakenAndSmallBitratesAreNot() throws Exception {
		// Registers 1280x720 and 960x540 as supported sizes of camera 1, then releases it so init
		// can open it again.
		Camera camera = Camera.open(1);
		Camera.Parameters p = camera.getParameters();
		shadowOf(p).addSupportedPreviewSize(1280, 720);
		shadowOf(p).addSupportedPreviewSize(960, 540);
		camera.setParameters(p);
		camera.release();
		// No size is given. Of the two 16:9 sizes only 960x540 has width at most 1000, so it is
		// chosen.
		call(INIT + ",\"bitrate\":5000}");
		// 1280x600 matches no supported size, so 960x540 stays. Bitrate 900 is refused, so the
		// 5000 from the previous init remains.
		call(INIT + ",\"previewWidth\":1280,\"previewHeight\":600,\"bitrate\":900}");
		CameraParams params = LetvPublisher.getInstance_2().getCameraParams();
		assertEquals(960, params.getWidth());
		assertEquals(540, params.getHeight());
		assertEquals(5000, params.getVideoBitrate());
	}

	@Test
	public void pushReportsOpenAndSuccessThenPauseKeepsThePreview() throws Exception {
		call(INIT + "}");
		UZModuleContext c = push();
		// Code 101 means the push URL opened and code 104 means pushing succeeded; both arrive on
		// the same context.
		assertEquals(101, ret(c, 0).getInt("code"));
		assertEquals("成功打开推流URL", ret(c, 0).getString("msg"));
		assertEquals(104, ret(c, 1).getInt("code"));
		assertEquals("推流成功", ret(c, 1).getString("msg"));
		// The push must really connect to the loopback server.
		Socket stream = server.accept();
		stream.setSoTimeout(5000);
		call("leCloudLive.customPuaselive {}");
		// A read of -1 shows the module closed the stream on pause, while the next line shows the
		// preview stays.
		assertEquals(-1, stream.getInputStream().read());
		assertEquals(1, views(RecorderView.class).size());
		// Pushing again after a pause is accepted; to a closed port it reports code 100, URL open
		// failed.
		c = call("leCloudLive.customStartPushUrl {\"pushUrl\":\"" + url(closedPort()) + "\"}");
		assertEquals(100, ret(c, 0).getInt("code"));
		assertEquals("打开推流URL失败", ret(c, 0).getString("msg"));
	}

	@Test
	public void callsBeforeInitAndWhileLiveAreRefused() throws Exception {
		// Every one of these calls is refused before init with the same message.
		for (String m : new String[] { "customStartPushUrl", "getLiveMachines", "customStartCloudLive", "customPuaselive",
				"customStoplive", "setTorchOpenState", "setMute", "setCamare" }) {
			assertEquals("请先执行初始化操作", err(call("leCloudLive." + m + " {}")));
		}
		call(INIT + "}");
		assertEquals("推流不能为空", err(call("leCloudLive.customStartPushUrl {}")));
		push();
		// Once pushing, init, a second push and machine lookup are refused until the live is
		// stopped.
		assertEquals("正在直播中..", err(call(INIT + "}")));
		assertEquals("正在直播，请先执行停止直播、再次初始化后调用", err(push()));
		assertEquals("正在直播，请先执行停止直播、再次初始化后调用",
				err(call("leCloudLive.getLiveMachines {\"activityID\":\"a1\",\"userId\":\"u1\",\"secretKey\":\"k1\"}")));
	}

	@Test
	public void machinesAreListedAndOnlyTheIdleOneGoesLive() throws Exception {
		File activity = write("activities/a1.json", machines(1, 1, url(server.getLocalPort())));
		// userId and secretKey come from feature config, so the lookup passes only activityID.
		call("feature leCloudLive userId u1");
		call("feature leCloudLive secretKey k1");
		call(INIT + "}");
		JSONArray data = ret(call("leCloudLive.getLiveMachines {\"activityID\":\"a1\"}"), 0).getJSONArray("data");
		assertEquals(2, data.length());
		// Machine 1 is live, so its status is reported false; its pushUrl is not returned.
		assertEquals("{\"machine\":1,\"status\":false,\"liveId\":\"l1\",\"streamId\":\"st1\"}", data.getJSONObject(0).toString());
		assertTrue(data.getJSONObject(1).getBoolean("status"));
		// Only an idle machine may go live.
		assertEquals("该机位正在直播", err(call("leCloudLive.customStartCloudLive {\"machine\":1}")));
		UZModuleContext c = call("leCloudLive.customStartCloudLive {\"machine\":2}");
		assertTrue(ret(c, 0).getBoolean("status"));
		assertEquals(1005, ret(c, 1).getInt("code"));
		assertEquals("开启直播录制功能", ret(c, 1).getString("msg"));
		// Going live writes status 1 for l2 back into the activity file.
		assertTrue(new String(Files.readAllBytes(activity.toPath())).matches("(?s).*\"l2\".*\"status\": 1.*"));
		call("leCloudLive.customPuaselive {}");
		// Pausing adds a third callback, 1006 (push finished), to the context that started the
		// cloud live.
		assertEquals(1006, ret(c, 2).getInt("code"));
		assertEquals("推流完成", ret(c, 2).getString("msg"));
	}

	@Test
	public void machineLookupsAndCloudLivesReportTheirErrors() throws Exception {
		call(INIT + "}");
		assertEquals("活动id不能为空", err(call("leCloudLive.getLiveMachines {\"userId\":\"u1\",\"secretKey\":\"k1\"}")));
		assertEquals("用户ID不能为空", err(call("leCloudLive.getLiveMachines {\"activityID\":\"a1\",\"secretKey\":\"k1\"}")));
		assertEquals("私钥不能为空", err(call("leCloudLive.getLiveMachines {\"activityID\":\"a1\",\"userId\":\"u1\"}")));
		write("activities/a1.json", machines(3, 0, url(closedPort())));
		// A wrong secret key gives an err that carries both a code and a msg.
		JSONObject refused = call("leCloudLive.getLiveMachines {\"activityID\":\"a1\",\"userId\":\"u1\",\"secretKey\":\"bad\"}").calls.get(0)[1];
		assertTrue(refused.has("code") && refused.has("msg"));
		write("activities/empty.json", "{\"userId\":\"u1\",\"secretKey\":\"k1\",\"activityState\":1,\"lives\":[]}");
		call("leCloudLive.getLiveMachines {\"activityID\":\"empty\",\"userId\":\"u1\",\"secretKey\":\"k1\"}");
		// The empty activity leaves no machines, so going live reports that there is none.
		assertEquals("当前无机位", err(call("leCloudLive.customStartCloudLive {\"machine\":1}")));
		call("leCloudLive.getLiveMachines {\"activityID\":\"a1\",\"userId\":\"u1\",\"secretKey\":\"k1\"}");
		assertEquals("机位不能为空", err(call("leCloudLive.customStartCloudLive {}")));
		assertEquals("该机位不存在", err(call("leCloudLive.customStartCloudLive {\"machine\":9}")));
		// Activity state 3 reports that the live has ended, in the second callback.
		assertEquals("直播已经结束", ret(call("leCloudLive.customStartCloudLive {\"machine\":1}"), 1).getString("msg"));
		write("activities/a1.json", machines(1, 0, url(closedPort())));
		// The activity file now has state 1 and machine 2 pushes to a closed port. Going live
		// reports code 1000, another live error, in the second callback.
		UZModuleContext c = call("leCloudLive.customStartCloudLive {\"machine\":2}");
		assertEquals(1000, ret(c, 1).getInt("code"));
		assertEquals("其他直播错误", ret(c, 1).getString("msg"));
	}

	@Test
	public void cameraControlsReachTheDeviceUntilStop() throws Exception {
		// isBackCamare true opens camera 0, as checked below.
		call(INIT + ",\"isBackCamare\":true}");
		call("leCloudLive.setTorchOpenState {}");
		assertTrue(log("VideoRecordDevice").contains("flash mode torch"));
		call("leCloudLive.setMute {}");
		call("leCloudLive.setMute {}");
		// Two mute calls toggle the microphone gain to 0 and back to 100.
		assertEquals("[microphone gain 0.0, microphone gain 100.0]", log("AudioParams").toString());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		call("leCloudLive.setCamare {}");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		int before = log("VideoRecordDevice").size();
		assertTrue(ret(call("leCloudLive.setTorchOpenState {}"), 0).getBoolean("status"));
		// On the front camera the torch call still reports status true, but the device log gains
		// no line.
		assertEquals(before, log("VideoRecordDevice").size());
		call("leCloudLive.customStoplive {}");
		// Stop removes the preview and returns the module to its state before init, so later calls
		// are refused again.
		assertTrue(views(RecorderView.class).isEmpty());
		assertEquals("请先执行初始化操作", err(call("leCloudLive.setMute {}")));
	}

	@Test
	public void cleanStopsPublishingRemovesThePreviewAndReleasesThePublisher() throws Exception {
		call(INIT + "}");
		push();
		Socket stream = server.accept();
		stream.setSoTimeout(5000);
		// Held before close so the same instance can be checked once it is released.
		LetvPublisher publisher = LetvPublisher.getInstance_2();
		// Stepped here directly; closePage steps close a second time after the test.
		host.step("close");
		assertEquals(-1, stream.getInputStream().read());
		assertTrue(views(RecorderView.class).isEmpty());
		assertFalse(publisher.isRecording());
		assertTrue(log("LetvPublisher").contains("publisher released"));
	}

	@Test
	public void delegatesAddOneZeroSizeSurfacePerActivityRun() throws Exception {
		// A fresh page already holds two SurfaceViews before any call, and pause and resume add
		// none.
		assertEquals(2, views(SurfaceView.class).size());
		host.step("pause");
		host.step("resume");
		assertEquals(2, views(SurfaceView.class).size());
		assertEquals(0, views(SurfaceView.class).get(0).getLayoutParams().width);
		host.step("finish");
		// A new page after finish again shows two surfaces, not four.
		host = new Host();
		assertEquals(2, views(SurfaceView.class).size());
	}
}
