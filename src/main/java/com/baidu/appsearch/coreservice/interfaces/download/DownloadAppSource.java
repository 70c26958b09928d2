/*
 * Declares a source that supplies an SrvAppInfo and can be started and stopped.
 */
package com.baidu.appsearch.coreservice.interfaces.download;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

public interface DownloadAppSource {

    SrvAppInfo getAppInfo();

    void start();

    void stop();

}
