/*
 * Serializable holder of package name, version name, download URL, file path, MD5, signature and
 * one name/value parameter pair; DataService's share overload takes it as its data model.
 */
package com.baidu.appsearch.coreservice.interfaces.i;

import java.io.Serializable;

public class DataBean implements Serializable {

    private String packageName;

    private String versionName;

    private String downloadUrl;

    private String filePath;

    private String md5;

    private String signature;

    /**
     * The parameter pair starts as empty strings, unlike the other fields, which start null, so
     * getParamName and getParamValue return an empty string until setParams is called.
     */
    private String paramName = "";

    private String paramValue = "";

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getParamName() {
        return paramName;
    }

    /**
     * Name and value are only ever set together, since no setter changes one alone; passing null
     * here replaces the empty-string defaults.
     */
    public void setParams(String paramName, String paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public String getParamValue() {
        return paramValue;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
