/*
 * Pairs a server-side app record with the device's installed-app record, fetched by package name
 * through CoreInterface when the object is built, plus a checked flag starting false and a label.
 */
package com.baidu.appsearch.myapp.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

public class AppInstallState {
    public SrvAppInfo srvAppInfo;
    public InstalledAppInfo installedInfo;
    public boolean checked;
    public String label;

    public AppInstallState(SrvAppInfo apk) {
        this.checked = false;
        this.srvAppInfo = apk;
        this.installedInfo = CoreInterface.getFactory().getAppManager().getInstalledAppByPackageName(apk.getPackageName());
    }
}
