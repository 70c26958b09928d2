package com.baidu.appsearch.downloads.db;

import android.text.TextUtils;

public class DownloadInfo2 {

    private Long downloadId = -1L;
    private String key = "";
    private String packageName = "";
    private String docId = "";
    private String uid = "";
    private String address = "";
    private String networkType = "";
    private Long startTime = 0L;
    private Long finishedTime = 0L;
    private Long apkSize = 0L;
    private String downloadUrlDomain = "";//下载的域名
    private String downloadState = "-1";
    /**
     * Stored in the REAL columns LATITUDE and LONGTITUDE. 0.0 is both the initial value and the
     * NULL substitute, so an unset position reads the same as 0.0.
     */
    private Double latitude = 0.0;
    private Double longtitude = 0.0;
    private String failedReason = "";
    private String downloadType = "";
    private String downloadDns = "";//下载的dns
    private String downloadIp = "";//下载的ip
    /**
     * Text form of the DNS time, read as a number only through getDnsSpendAsShort. "-1" is the
     * default and the fallback for a NULL column.
     */
    private String dnsSpend = "-1";
    private String downloadAllTime = "";//多次记录之间以"@"连接

    /**
     * Boxed Integer stored in DOWNLOADISVALID; it is 0 when never set or when the column is NULL.
     */
    private Integer isValid = 0;

    private String downloadUserIp = "";
    private String downloadNetworkType = "";
    /**
     * Text counterpart to apkSize. The two live in separate columns (DOWNLOADAPKSIZE TEXT and
     * APKSIZE INTEGER), and neither is derived from the other in this class.
     */
    private String downloadApkSize = "";
    private String downloadPackageName = "";
    private String originalApkSize = "";//原始apksize
    private String originalPackageName = "";//原始logpackagename
    private String originalDownloadUrl = "";//原始下载地址

    private String redownloadReason = "";//重新下载原因
    private String installFailReason = "";//安装失败原因

    private String serverCheckCode = "";//服务器校验的checkcode

    private String installCheckCode = "";//安装前的checkcode

    private String downDetail = "";//服务器下载明细

    private String writeCheckCode = "";//写的apk的checkcode

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long mId) {
        this.downloadId = mId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String mPackagename) {
        this.packageName = mPackagename;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String mDocid) {
        this.docId = mDocid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String mUid) {
        this.uid = mUid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String mAddress) {
        this.address = mAddress;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String mNetworkType) {
        this.networkType = mNetworkType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long mStarttime) {
        this.startTime = mStarttime;
    }

    public Long getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(Long mFinishedtime) {
        this.finishedTime = mFinishedtime;
    }

    public Long getApkSize() {
        return apkSize;
    }

    public void setApkSize(Long mApksize) {
        this.apkSize = mApksize;
    }

    public String getDownloadUrlDomain() {
        return downloadUrlDomain;
    }

    public void setDownloadUrlDomain(String mDownloadDomain) {
        this.downloadUrlDomain = mDownloadDomain;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(String mDownloadstate) {
        this.downloadState = mDownloadstate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double mLatitude) {
        this.latitude = mLatitude;
    }

    public Double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(Double mLongtitude) {
        this.longtitude = mLongtitude;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String mFailedReason) {
        this.failedReason = mFailedReason;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String mDownloadType) {
        this.downloadType = mDownloadType;
    }

    public String getDownloadDns() {
        return downloadDns;
    }

    public void setDownloadDns(String mDownloadDNS) {
        this.downloadDns = mDownloadDNS;
    }

    public String getDownloadIp() {
        return downloadIp;
    }

    public void setDownloadIp(String mDownloadIP) {
        this.downloadIp = mDownloadIP;
    }

    public String getDnsSpend() {
        return dnsSpend;
    }

    public void setDnsSpend(String mDnsSpend) {
        this.dnsSpend = mDnsSpend;
    }

    /**
     * Synchronized together with appendDownloadAllTime, so a reader on another thread sees the
     * value left by the last completed append.
     */
    public synchronized String getDownloadAllTime() {
        return downloadAllTime;
    }

    /**
     * Joins a new entry onto the history with "@": holding "120" and given "95", the field becomes
     * "120@95". When either side is empty, the argument replaces the field outright. So appending
     * to an empty history stores the argument unchanged, and an empty or null argument replaces
     * the history with that argument. The join is a read-modify-write, so the lock keeps two
     * concurrent appends from losing one entry.
     */
    public synchronized void appendDownloadAllTime(String mDownloadAllTime) {
        if (!TextUtils.isEmpty(mDownloadAllTime) && !TextUtils.isEmpty(this.downloadAllTime)) {
            this.downloadAllTime = this.downloadAllTime + "@"
                    + mDownloadAllTime;
        } else {
            this.downloadAllTime = mDownloadAllTime;
        }

    }

    public Integer getIsValid() {
        return isValid;
    }

    public void setIsValid(Integer mIsValid) {
        this.isValid = mIsValid;
    }

    public String getDownloadUserIp() {
        return downloadUserIp;
    }

    public void setDownloadUserIp(String mDownloadUserIp) {
        this.downloadUserIp = mDownloadUserIp;
    }

    public String getDownloadNetworkType() {
        return downloadNetworkType;
    }

    public void setDownloadNetworkType(String mDownloadNetworkType) {
        this.downloadNetworkType = mDownloadNetworkType;
    }

    public String getDownloadApkSize() {
        return downloadApkSize;
    }
    public void setDownloadApkSize(String mDownloadApkSize) {
        this.downloadApkSize = mDownloadApkSize;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public void setDownloadPackageName(String mDownloadPackageName) {
        this.downloadPackageName = mDownloadPackageName;
    }

    public String getOriginalApkSize() {
        return originalApkSize;
    }

    public void setOriginalApkSize(String mApkSize) {
        this.originalApkSize = mApkSize;
    }

    public String getOriginalPackageName() {
        return originalPackageName;
    }

    public void setOriginalPackageName(String mPackageName) {
        this.originalPackageName = mPackageName;
    }

    public String getOriginalDownloadUrl() {
        return originalDownloadUrl;
    }

    public void setOriginalDownloadUrl(String mDownloadUrl) {
        this.originalDownloadUrl = mDownloadUrl;
    }

    public String getRedownloadReason() {
        return redownloadReason;
    }

    public void setRedownloadReason(String mRedownloadReason) {
        this.redownloadReason = mRedownloadReason;
    }

    public String getInstallFailReason() {
        return installFailReason;
    }

    public void setInstallFailReason(String mInstallFailReason) {
        this.installFailReason = mInstallFailReason;
    }

    /**
     * Writes the same field as setDnsSpend. Both accept any string, which is parsed only later by
     * getDnsSpendAsShort.
     */
    public void setDnsSpendValue(String dns) {
        dnsSpend = dns;
    }

    /**
     * Parses dnsSpend as an int and narrows it to a short: "250" gives 250 and "-1" gives -1. A
     * null or non-numeric value such as "abc" throws NumberFormatException and also yields -1.
     * Values outside the short range wrap, so "70000" gives 70000 - 65536 = 4464.
     */
    public short getDnsSpendAsShort() {
        try {
            return Integer.valueOf(dnsSpend).shortValue();
        } catch (NumberFormatException e) {
            return (short) -1;
        }
    }

    /**
     * Builds a bracketed name=value dump with m-prefixed labels. It covers the identity, timing,
     * location, DNS, state and validity fields plus downDetail and writeCheckCode. It leaves out
     * the user IP, the download and original size, name and URL fields, both reason fields and the
     * server and install check codes.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[key=").append(key)
        .append("][mPackagename=").append(packageName)
        .append("][mAddress=").append(address)
        .append("][mApksize=").append(apkSize)
        .append("][mDocid=").append(docId)
        .append("][mDownloadstate=").append(downloadState)
        .append("][mDownloadUrlDomain=").append(downloadUrlDomain)
        .append("][mFinishedtime=").append(finishedTime)
        .append("][mId=").append(downloadId)
        .append("][mLatitude=").append(latitude)
        .append("][mLongtitude=").append(longtitude)
        .append("][mStarttime=").append(startTime)
        .append("][mUid=").append(uid).append("][mNetworkType=")
        .append(networkType).append("][mFailedReason=")
        .append(failedReason).append("][mDownloadType=")
        .append(downloadType).append("][mDownloadDNS=")
        .append(downloadDns).append("][mDownloadIP=")
        .append(downloadIp).append("][mDnsSpend=").append(dnsSpend)
        .append("][mDownloadAllTime=").append(downloadAllTime)
        .append("][mIsValid=").append(isValid)
        .append("][downDetail=").append(downDetail)
        .append("][writeCheckcode=").append(writeCheckCode)
        .append("]");
        return builder.toString();
    }

    public String getServerCheckCode() {
        return serverCheckCode;
    }

    public void setServerCheckCode(String serverCheckCode) {
        this.serverCheckCode = serverCheckCode;
    }

    public String getInstallCheckCode() {
        return installCheckCode;
    }

    public void setInstallCheckCode(String installCheckCode) {
        this.installCheckCode = installCheckCode;
    }

    public String getDownDetail() {
        return downDetail;
    }

    public void setDownDetail(String downDetail) {
        this.downDetail = downDetail;
    }

    public void setWriteCheckCode(String writeCheckcode) {
        writeCheckCode = writeCheckcode;
    }

    public String getWriteCheckCode() {
        return writeCheckCode;
    }
}
