// Plain stand-in for the maker's video player SDK: its background task executor (one worker thread).
package com.baidu.cyberplayer.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CyberTaskExcutor {
    private static final CyberTaskExcutor sInstance = new CyberTaskExcutor();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private CyberTaskExcutor() {
    }

    public static CyberTaskExcutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
