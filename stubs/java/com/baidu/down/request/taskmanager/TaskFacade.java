// Stand-in for the maker's download engine: the entry point that hands out the task manager for a configuration.
package com.baidu.down.request.taskmanager;

import android.content.Context;

import com.baidu.down.common.TaskManagerConfiguration;

public final class TaskFacade {
    private static TaskFacade sInstance;
    private final BinaryTaskMng mBinaryTaskMng;

    private TaskFacade(Context context, TaskManagerConfiguration configuration) {
        mBinaryTaskMng = new BinaryTaskMng(configuration);
    }

    public static synchronized TaskFacade getInstanceByConfig(Context context, TaskManagerConfiguration configuration) {
        if (sInstance == null) {
            sInstance = new TaskFacade(context.getApplicationContext(), configuration);
        }
        return sInstance;
    }

    public BinaryTaskMng getBinaryTaskMng() {
        return mBinaryTaskMng;
    }
}
