package com.baidu.megapp.maruntime;

/**
 * 宿主提供给插件运行时的 Activity 回调（由 MARTImplsFactory 创建）。
 */
public interface IActivityCallback {
}
