package com.baidu.xray.agent.crab;

/**
 * 崩溃次数超过限制时的监听（由 CrabConfig 保存）。
 */
public interface OnCrashExceedListener {
}
