/*
 * Reads /proc/cpuinfo once and caches its processor and features values, lowercased, as two
 * strings. On an x86 ABI the processors value is replaced by x86.
 */
package com.baidu.appsearch.fork.manager.pluginapp;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class CpuInfo {
    public String processors;

    public String features;

    private static CpuInfo instance;

    public CpuInfo() {
        processors = "";
        features = "";
    }

    /**
     * The first call parses the file and stores the result; later calls return the cached object.
     * If the file cannot be read, the fields stay empty or keep only what was read before the
     * error.
     */
    public static CpuInfo getInstance() {
        if (instance != null) {
            return instance;
        }

        CpuInfo info = new CpuInfo();

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String strLine = br.readLine();
            while (strLine != null) {
                strLine = strLine.trim();
                String lowerCaseStrLine = strLine.toLowerCase();
                // Collect the "processor" and "features" values, joined by "__"
                if (lowerCaseStrLine.startsWith("processor") && lowerCaseStrLine.indexOf(":", "processor".length()) != -1) {
                    if (info.processors.length() > 0) {
                        info.processors += "__";
                    }
                    // split with limit -1 and index 1 keeps the text between the first and second
                    // colon. For example, the lines processor : 0 and processor : 1 give 0__1.
                    info.processors += lowerCaseStrLine.split(":", -1)[1].trim();
                } else if (lowerCaseStrLine.startsWith("features") && lowerCaseStrLine.indexOf(":", "features".length()) != -1) {
                    if (info.features.length() > 0) {
                        info.features += "__";
                    }
                    info.features += lowerCaseStrLine.split(":", -1)[1].trim();
                }
                strLine = br.readLine();
            }
            if (null != br) {
                br.close();
            }
            if (null != fr) {
                fr.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Applied after parsing, so on x86 the collected processor values are discarded.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            info.processors = "x86";
        }
        instance = info;
        return info;
    }
}
