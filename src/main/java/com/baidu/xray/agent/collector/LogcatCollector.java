/*
 * Captures recent logcat output for the current process as one string. collectLogCat builds a
 * logcat command from the configured line count and runs it. It drains stderr on a side thread and
 * adds each stdout line that mentions this process id to an UploadPolicy list created with the
 * same count, and returns that list's string form. An IOException is logged, and whatever was
 * collected so far is still returned.
 */
package com.baidu.xray.agent.collector;

import android.os.Build;

import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.util.UploadPolicy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class LogcatCollector {

    public static String collectLogCat() {

        String pid = null;
        final int myPid = android.os.Process.myPid();
        if (myPid > 0) {
            // The suffix "):" matches the pid field of the time format, e.g. "I/Tag( 1234): msg"
            // contains "1234):". If the pid is not positive, pid stays null and every line is
            // kept.
            pid = Integer.toString(myPid) + "):";
        }
        final List<String> cmdLine = new ArrayList<String>();
        cmdLine.add("logcat");
        // last rows, with timestamps
        final List<String> cmdSep = new ArrayList<String>();
        cmdSep.addAll(Arrays.asList("-t", String.valueOf(XraySDK.getAgentConfig()
                .getCrabConfig().getLogcatLineCount()), "-v", "time"));

        int index = cmdSep.indexOf("-t");

        // for android 2.1 and older: "-t" is not supported, dump instead.
        if (index > -1 && index < cmdSep.size()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // The value after "-t" is removed before the flag itself so that index still points at
            // "-t"; e.g. [-t, 200, -v, time] becomes [-v, time, -d].
            cmdSep.remove(index + 1);
            cmdSep.remove(index);
            cmdSep.add("-d");
        }

        final LinkedList<String> stringUploadPolicy = new UploadPolicy<String>(
                XraySDK.getAgentConfig()
                        .getCrabConfig()
                        .getLogcatLineCount());

        cmdLine.addAll(cmdSep);

        try {
            final Process process = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]));
            final BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);

            // drain stderr so the process does not block
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final InputStream err = process.getErrorStream();
                        byte buffer[] = new byte[8192];
                        while (err.read(buffer) >= 0) {
                            //ignore
                        }

                    } catch (IOException ignored) {
                        Logger.exception("dummy", ignored);
                    }
                }
            }).start();

            String line = null;
            while ((line = br.readLine()) != null) {
                // This is a plain substring test, so any line containing these digits followed by
                // "):" passes.
                if (pid == null || line.contains(pid)) {
                    stringUploadPolicy.add(line + "\n");
                }
            }

        } catch (IOException e) {
            Logger.exception("collectLogCat failed.", e);
        }

        return stringUploadPolicy.toString();
    }

}
