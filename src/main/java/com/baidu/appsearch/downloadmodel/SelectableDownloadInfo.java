/*
 * Wraps a DownloadInfo with a checked flag that starts false and is set by the finished-file
 * card's checkbox.
 */
package com.baidu.appsearch.downloadmodel;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;

import org.json.JSONObject;

public class SelectableDownloadInfo{

    private DownloadInfo downloadInfo;
    private boolean  checked;

    public SelectableDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        this.checked = false;
    }

    public static SelectableDownloadInfo fromJson(JSONObject jsonObject) {

        return new SelectableDownloadInfo(null);
    }

    public DownloadInfo getDownloadInfo(){
        return downloadInfo;
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException on unboxing.
     */
    public void setChecked(Boolean check){
        checked = check;
    }

    public boolean getChecked(){
        return checked;
    }


}
