/*
 * Plain holder for one search suggestion or history entry. It has public string fields for
 * keyword, display text, source, weight, status, counts, app details and download data, plus
 * optional route info and special app info. Only some fields have setters;
 * HotWordJumper.saveHistory fills sug, keyword, tag, ueParam and source. toString prints the
 * suggestion text, f value, title, subtitle and the nested route and app info.
 */
package com.baidu.appsearch.hotword;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

public class SuggestionInfo {
    protected boolean notified = false;
    public String keyword;
    public String ueParam;
    public String source; // 提示词来源，1为历史记录
    public String imageUrl;
    public String sug;
    public String type;

    public String appTag;
    public String extraData;

    /**
     * Kept as a string, so it must be parsed before use as a number.
     */
    public String sortWeight; // 权重
    public String status;
    public String count;
    public String tag;
    public String title;
    public String subtitle;
    
    public String docId;
    public String downloadUrl;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUeParam() {
        return ueParam;
    }

    public void setUeParam(String ueParam) {
        this.ueParam = ueParam;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSug() {
        return sug;
    }

    public void setSug(String sug) {
        this.sug = sug;
    }
    
    public String getType() {
        return type;
    }
    
    public String getAppTag() {
        return appTag;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getSortWeight() {
        return sortWeight;
    }

    public String getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDocId() {
        return docId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
    
    /**
     * 跳转信息
     */
    public RoutInfo routInfo;
    public boolean autoJump = false;
    private SpecialAppInfo mSpecialAppInfo;
    
    /**
     * Defaults to "clientsug"; in this class only toString reads it.
     */
    private String fromParam = "clientsug";

    /**
     * Flat holder for app details shown with a suggestion. Its toString labels fields with
     * m-prefixed names, so officialIconUrl prints as "mOfficalIconUrl".
     */
    public static class SpecialAppInfo {
        public String packageId;
        public String appName;
        public String appSize;
        public String iconUrl;
        public String officialIconUrl;
        public String qualityIconUrl;
        public String versionName;
        public String docId;
        public String downloadUrl;
        public String allDownload;
        public String sugDoc;

        
        @Override
        public String toString() {
            return "SpecialAppInfo :"
                    + "mPackageId =" + packageId
                    + " mAppName =" + appName
                    + " mAppSize = " + appSize
                    + " mIconUrl =" + iconUrl
                    + " mOfficalIconUrl =" + officialIconUrl
                    + " mQualityIconUrl = " + qualityIconUrl
                    + " mVersionName =" + versionName
                    + " mDocId = " + docId
                    + " mDownloadUrl = " + downloadUrl
                    + " mAllDownload = " + allDownload
                    + " mSugdoc = " + sugDoc;
        }
    }

    /**
     * Returns the public routInfo field, which stays null unless a caller sets it.
     */
    public RoutInfo getJumpInfo() {
        return routInfo;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();

        // A null route or app info is passed as a null String, which StringBuilder appends as
        // "null".
        s.append("sug : ")
            .append("sug = ")
            .append(sug)
            .append(" fpram = ")
            .append(fromParam)
            .append(" title = ")
            .append(title)
            .append(" subtitle = ")
            .append(subtitle)
            .append(" jumpconfig = ")
            .append(routInfo != null ? routInfo.toString() : null)
            .append(" mSpecialAppInfo =")
            .append(mSpecialAppInfo != null ? mSpecialAppInfo.toString() : null);
        return s.toString();
    }

}
