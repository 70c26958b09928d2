/*
 * Handles a server command that wipes the app's cache directory and then deletes each listed name
 * from the app's data directory, which is the parent of its files directory. A listed name is
 * skipped when its canonical path falls outside that directory.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 服务器下发命令，清除应用缓存
 */

public class CacheClearPushMsg extends PushMessage {

    public List<String> fileNames;

    @Override
    public boolean handleReceived(Context context) {

        // The cache directory is deleted on every call, even when fileNames is null, and the
        // method then returns true in all cases.
        File cacheDir = context.getCacheDir();
        Utility.FileHelper.delete(cacheDir);

        if (fileNames != null) {
            // Names resolve against the parent of getFilesDir. For example, "shared_prefs/a.xml"
            // targets a sibling folder of files rather than something inside files.
            String fileDirPath = context.getFilesDir().getParent() + "/";
            File baseDir = new File(fileDirPath);
            for (String fileName : fileNames) {
                File file = new File(fileDirPath + fileName);
                if (!isInsideDir(baseDir, file)) {
                    continue;
                }
                Utility.FileHelper.delete(file);
            }
        }
        return true;
    }

    private static boolean isInsideDir(File baseDir, File file) {
        try {
            // The trailing separator keeps a sibling such as "/data/app2" from matching the base
            // "/data/app". The base directory itself also fails the test, because its canonical
            // path lacks the separator. If canonicalization throws, the file counts as outside and
            // is skipped.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        // do nothing here
    }
}
