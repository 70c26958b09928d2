// Stands for the plugin runtime's (GPT) file helpers.
package com.baidu.gptplugin.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** 创建文件所在的各级目录 */
    public static boolean createParentDirs(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }
}
