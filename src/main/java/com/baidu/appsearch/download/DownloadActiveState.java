/*
 * Declares the single hook through which subclasses are told whether they are active.
 */
package com.baidu.appsearch.download;

/**
 * 基类：表明正在活动的状态
 * 
 */
public abstract class DownloadActiveState {
    public abstract void setActive(boolean isActive);
}
