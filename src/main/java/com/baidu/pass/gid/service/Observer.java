package com.baidu.pass.gid.service;

import com.baidu.pass.gid.event.EventInfo;

/**
 * 事件观察者
 */
public interface Observer {
    /**
     * Varargs, so args may be an empty array.
     */
    void onNotify(Object source, EventInfo event, Object... args);
}
