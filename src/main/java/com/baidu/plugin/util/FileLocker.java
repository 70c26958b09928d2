/*
 * Wraps a file channel to take an exclusive lock on a file. One constructor uses the app's private
 * file storage; the other uses a file in a given directory, creating it and its parent folders
 * when missing. Constructor errors are swallowed and leave channel null, so every lock method then
 * returns false. release frees the lock, closes the channel and stream and deletes the file. After
 * that the instance cannot lock again, because channel stays closed.
 */
package com.baidu.plugin.util;

import android.content.Context;

import com.baidu.gptplugin.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class FileLocker {
    private FileLock lock;
    private FileOutputStream outputStream;
    private FileChannel channel;
    private File file;
    private final Context context;

    public FileLocker(final Context context, final String name) {
        this.context = context;
        try {
            file = new File(name);
            // MODE_PRIVATE opens the file in the app's private storage, truncating any existing
            // content.
            outputStream = this.context.openFileOutput(name, Context.MODE_PRIVATE);
            channel = outputStream != null ? outputStream.getChannel() : null;
        } catch (Throwable e) {
        }
    }

    public FileLocker(final Context context, final String dir, final String name) {
        this.context = context;
        try {
            file = new File(dir, name);
            if (!file.exists()) {
                FileUtils.createParentDirs(file);
                file.createNewFile();
            }
            // Opening with append false truncates the file; the lock is the point, not the
            // contents.
            outputStream = new FileOutputStream(file, false);
            channel = outputStream.getChannel();
        } catch (Throwable e) {
        }
    }

    /**
     * Returns true when the lock cannot be taken, which also covers a null channel or a thrown
     * error. When the lock is taken, release runs, which closes the channel and deletes the file.
     */
    public final synchronized boolean isLockedByOther() {
        boolean recu = tryLock();
        if (recu) {
            release();
        }
        return !recu;
    }

    public final synchronized boolean tryLock() {
        if (null == channel) {
            return false;
        }
        try {
            // tryLock returns null when another process holds the lock. It throws
            // OverlappingFileLockException when this process already holds one; the catch turns
            // that into false.
            lock = channel.tryLock();
            if (null != lock) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * wait is a total budget and step the pause between tries, both in milliseconds, with values
     * of zero or less treated as 1. With wait 100 and step 30, tries happen at i = 0, 30, 60 and
     * 90: four tries, each failure followed by a 30 ms sleep.
     */
    public final synchronized boolean lockWithRetry(final int wait, final int step) {
        if (null == channel) {
            return false;
        }
        int waitTime = wait <= 0 ? 1 : wait;
        int stepTime = step <= 0 ? 1 : step;
        try {
            int i = 0;
            while (i < waitTime) {
                try {
                    lock = channel.tryLock();
                } catch (IOException ex) {
                }
                if (null != lock) {
                    return true;
                }

                // An interrupt during the sleep is caught by the outer handler and ends the loop
                // with false.
                Thread.sleep(stepTime, 0);
                i = i + stepTime;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * The steps run in order (lock, channel, stream, file), each guarded on its own, so one
     * failure does not skip the rest.
     */
    public final synchronized void release() {
        if (null != lock) {
            try {
                lock.release();
            } catch (Throwable e) {
            }
        }

        if (null != channel) {
            try {
                channel.close();
            } catch (Throwable e) {
            }
        }

        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (Throwable e) {

            }
        }

        if (null != file) {
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
