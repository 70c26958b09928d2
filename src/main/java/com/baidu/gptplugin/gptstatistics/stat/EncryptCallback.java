/*
 * Implements the statistics encryption callback with Base64 and gzip. encryptString gzips the
 * text, overwrites the first two header bytes and Base64-encodes the result. Both uploaders in
 * this package use it.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.os.Parcel;

import com.baidu.appsearch.basestatisticsmgr.IEncryptCallback;
import android.util.Base64;

/**
 * 对上报的统计数据进行压缩和编码的实现类
 */
public class EncryptCallback implements IEncryptCallback {

	@Override
	public String encodeBytes(byte[] data) {
		// Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
		return Base64.encodeToString(data, 0);
	}

	@Override
	public byte[] decodeBytes(byte[] data) {
		return Base64.decode(data, 0);
	}

	@Override
	public String encryptString(String rawStr) {
		return compressAndEncode(rawStr);
	}
	
	public static String compressAndEncode(String rawStr) {
		// getBytes uses the platform default charset. A failed gzip gives null here rather than an
		// exception.
		byte[] zipContent = GzipUtils.gzip(rawStr.getBytes());

		if (zipContent == null) {
			return null;
		}

		// 覆盖gzip头部的前两个字节
		zipContent[0] = 'u';
		zipContent[1] = '{';

		return Base64.encodeToString(zipContent, 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
};
