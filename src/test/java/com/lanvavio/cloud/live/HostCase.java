/*
 * Gives each test a fresh host page whose cloud folder is a new temporary directory, named to the
 * code through the lecloud.dir system property. Tests drive the page with text steps through call.
 * They read back results with ret and err, log lines with log, and views of a type with views, and
 * write input files into the cloud folder with write. After every test the page receives the close
 * step.
 */
package com.lanvavio.cloud.live;

import android.view.View;

import com.uzmap.pkg.runner.Host;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A page of the host runner per test, with an empty cloud folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
	@Rule
	public TemporaryFolder cloud = new TemporaryFolder();
	protected Host host;

	@Before
	public void openPage() {
		// Set before the Host is built, so this test's folder is in place from the page's start.
		System.setProperty("lecloud.dir", cloud.getRoot().getPath());
		host = new Host();
	}

	@After
	public void closePage() throws Exception {
		host.step("close");
	}

	protected UZModuleContext call(String step) throws Exception {
		return host.step(step);
	}

	/** The ret of callback i. */
	protected static JSONObject ret(UZModuleContext c, int i) {
		// Each callback is a pair: index 0 holds the ret object and index 1 holds the err object.
		return c.calls.get(i)[0];
	}

	/** The message of the last callback's err. */
	protected static String err(UZModuleContext c) throws Exception {
		// Looks only at the last callback, so earlier callbacks of the same context are ignored.
		return c.calls.get(c.calls.size() - 1)[1].getString("msg");
	}

	protected static List<String> log(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	protected File write(String path, String text) throws Exception {
		File f = new File(cloud.getRoot(), path);
		// Creates missing parent folders so nested paths such as activities/a1.json can be written
		// into the empty folder.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	protected <T extends View> List<T> views(Class<T> type) {
		return host.views(type);
	}
}
