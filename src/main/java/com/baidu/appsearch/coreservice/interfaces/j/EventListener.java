package com.baidu.appsearch.coreservice.interfaces.j;

/**
 * onEvent may arrive several times before onDone closes the event.
 */
public interface EventListener {
    /**
     * 用于通知事件发起者
     * @param which 事件内容
     */
    void onEvent(Object which, int id);

    /**
     * 本次事件处理完毕以后得回调
     */
    void onDone();
}
