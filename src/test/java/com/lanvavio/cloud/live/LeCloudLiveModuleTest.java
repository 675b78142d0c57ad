package com.lanvavio.cloud.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.runner.Host;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LeCloudLiveModuleTest {
	private Host host;

	@Before
	public void setUp() {
		host = new Host();
	}

	private JSONObject ret(UZModuleContext c) {
		return c.calls.get(c.calls.size() - 1)[0];
	}

	private String msg(UZModuleContext c) throws Exception {
		return c.calls.get(c.calls.size() - 1)[1].getString("msg");
	}

	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void createPushUrlSignsBothUrlsWithOneStamp() throws Exception {
		host.step("feature leCloudLive appKey k1");
		UZModuleContext c = host.step("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpushDomain\":\"push.test\",\"mpullDomain\":\"pull.test\"}");
		assertNull(c.calls.get(0)[1]);
		Matcher push = Pattern.compile("rtmp://push\\.test/live/s1\\?tm=(\\d{14})&sign=(\\w+)").matcher(ret(c).getString("pushUrl"));
		Matcher play = Pattern.compile("rtmp://pull\\.test/live/s1\\?tm=(\\d{14})&sign=(\\w+)").matcher(ret(c).getString("playUrl"));
		assertTrue(push.matches() && play.matches());
		String tm = push.group(1);
		assertEquals(tm, play.group(1));
		assertEquals(md5("s1" + tm + "k1"), push.group(2));
		assertEquals(md5("s1" + tm + "k1lecloud"), play.group(2));
	}

	@Test
	public void createPushUrlNamesTheEmptyValue() throws Exception {
		assertEquals("推流域名不能为空", msg(host.step("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpullDomain\":\"p\",\"appKey\":\"k\"}")));
		assertEquals("播放域名不能为空", msg(host.step("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpushDomain\":\"p\",\"appKey\":\"k\"}")));
		assertEquals("签名密钥不能为空", msg(host.step("leCloudLive.createPushUrl {\"streamName\":\"s1\",\"mpushDomain\":\"p\",\"mpullDomain\":\"p\"}")));
		assertEquals("流名称不能为空", msg(host.step("leCloudLive.createPushUrl {\"mpushDomain\":\"p\",\"mpullDomain\":\"p\",\"appKey\":\"k\"}")));
	}
}
