package com.baidu.appsearch;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 首页底部Tab图标的本地缓存：图标下载到文件，之后从文件加载
 */
public final class MainTabIconCache {

    private static MainTabIconCache sInstance;

    private final File mDir;

    private MainTabIconCache(Context context) {
        mDir = new File(context.getFilesDir(), "main_tab_icons");
    }

    public static synchronized MainTabIconCache getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, so the singleton doesn't keep an activity alive.
            sInstance = new MainTabIconCache(context.getApplicationContext());
        }
        return sInstance;
    }

    private File fileOf(String url) {
        // The file name is the URL's hashCode in hex, e.g. a hash of -1 gives "ffffffff" and 255
        // gives "ff".
        return new File(mDir, Integer.toHexString(url.hashCode()));
    }

    /**
     * @return 已缓存图标的文件路径，未缓存时为null
     */
    public String getCachedIconPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = fileOf(url);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 在后台下载图标到缓存，完成后执行callback（可为null）
     */
    public void cacheIcon(final String url, final Runnable callback) {
        // For an empty or already cached URL nothing is downloaded and callback is not run.
        if (TextUtils.isEmpty(url) || getCachedIconPath(url) != null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = fileOf(url);
                // The download goes to a .tmp file first, so getCachedIconPath never sees a
                // half-written icon; the rename publishes it.
                File tmp = new File(mDir, file.getName() + ".tmp");
                try {
                    mDir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // callback runs on the pool thread, not the main thread, and only if the
                    // rename succeeded.
                    if (tmp.renameTo(file) && callback != null) {
                        callback.run();
                    }
                } catch (Exception e) {
                    // Any failure drops the partial file, and a later cacheIcon call tries again.
                    tmp.delete();
                }
            }
        });
    }
}
