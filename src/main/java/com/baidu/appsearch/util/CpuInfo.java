/*
 * Reads /proc/cpuinfo once and caches the processor and feature values it finds in one shared
 * CpuInfo. Each matching line adds the text after its first colon, lower-cased and trimmed, and
 * repeated lines are joined with "__". On an x86 ABI the processor string is replaced outright.
 */
package com.baidu.appsearch.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Cpu相关信息
 *
 */
public final class CpuInfo {

    private static CpuInfo instance;

    public String processors = "";
    public String features = "";

    /**
     * 读取/proc/cpuinfo文件，去/proc/cpuinfo中读取所有process及其特性的配置
     * 并返回给调用者
     * @return CpuInfo
     */
    public static CpuInfo getInstance() {
        // The cached object is returned without reading the file again, even when it was built
        // after a failed read and holds empty strings.
        if (instance != null)
            return instance;

        CpuInfo cpu = new CpuInfo();
        BufferedReader bufferedreader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedreader = new BufferedReader(fileReader);
            String line = bufferedreader.readLine();
            while (line != null) {
                // Lower-casing lets the "processor" and "features" prefixes match whatever the
                // case in the file, and it also makes the stored values lower-case.
                line = line.trim().toLowerCase();
                // 获取processors 配置, 每个processor.的配置信息以__为分隔符
                if (line.startsWith("processor")
                        && line.indexOf(":", "processor".length()) != -1) {
                    if (cpu.processors.length() > 0) {
                        cpu.processors = cpu.processors + "__";
                    }
                    // The -1 limit keeps empty trailing fields, so a line that ends in a colon
                    // gives an empty value instead of failing at cols[1].
                    String[] cols = line.split(":", -1);
                    // Only the text between the first and second colon is kept.
                    cpu.processors = cpu.processors + cols[1].trim();
                } else if (line.startsWith("features")
                        && line.indexOf(":", "features".length()) != -1) {
                    // 获取features的配置
                    if (cpu.features.length() > 0) {
                        cpu.features = cpu.features + "__";
                    }
                    String[] cols = line.split(":", -1);
                    cpu.features = cpu.features + cols[1].trim();
                }
                line = bufferedreader.readLine();
            }
            if (bufferedreader != null) {
                bufferedreader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        } catch (FileNotFoundException ex) {
            // A missing or unreadable file leaves both strings empty instead of throwing to the
            // caller.
            ex.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // This runs after the read, so on an x86 ABI any processor values read from the file are
        // discarded.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            cpu.processors = "x86";
        }
        instance = cpu;
        return instance;
    }

}
