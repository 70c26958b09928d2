/*
 * Reads the current process name from /proc/self/cmdline, returning null when the file is empty or
 * cannot be read.
 */
package com.baidu.plugin.util;

import com.baidu.gptplugin.util.IoUtils;

import java.io.FileInputStream;

public final class ProcessUtils {
    /**
     * Get process name by reading /proc/self/cmdline
     * @return null if exception
     */
    public static String getProcessName() {
        FileInputStream cmdlineInputStream = null;
        String processName = null;
        try {
            cmdlineInputStream = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // read() returns 0–255 or -1, so the loop stops at the first NUL separator, at end of
            // file, or after 256 bytes. For "app:remote\0arg" only "app:remote" is kept, and
            // longer names are cut to 256 bytes.
            while ((b = cmdlineInputStream.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte)b;
            }

            if (len > 0) {
                processName = new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable e) {
            // ignore, return null
        } finally {
            // Runs on every path, including a failed open, where the stream is still null.
            IoUtils.closeQuietly(cmdlineInputStream);
        }

        return processName;
    }
}
