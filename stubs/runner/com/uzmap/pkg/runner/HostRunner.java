/*
 * The start: runs a page script under the host stand-in. Usage: HostRunner <script file>.
 * Steps: "feature <module> <key> <value>", "<module>.<method> <json>", "rotate landscape|portrait",
 * "back", "pause", "resume", "finish", "close"; "#" starts a comment line.
 */
package com.uzmap.pkg.runner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class HostRunner {

	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("usage: HostRunner <script file>");
			System.exit(2);
		}
		System.setProperty("host.script", args[0]);
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("robolectric.logging", "stdout");
		Result result = JUnitCore.runClasses(HostSession.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
