/*
 * Holds an event's name and whether it belongs to the pp_ family, and derives a CRC32 checksum
 * from a fixed key followed by the name bytes. The constructor runs validate first, which only
 * writes debug logs. The name and flag are stored whatever validate returns.
 */
package com.baidu.pass.gid.event;

import com.baidu.pass.ndid.base.utils.Logger;

import java.util.zip.CRC32;

public class EventInfo {
	public static final String TAG = "a";
	/**
	 * Fixed prefix fed into every checksum, so checksums of two events differ only through their
	 * names.
	 */
	private static byte[] key = "iL6wQeyYPPW7MhQSwpVnMcDNx6jgvUVx"
			.getBytes();
	String name;
	boolean ppEvent = false;

	EventInfo(String name, boolean ppEvent) {
		validate(name, ppEvent);
		this.name = name;
		this.ppEvent = ppEvent;
	}

	/**
	 * Computed as CRC32 over the key bytes and then the name bytes, in that order, so changing the
	 * key or the order changes every checksum. getBytes uses the platform default charset, and a
	 * null name throws here.
	 */
	public long checksum() {
		CRC32 crc = new CRC32();
		crc.update(key);
		crc.update(name.getBytes());

		return crc.getValue();
	}

	public String getName() {
		return name;
	}

	/**
	 * 检验事件名称合法性：由字母，数字，下划线组成，至少5个字符，且开头是字母。
	 */
	private static boolean validate(String eventName, boolean ppEvent) {
		boolean valid = false;
		// The regex needs a leading letter followed by at least four letters, digits or
		// underscores, so "pp_reg" (six characters) passes and "pp_a" fails. The pp_ prefix must
		// then be present exactly when ppEvent is true.
		if (null != eventName && eventName.matches("^[a-zA-Z][a-zA-Z0-9_]{4,}$")) {
			if (ppEvent) {
				if (eventName.startsWith("pp_")) {
					valid = true;
				}
			} else {
				if (!eventName.startsWith("pp_")) {
					valid = true;
				}
			}
		}

		if (!valid) {

			if (ppEvent) {
				Logger.debug(TAG,
						String.format(
								"event name \" %s \" not validate, It shoulds contains only numbers、letters、underlines "
										+ "and begins with \"pp\" and minimum length is five, please rename it",
								eventName));
			} else {
				Logger.debug(TAG,
						String.format(
								"event name \" %s \"not validate, It shoulds contains only numbers、letters、underlines"
										+ " and begins with letters without \"pp\" and minimum length is five "
										+ ", please rename it",
								eventName));
			}
		}
		Logger.debug(TAG, "name:" + valid);
		return valid;
	}
}
