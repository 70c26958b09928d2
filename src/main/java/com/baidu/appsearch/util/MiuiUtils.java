/*
 * Reads the MIUI major version from the system build.prop file, returning 0 when the file or
 * property cannot be read or parsed.
 */
package com.baidu.appsearch.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Util for miui.
 *
 */
public final class MiuiUtils {

    public static int getMiuiVersion() {
        int version = 0;
        try {
            BuildProp prop = BuildProp.create();
            final String miui = prop.getProperty("ro.miui.ui.version.name", null);
            if (miui != null && miui.contains("V")) {
                // Takes the digits right after the first "V": "V12" yields 12 and "V9.5" yields 9;
                // a "V" with no digit after it gives an empty substring whose parse error is
                // caught, leaving 0.
                int index = miui.indexOf("V");
                int end = index + 1;
                while (end < miui.length() && Character.isDigit(miui.charAt(end))) {
                    end++;
                }
                version = Integer.valueOf(miui.substring(index + 1, end));
            }

        } catch (Exception e) {

        }
        return version;
    }

    /* package */static class BuildProp {
        private final Properties props;

        /**
         * Loads every property eagerly; an unreadable file surfaces as IOException through create.
         */
        private BuildProp() throws IOException {
            props = new Properties();
            props.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        }

        public String getProperty(String name, String defaultValue) {
            return props.getProperty(name, defaultValue);
        }

        public static BuildProp create() throws IOException {
            return new BuildProp();
        }
    }
}
