/*
 * Keeps one statistics row per download id in DownloadInfoDb and moves it through the download
 * lifecycle. recordDownloadStart inserts the row with state "0", and the later calls set their own
 * state code: "5" resume, "4" stop, "1" complete, "2" finish, "3" failure, "6" cancel. Each of
 * these calls also writes timestamps in seconds, byte counts or details. Apart from the start
 * call, they return early when no row exists for the id. Every lifecycle method except
 * recordDownloadCancel does nothing when StatisticSwitch is off. For statistics uploads,
 * appendData serializes every row with toJsonArray under key "05", and onDataSent runs
 * clearRecords after a successful send. uploadRecord sends a single row on its own. Background
 * threads fill in the resolved download IP and DNS time after a start or resume.
 */
package com.baidu.appsearch.downloads.db;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.DownloadSettings;
import com.baidu.appsearch.module.DownloadItem;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.location.AppActionSource;
import com.baidu.appsearch.statistic.StatisticDataEncoder;
import com.baidu.appsearch.statistic.StatisticObserverRegistry;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.statistic.StatisticSwitch;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.Utility;
import com.baidu.down.common.DownDetail;
import com.baidu.down.common.UrlDNSInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟踪下载数据统计
 */
public final class DownloadStatisticsTracker implements StatisticObserverRegistry.DataSendObserver {
    /**
     * Row store for all reads and writes; every lookup uses the download id turned into a string.
     */
    private DownloadInfoDb recordStore = null;
    /**
     * Application context, so the long-lived singleton holds no activity.
     */
    private Context appContext = null;

    private static DownloadStatisticsTracker instance = null;

    private DownloadStatisticsTracker(Context context) {
        appContext = context.getApplicationContext();
        recordStore = DownloadInfoDb.getInstance(context);
        // Registers this instance with both statistics components as the observer whose appendData
        // and onDataSent belong to this class.
        StatisticObserverRegistry.getInstance(appContext).registerObserver(this);
        StatisticProcessor.getInstance(appContext).registerDataSendObserver(this);
    }

    /**
     * Synchronized so concurrent first calls create only one tracker, which prevents a double
     * registration with the observers.
     */
    public static synchronized DownloadStatisticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStatisticsTracker(context);
        }
        return instance;
    }


    public DownloadInfo2 getRecord(long downloadId) {
        return recordStore.queryById(String.valueOf(downloadId));
    }

    /**
     * Inserts without checking for an existing row; recordDownloadStart removes any row with the
     * same id before it calls this.
     */
    public void saveRecord(DownloadInfo2 record) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }
        recordStore.insert(record);
    }

    /**
     * Builds a fresh row with state "0" for a download that is starting. Any older row with the
     * same download id is deleted first, so the insert at the end starts clean.
     */
    public void recordDownloadStart(AppItem app) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        String key = app.getKey();
        // For updates the key is built from the package name and the new version code, so the
        // update row differs from the key of the installed version.
        if (app.isUpdate()) {
            key = AppCoreUtils.generateAppItemKey(app.getPackageName(), app.mNewVersionCode);
        }

        long downloadId = app.mDownloadId;
        if (recordStore.queryById(String.valueOf(downloadId)) != null) {
            recordStore.deleteById(String.valueOf(downloadId));
        }

        DownloadInfo2 record = new DownloadInfo2();
        record.setServerCheckCode(app.mCheckCode);
        record.setDownloadId(downloadId);
        record.setKey(key);
        record.setDocId(app.mtj);
        record.setDownloadState("0");
        // Smart updates record the patch URL as the download domain; all other downloads record
        // the full download URI.
        if (app.isUpdate() && app.isSmartUpdate()) {
            record.setDownloadUrlDomain(app.getPatchDownloadUrl());
        } else {
            record.setDownloadUrlDomain(app.mDownloadUri);
        }
        record.setNetworkType(AppUtils.NetworkInfoUtils.getDeviceIdentifier(appContext));
        record.setPackageName(app.getPackageName());
        // Gives updates that arrived without a download type SILENTUPDATE or UPDATE. This writes
        // into the AppItem too, so later readers of the item see the same type.
        if (TextUtils.isEmpty(app.getDownloadType()) && app.isUpdate()) {
            if (app.isSilentUpdate()) {
                app.setDownloadType(DownloadItem.DownloadSource.SILENTUPDATE, "");
            } else {
                app.setDownloadType(DownloadItem.DownloadSource.UPDATE, "");
            }
        }
        record.setDownloadType(app.getDownloadType());
        // Times throughout this class are whole seconds since the epoch. The same start time is
        // copied onto the item.
        record.setStartTime(System.currentTimeMillis() / 1000);

        // 设置下载开始时间
        app.setDownloadStartTime(record.getStartTime());

        record.setUid(AppPreferences.getInstance(appContext).getUid());

        // 获取设备网络地址
        record.setDownloadDns(Utility.StreamReader.getDeviceAddress(appContext));
        DownloadManager downloadManager = DownloadManager.getInstance(appContext);
        Download download = downloadManager.getDownloadInfo(downloadId);
        if (download != null) {
            // downloadAllTime collects one entry per event: "seconds_bytes" when the download
            // manager knows the task, e.g. "100_2048" at second 100 with 2048 bytes, or just "100"
            // otherwise.
            record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "_" + download.getCurrent_bytes());
        } else {
            record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "");
        }

        // The host lookup below runs only when this setting is off.
        boolean isEnableIP = DownloadSettings.getInstance(appContext).getBooleanSetting("download_domain_name_to_ip_enable");
        if (!isEnableIP) {
            // Runs on its own thread because InetAddress.getByName can block on the network.
            new Thread("addDownloadItem_tj_thread") {
                @Override
                public void run() {
                    String address = "";
                    String dnsSpend = "";
                    if (android.text.TextUtils.isEmpty(record.getDownloadIp())) {
                        long dnsStart = System.currentTimeMillis();
                        Uri uri = Uri.parse(record.getDownloadUrlDomain());

                        try {
                            // dnsSpend is the lookup time in milliseconds. On any lookup failure,
                            // address and dnsSpend both stay empty strings.
                            InetAddress inet = InetAddress.getByName(uri.getHost());
                            dnsSpend = String.valueOf(System.currentTimeMillis() - dnsStart);
                            address = inet.getHostAddress();
                        } catch (Exception e) {

                        }

                        // Writes into the stored row rather than the local object. That row is
                        // inserted by saveRecord at the end of this method, so if the thread finds
                        // no row yet, the lookup result is dropped.
                        DownloadInfo2 managerInfo = recordStore.queryById(String.valueOf(record.getDownloadId()));
                        if (managerInfo == null) {
                            return;
                        }
                        managerInfo.setDownloadIp(address);
                        managerInfo.setDnsSpendValue(dnsSpend);
                        updateRecord(managerInfo);
                    }
                }
            }.start();
        }

        saveRecord(record);
    }

    /**
     * A finish without the rollback and network detail strings; all of them are stored as empty.
     */
    public void recordDownloadFinish(AppItem app, long totalBytesFinished, String failReason, DownDetail downdetail) {
        recordDownloadFinishDetail(app, totalBytesFinished, failReason, "", "", "", "", "", "", "", downdetail);
    }

    /**
     * Marks the row as state "2". Nothing changes if the row is missing, its state is not numeric,
     * or it is already in state 2, so a repeated finish is recorded only once.
     */
    public void recordDownloadFinishDetail(AppItem app, long totalBytesFinished, String failReason, String ip,
            String nettype, String packagesize, String rollbackpackagename, String rollbackpackageurl,
            String rollbackapkurl, String rollbackpackagesize, DownDetail downdetail) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        app.getKey();
        if (app.isUpdate()) {
            AppCoreUtils.generateAppItemKey(app.getPackageName(), app.mNewVersionCode);
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        int downloadState;
        try {
            // Integer.valueOf throws on a non-numeric state string; the catch turns that into a
            // silent return.
            downloadState = Integer.valueOf(record.getDownloadState());
        } catch (Exception e) {
            return;
        }

        if (downloadState == 2) {
            return;
        }

        // The location is attached only on the terminal calls: finish, complete and failure.
        attachLocation(record);

        // 当前最新状态为下载完成
        record.setDownloadState("2");
        record.setApkSize(totalBytesFinished);
        record.setFinishedTime(System.currentTimeMillis() / 1000);
        // Appends a seconds_bytes entry using the final byte count, which is the same value stored
        // as the apk size.
        record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "_" + totalBytesFinished);
        record.setFailedReason(failReason);
        record.setDownloadUserIp(ip);
        record.setDownloadNetworkType(nettype);
        record.setDownloadPackageName(rollbackpackagename);
        record.setDownloadApkSize(packagesize);
        record.setOriginalDownloadUrl(rollbackapkurl);
        record.setOriginalPackageName(rollbackpackageurl);
        record.setOriginalApkSize(rollbackpackagesize);

        // Retry strategy info replaces the stored detail only when it is non-empty.
        // appendDomainInfo may also overwrite the download IP.
        if (null != downdetail) {
            if (!android.text.TextUtils.isEmpty(downdetail.retryStrategyInfo)) {
                record.setDownDetail(downdetail.retryStrategyInfo);
            }

            appendDomainInfo(record, downdetail);
        }
        recordStore.update(record);
    }


    /**
     * Appends another reason after a "||||" separator, e.g. a stored "a" plus a new "b" gives
     * "a||||b". Nothing is written when there is no row.
     */
    public void appendRedownloadReason(AppItem app, String reason) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        String redownloadReason = record.getRedownloadReason();
        redownloadReason = redownloadReason + "||||" + reason;
        record.setRedownloadReason(redownloadReason);
        recordStore.update(record);
    }

    /**
     * Stores the retry and domain details of a running download without touching its state or
     * times.
     */
    public void recordDownloadDetail(AppItem app, DownDetail downdetail) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        if (null != downdetail) {
            if (!android.text.TextUtils.isEmpty(downdetail.retryStrategyInfo)) {
                record.setDownDetail(downdetail.retryStrategyInfo);
            }

            appendDomainInfo(record, downdetail);
        }
        recordStore.update(record);
    }

    /**
     * Marks the row state "4" and stores the bytes the download manager reports as the apk size,
     * or 0 when the manager no longer knows the task. It then appends a matching seconds_bytes
     * entry.
     */
    public void recordDownloadStop(AppItem app) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        app.getKey();
        if (app.isUpdate()) {
            AppCoreUtils.generateAppItemKey(app.getPackageName(), app.mNewVersionCode);
        }

        // The manager is queried before the row lookup, so that call happens even when no row
        // exists.
        DownloadManager downloadManager = DownloadManager.getInstance(appContext);
        Download download = downloadManager.getDownloadInfo(app.mDownloadId);

        long downloadUpdateBytes = 0;
        if (download != null) {
            downloadUpdateBytes = download.getCurrent_bytes();
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        record.setDownloadState("4");
        record.setApkSize(downloadUpdateBytes);
        record.setFinishedTime(System.currentTimeMillis() / 1000);
        record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "_" + downloadUpdateBytes);
        recordStore.update(record);
    }

    /**
     * Empty reasons are ignored. The row is written only when the reason differs from the stored
     * one, so repeated reports cost no database update.
     */
    public void setInstallFailReason(AppItem app, String reason) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }
        if (null == app) {
            return;
        }
        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null || TextUtils.isEmpty(reason)) {
            return;
        }
        if(!reason.equals(record.getInstallFailReason())){
            record.setInstallFailReason(reason);
            recordStore.update(record);
        }

    }

    /**
     * 本应用装好后，记下安装包的大小和 md5
     */
    public void setDownloadApkSizeFromApk(AppItem app, String apkMd5) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }
        DownloadInfo2 record = recordStore.queryById(String.valueOf(app.mDownloadId));
        if (record == null) {
            return;
        }
        // The md5 becomes the install check code, which toJsonArray compares with the server and
        // write check codes to compute ccret.
        record.setDownloadApkSize(String.valueOf(app.getApkSizeLong()));
        record.setInstallCheckCode(apkMd5);
        recordStore.update(record);
    }

    /**
     * Returns true when statistics are off or the item is null, false when no row exists, and
     * otherwise whether an install failure reason is stored.
     */
    public boolean isInstallFailed(AppItem app){
        if (!StatisticSwitch.isEnabled(appContext)) {
            return true;
        }

        if(null == app){
            return true;
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return false;
        }
        return !TextUtils.isEmpty(record.getInstallFailReason());
    }

    /**
     * Marks state "5", resets the start time to now and appends a progress entry. The row is saved
     * at once in both branches, and the thread afterwards only adds its lookup results.
     */
    public void recordDownloadResume(AppItem app) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        app.getKey();
        if (app.isUpdate()) {
            AppCoreUtils.generateAppItemKey(app.getPackageName(), app.mNewVersionCode);
        }

        String key = String.valueOf(app.mDownloadId);
        final DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        record.setDownloadState("5");
        record.setStartTime(System.currentTimeMillis() / 1000);
        final DownloadManager downloadManager = DownloadManager.getInstance(appContext);
        // Looks the task up by the same id, parsed back from the string key.
        Download download = downloadManager.getDownloadInfo(Long.valueOf(key));
        if (download != null) {
            record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "_" + download.getCurrent_bytes());
        } else {
            record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "");
        }

        boolean isEnableIP = DownloadSettings.getInstance(appContext).getBooleanSetting("download_domain_name_to_ip_enable");
        if (!isEnableIP) {
            recordStore.update(record);
            new Thread("downloadResume_tj_thread") {
                @Override
                public void run() {
                    // The device address is read on this thread and is only persisted through the
                    // copy into the re-read row below.
                    record.setDownloadDns(Utility.StreamReader.getDeviceAddress(appContext));
                    if (TextUtils.isEmpty(record.getDownloadIp())) {
                        long dnsStart = System.currentTimeMillis();
                        Uri uri = Uri.parse(record.getDownloadUrlDomain());
                        String address = "";
                        // Unlike the start path, a failed lookup here stores "-1" as the DNS time,
                        // while the address stays empty.
                        String dnsSpend = "-1";
                        try {
                            InetAddress inet = InetAddress.getByName(uri.getHost());
                            dnsSpend = String.valueOf(System.currentTimeMillis() - dnsStart);
                            address = inet.getHostAddress();
                        } catch (Exception e) {

                        }

                        // Re-reads the row so that fields changed after the first save are kept.
                        // Only the IP, DNS time and device address are copied into it.
                        DownloadInfo2 dbRecord = recordStore.queryById(String.valueOf(record.getDownloadId()));
                        if (dbRecord == null) {
                            return;
                        }
                        dbRecord.setDownloadIp(address);
                        dbRecord.setDnsSpendValue(dnsSpend);
                        dbRecord.setDownloadDns(record.getDownloadDns());
                        updateRecord(dbRecord);
                    }
                }
            }.start();
        } else {
            recordStore.update(record);
        }
    }

    /**
     * Copies the current latitude and longitude into the row. The location detail goes into the
     * address only when it is non-empty and the helper call returns bytes. Nothing happens when
     * either the record or the location info is null.
     */
    private void attachLocation(final DownloadInfo2 record) {
        AppActionSource.LocationInfo locationInfo = AppActionSource.getInstance(appContext).getLocationInfo();
        if (record == null || locationInfo == null) {
            return;
        }

        record.setLatitude(locationInfo.getLatitude());
        record.setLongtitude(locationInfo.getLongitude());
        String locationName = locationInfo.getDetail();
        if (!TextUtils.isEmpty(locationName)) {
            byte[] result = com.baidu.util.Base64Encoder.a(locationName.getBytes());
            if (result != null) {
                record.setAddress(new String(result));
            }
        }
    }

    /**
     * Marks state "1" with the finished time, the size and a seconds_bytes entry. Rows that are
     * missing, non-numeric or already in state 2 are left unchanged.
     */
    public void recordDownloadComplete(AppItem app, long totalBytesFinished, DownDetail downdetail) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        app.getKey();
        if (app.isUpdate()) {
            AppCoreUtils.generateAppItemKey(app.getPackageName(), app.mNewVersionCode);
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        int downloadState;
        try {
            downloadState = Integer.valueOf(record.getDownloadState());
        } catch (Exception e) {
            return;
        }

        if (downloadState == 2) {
            return;
        }

        attachLocation(record);

        record.setFinishedTime(System.currentTimeMillis() / 1000);
        record.setApkSize(totalBytesFinished);
        record.setDownloadState("1");
        record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "_" + totalBytesFinished);

        if (null != downdetail) {
            if (!android.text.TextUtils.isEmpty(downdetail.retryStrategyInfo)) {
                record.setDownDetail(downdetail.retryStrategyInfo);
            }
            appendDomainInfo(record, downdetail);
        }
        recordStore.update(record);
    }

    /**
     * Appends a bare seconds entry, without bytes, to mark a point in time.
     */
    public void recordDownloadUpdateTime(AppItem app) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "");
        recordStore.update(record);
    }

    /**
     * Marks state "3" with the reason and finished time. Unlike complete and stop, it appends
     * nothing to downloadAllTime. Rows already in state 2 stay as they are.
     */
    public void recordDownloadFailure(AppItem app, String failReason) {
        if (!StatisticSwitch.isEnabled(appContext)) {
            return;
        }

        app.getKey();
        if (app.isUpdate()) {
            AppCoreUtils.generateAppItemKey(app.getPackageName(), app.mNewVersionCode);
        }

        String key = String.valueOf(app.mDownloadId);
        DownloadInfo2 record = recordStore.queryById(key);
        if (record == null) {
            return;
        }

        int downloadState;
        try {
            downloadState = Integer.valueOf(record.getDownloadState());
        } catch (Exception e) {
            return;
        }

        if (downloadState == 2) {
            return;
        }

        attachLocation(record);

        record.setFinishedTime(System.currentTimeMillis() / 1000);

        record.setDownloadState("3");

        record.setFailedReason(failReason);

        recordStore.update(record);
    }

    public ArrayList<DownloadInfo2> getAllRecords() {
        return recordStore.queryAll();
    }

    /**
     * Public so the lookup threads, and any caller that edited a row from getRecord, can persist
     * it.
     */
    public void updateRecord(DownloadInfo2 record) {
        recordStore.update(record);
    }

    /**
     * Marks state "6" with a bare seconds entry. Unlike the other lifecycle methods, this one runs
     * even when statistics are switched off.
     */
    public void recordDownloadCancel(AppItem app) {
        String key = String.valueOf(app.mDownloadId);
        if (recordStore.queryById(key) != null) {
            DownloadInfo2 record = recordStore.queryById(String.valueOf(app.mDownloadId));
            if (record != null) {
                record.appendDownloadAllTime(System.currentTimeMillis() / 1000 + "");
                record.setDownloadState("6");
                recordStore.update(record);
            }
        }
    }

    /**
     * Sends one row at once as {"data":[item]} to the URL configured under
     * download_statistic_special. A missing row or a JSON error sends nothing.
     */
    public void uploadRecord(long key) {
        DownloadInfo2 record = recordStore.queryById(String.valueOf(key));
        if (record == null) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            List<DownloadInfo2> records = new ArrayList<DownloadInfo2>();
            records.add(record);
            data.put("data", toJsonArray(records));
        } catch (JSONException e) {
            return;
        }

        String primaryUrl = ConfigUrlProvider.getInstance(appContext).getUrl("download_statistic_special");

        StatisticDataEncoder.upload(appContext, primaryUrl, data.toString());
    }

    /**
     * Builds {"": {"uid": ..., "data": [...]}} from every stored row. On a JSON error, the fields
     * added so far are kept and the string is still returned.
     */
    private String buildUploadPayload(Context context) {
        JSONObject data = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            data.put("uid", AppPreferences.getInstance(context).getUid());
            JSONArray downloadDataRecords =
                    toJsonArray(DownloadStatisticsTracker.getInstance(appContext).getAllRecords());
            if (null != downloadDataRecords) {
                data.put("data", downloadDataRecords);
            }
            params.put("", data);
        } catch (JSONException e) {

        }

        return params.toString();
    }

    @Override
    public void appendData(JSONObject json) {
        try {
            if (StatisticSwitch.isEnabled(appContext)) {
                String uploadPayload = buildUploadPayload(appContext);
                if (!TextUtils.isEmpty(uploadPayload)) {
                    json.put("05", new JSONObject(uploadPayload));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataSent(boolean success) {
        if (success && StatisticSwitch.isEnabled(appContext)) {
            getInstance(appContext).clearRecords();
            StatisticSwitch.setLastSendTime(appContext, System.currentTimeMillis());
        }
    }

    public void clearRecords() {
        recordStore.queryUnfinished();
    }

    /**
     * Turns each row into one JSON object with fixed field names. A JSONException ends the loop
     * and returns the items built so far. status parses the state string, so a non-numeric state
     * throws NumberFormatException out of this method, since only JSONException is caught.
     */
    public static JSONArray toJsonArray(List<DownloadInfo2> records) {
        JSONArray array = new JSONArray();
        try {
            for (DownloadInfo2 record : records) {
                JSONObject item = new JSONObject();
                item.put("starttime", record.getStartTime());
                item.put("endtime", record.getFinishedTime());

                String address = record.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    // The helper result becomes the location when it is non-null; otherwise the
                    // literal "address" is sent. A row with an empty address gets no location key.
                    byte[] result = com.baidu.util.Base64Encoder.b(address.getBytes());
                    if (result != null) {
                        item.put("location", new String(result));
                    } else {
                        item.put("location", "address");
                    }
                }
                item.put("latitude", record.getLatitude());
                item.put("longtitude", record.getLongtitude());
                item.put("network", record.getNetworkType());
                item.put("docid", record.getDocId());
                item.put("status", Integer.valueOf(record.getDownloadState()));
                item.put("failreason", record.getFailedReason());
                item.put("apksize", record.getApkSize());
                item.put("downloadurl", record.getDownloadUrlDomain());
                item.put("downloadtype", record.getDownloadType());
                item.put("downloaddns", record.getDownloadDns());
                item.put("downloadip", record.getDownloadIp());
                item.put("downloaddnsspend", record.getDnsSpendAsShort());
                item.put("downloadalltime", record.getDownloadAllTime());
                item.put("downloadisvalid", record.getIsValid());
                item.put("downloaduserip", record.getDownloadUserIp());
                item.put("downloadnetworktype", record.getDownloadNetworkType());
                item.put("downloadapksize", record.getDownloadApkSize());
                item.put("downloadpackagename", record.getDownloadPackageName());
                item.put("originalapksize", record.getOriginalApkSize());
                item.put("originalpackagename", record.getOriginalPackageName());
                item.put("originaldownloadurl", record.getOriginalDownloadUrl());
                item.put("redownloadreason", record.getRedownloadReason());
                item.put("downloadid", record.getDownloadId());
                item.put("installfailreason", record.getInstallFailReason());
                item.put("servercc", record.getServerCheckCode());
                item.put("installcc", record.getInstallCheckCode());
                // ccret is 2 when the server code is empty and -1 when the install code is empty.
                // It is 0 when the server and install codes match, or when they differ but the
                // write code equals the install code or is the computing marker. Otherwise it is
                // 1. Example: server "A", install "B" and write "B" give 0, and write "C" gives 1.
                int checkRecord = -1;

                // 检查服务器端返回的cc是否为空
                if (TextUtils.isEmpty(record.getServerCheckCode())) {
                    checkRecord = 2;
                } else {
                    if (TextUtils.isEmpty(record.getInstallCheckCode())) {
                        checkRecord = -1;
                    } else {
                        // 检查 服务器端的cc是否和安装时验证的cc相同
                        if (TextUtils.equals(record.getServerCheckCode(), record.getInstallCheckCode())) { // 安装时验证通过，0
                            checkRecord = 0;
                        } else {
                            // 如果服务器端的cc和安装时验证的cc不同，检查写入时的cc
                            if (TextUtils.isEmpty(record.getWriteCheckCode())) {
                                // 写入时没有记录
                                checkRecord = 1;
                            } else {
                                // 写入时有记录
                                if (record.getWriteCheckCode().equals(record.getInstallCheckCode())
                                        || record.getWriteCheckCode().equals("WRITECODE_CHECKCODE_COMPUTEING")) { // 写入验证通过，0
                                    checkRecord = 0;
                                } else {
                                    checkRecord = 1;
                                }
                            }
                        }
                    }
                }
                item.put("ccret", checkRecord);
                // downdetail and writecc are sent only when non-empty, so their keys may be
                // absent.
                if (!TextUtils.isEmpty(record.getDownDetail())) {
                    item.put("downdetail", record.getDownDetail());
                }

                if (!TextUtils.isEmpty(record.getWriteCheckCode())) {
                    item.put("writecc", record.getWriteCheckCode());
                }

                array.put(item);
            }
        } catch (JSONException e) {
        }
        return array;
    }

    /**
     * For every entry, joins host, IP and DNS time with no separator into one string. The result
     * replaces the stored download IP, including any address found by the lookup threads. A null
     * or empty list leaves the record untouched.
     */
    private void appendDomainInfo(DownloadInfo2 record, DownDetail downdetail) {
        if (null != downdetail && null != downdetail.domainNameAndIpInfo &&
                !downdetail.domainNameAndIpInfo.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (UrlDNSInfo domainInfo : downdetail.domainNameAndIpInfo) {
                sb.append("" + domainInfo.host + "" + domainInfo.ip + "" + domainInfo.dnsTime);
            }

            try {
                record.setDownloadIp(sb.toString());
            } catch (Exception e) {
            }
        }
    }

}
