/*
 * Contract for receiving one SrvAppInfo per call to append.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

public interface AppInfoAppender {
    public void append(SrvAppInfo srvAppInfo);
}
