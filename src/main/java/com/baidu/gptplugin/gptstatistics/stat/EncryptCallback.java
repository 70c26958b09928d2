package com.baidu.gptplugin.gptstatistics.stat;

import android.os.Parcel;

import com.baidu.appsearch.basestatisticsmgr.IEncryptCallback;
import com.baidu.gptplugin.gptstatistics.util.ByteStringCodec;

/**
 * 对上报的统计数据进行压缩和编码的实现类
 */
public class EncryptCallback implements IEncryptCallback {

	@Override
	public String a(byte[] data) {
		return ByteStringCodec.encodeToString(data, 0);
	}

	@Override
	public byte[] b(byte[] data) {
		return ByteStringCodec.decode(data, 0);
	}

	@Override
	public String a(String rawStr) {
		return compressAndEncode(rawStr);
	}
	
	public static String compressAndEncode(String rawStr) {
		// Returns null when gzip fails, so callers must accept a null encoded string.
		byte[] zipContent = GzipUtils.gzip(rawStr.getBytes());

		if (zipContent == null) {
			return null;
		}

		// 覆盖gzip头部的前两个字节
		zipContent[0] = 'u';
		// The first two gzip header bytes are replaced before encoding, so the output is no longer
		// a standard gzip stream until the receiving side restores them.
		zipContent[1] = '{';

		return ByteStringCodec.encodeToString(zipContent, 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
};
