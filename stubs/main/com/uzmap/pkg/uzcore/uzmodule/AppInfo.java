/*
 * Stand-in for the host engine's app description handed to delegates: a plain holder; the
 * plug-in reads nothing from it.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
