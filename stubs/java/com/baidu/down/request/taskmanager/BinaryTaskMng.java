// Stand-in for the maker's download engine: a small HTTP downloader over HttpURLConnection. Each task runs on
// a pool of at most maxThreads threads, resumes from the bytes already on disk with a Range request, retries
// a lost connection after the configured intervals, and reports start, progress, success and failure to the
// observers (failure types as in TaskObserver).
package com.baidu.down.request.taskmanager;

import android.text.TextUtils;

import com.baidu.down.common.FileMsg;
import com.baidu.down.common.StatisticInfo;
import com.baidu.down.common.TaskManagerConfiguration;
import com.baidu.down.common.TaskObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BinaryTaskMng {
    private static final String SDK_VER = "stub-1";
    private static volatile boolean sAllowRequestConfig;

    private final TaskManagerConfiguration mConfiguration;
    private final CopyOnWriteArrayList<TaskObserver> mObservers = new CopyOnWriteArrayList<TaskObserver>();
    private final Map<Long, Future<?>> mTasks = new ConcurrentHashMap<Long, Future<?>>();
    private final Map<Long, StatisticInfo> mStats = new ConcurrentHashMap<Long, StatisticInfo>();
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    BinaryTaskMng(TaskManagerConfiguration configuration) {
        mConfiguration = configuration;
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /** Whether the engine may fetch its request settings from the server; this engine has none to fetch. */
    public static void setAllowRequestConfig(boolean allow) {
        sAllowRequestConfig = allow;
    }

    public void addObserver(TaskObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void setMaxDownloadThread(int maxThreads) {
        int n = Math.max(1, maxThreads);
        if (n > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(n);
            mExecutor.setCorePoolSize(n);
        } else {
            mExecutor.setCorePoolSize(n);
            mExecutor.setMaximumPoolSize(n);
        }
    }

    /** Threads free for another task. */
    public int getCurrentVacant() {
        return Math.max(0, mExecutor.getMaximumPoolSize() - mExecutor.getActiveCount() - mExecutor.getQueue().size());
    }

    public StatisticInfo getStatsticInfo(long downloadId) {
        return mStats.get(downloadId);
    }

    public void startDownload(final FileMsg msg) {
        cancel(msg.mId);
        mStats.put(msg.mId, new StatisticInfo(UUID.randomUUID().toString(), SDK_VER));
        mTasks.put(msg.mId, mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                download(msg);
            }
        }));
    }

    public void pauseDownload(String url, long id) {
        cancel(id);
    }

    public void stopDownload(String url, long id, boolean deleteBySelf) {
        cancel(id);
        mStats.remove(id);
    }

    private void cancel(long id) {
        Future<?> task = mTasks.remove(id);
        if (task != null) {
            task.cancel(true);
        }
    }

    private void download(FileMsg msg) {
        long[] intervals = mConfiguration != null ? mConfiguration.getRetryIntervals() : null;
        int retry = 0;
        boolean started = false;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                transfer(msg, started);
                mTasks.remove(msg.mId);
                return;
            } catch (RetryableException e) {
                started = true;
                if (Thread.currentThread().isInterrupted()) {
                    return; // paused or cancelled
                }
                if (intervals == null || retry >= intervals.length) {
                    fail(msg, e.getMessage(), 1);
                    return;
                }
                try {
                    Thread.sleep(intervals[retry++]);
                } catch (InterruptedException ie) {
                    return;
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                String reason = String.valueOf(e.getMessage());
                fail(msg, reason, reason.contains("ENOSPC") || reason.contains("No space") ? 2 : 3);
                return;
            }
        }
    }

    /** One connection: appends to the file from msg.mTransferredBytes. */
    private void transfer(FileMsg msg, boolean resumed) throws Exception {
        File file = new File(msg.mSavedPath, msg.mFilename);
        HttpURLConnection conn;
        int code;
        try {
            conn = (HttpURLConnection) new URL(msg.mUrl).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (msg.mTransferredBytes > 0 && file.exists()) {
                conn.setRequestProperty("Range", "bytes=" + msg.mTransferredBytes + "-");
                if (!TextUtils.isEmpty(msg.mETag)) {
                    conn.setRequestProperty("If-Range", msg.mETag);
                }
            }
            code = conn.getResponseCode();
        } catch (IOException e) {
            throw new RetryableException(e);
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            if (code >= 500) {
                throw new RetryableException(new IOException("HTTP " + code));
            }
            fail(msg, "HTTP " + code, 1);
            return;
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        if (!append) {
            msg.mTransferredBytes = 0;
        }
        long length = conn.getContentLength();
        long total = length < 0 ? -1 : length + msg.mTransferredBytes;
        msg.mFileLength = total;
        String etag = conn.getHeaderField("ETag");
        if (etag != null) {
            msg.mETag = etag;
        }
        if (!resumed) {
            for (TaskObserver o : mObservers) {
                o.onDownloadStart(msg.mId, total, msg.mETag);
            }
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            conn.disconnect();
            throw new IOException("cannot create " + dir);
        }
        InputStream in = null;
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                throw new RetryableException(e);
            }
            byte[] buf = new byte[16 * 1024];
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                int n;
                try {
                    n = in.read(buf);
                } catch (IOException e) {
                    throw new RetryableException(e);
                }
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                msg.mTransferredBytes += n;
                windowBytes += n;
                long now = System.currentTimeMillis();
                long speed = now > windowStart ? windowBytes * 1000 / (now - windowStart) : 0;
                if (now - windowStart > 1000) {
                    windowStart = now;
                    windowBytes = 0;
                }
                for (TaskObserver o : mObservers) {
                    o.onDownloadProgress(msg.mId, msg.mTransferredBytes, speed);
                }
            }
        } finally {
            out.close();
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
        if (total > 0 && file.length() != total) {
            fail(msg, "length " + file.length() + " != " + total, 5);
            return;
        }
        for (TaskObserver o : mObservers) {
            o.onDownloadSuccess(msg.mId, file.length());
        }
    }

    private void fail(FileMsg msg, String reason, int failedType) {
        mTasks.remove(msg.mId);
        for (TaskObserver o : mObservers) {
            o.onDownloadFail(msg.mId, reason, failedType);
        }
    }

    /** A lost or refused connection, worth another try after the next retry interval. */
    private static final class RetryableException extends Exception {
        RetryableException(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }
}
