/*
 * Declares one callback, register, that takes two untyped Object arguments.
 */
package com.baidu.appsearch.coreservice.interfaces.d;

/**
 * 接收两个参数的处理器
 *
 */
public interface TwoArgHandler {

    void register(Object first, Object second);
}
