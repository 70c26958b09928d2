/*
 * Holds two fixed build constants and exposes only the build id through a getter.
 */
package com.baidu.qapm.agent;

final class QapmPluginConfig {
	static final String BUILD_ID = "5e5760f1-3447-43fb-916c-d979b990c11f";
	static final String VERSION = "3.13";

	public static String getBuildId() {
		return BUILD_ID;
	}

}
