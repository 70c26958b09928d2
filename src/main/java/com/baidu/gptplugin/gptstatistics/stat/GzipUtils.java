/*
 * Compresses a byte array into an in-memory gzip stream.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩工具类
 *
 */
public final class GzipUtils {

	/**
	 * Returns null when any step throws. finish and close run before toByteArray so that the gzip
	 * trailer is included.
	 */
	public static byte[] gzip(byte[] data) {
		byte[] compressed = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.finish();
			gzip.close();
			compressed = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
		}
		return compressed;
	}

}
