package com.baidu.xray.agent.crab;

/**
 * 发生 ANR 时的监听（由 CrabConfig 保存）。
 */
public interface OnAnrCrashListener {
}
