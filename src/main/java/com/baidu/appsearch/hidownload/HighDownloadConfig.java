/*
 * Keeps process-wide high-speed-download settings. parseConfig turns a server result into a
 * home-corner entry and a user-center object. recordOperateTime saves a "count=millis" record
 * twice: in the default app settings under "high_down_operate_time" and in a text file on external
 * storage. requestHighDownload reads that record back, from settings first and from the file only
 * when settings hold nothing. When the record is from yesterday and its count is at most 2,
 * requestHighDownload calls requestRecommend with the count raised by one. requestRecommend passes
 * a 200 response through parseConfig before handing it to the caller. The daysOfNew, operateTime
 * and written fields are shared by these paths.
 */
package com.baidu.appsearch.hidownload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.coreservice.interfaces.g.ResultCallback;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.DocumentTreeStore;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 管理主页角标配置和用户中心配置
 */
public final class HighDownloadConfig {

    /**
     * Single shared instance, created lazily by getInstance under the class lock.
     */
    private static HighDownloadConfig instance;

    /**
     * Copy of the settings record on external storage. It is read after a READ_EXTERNAL_STORAGE
     * grant and written after a WRITE_EXTERNAL_STORAGE grant, both asked for at run time.
     */
    private static final String configFilePath =
            Environment.getExternalStorageDirectory() + File.separator + "Baidu" + File.separator + "sowhat"
                    + File.separator + "hdconf.txt";

    /**
     * Null until a response with a "home_page_corner" object arrives. Each parsed response that
     * carries "data" replaces it, possibly with null.
     */
    public HomeCornerInfo cornerInfo;

    /**
     * 下载高速包用户中心的广告位信息
     */
    public JSONObject userCenterConfig;

    /**
     * 请求参数days_of_new的值
     */
    public int daysOfNew = 1;

    /**
     * Timestamp of the last record read by requestHighDownload; it is set even when the record is
     * too old to trigger a request.
     */
    public long operateTime;

    /**
     * Set after a settings write, or after the file step ends without an exception. Until then
     * every recordOperateTime call tries again.
     */
    private boolean written;

    private Context context;

    private HighDownloadConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized static HighDownloadConfig getInstance(Context context) {
        if (instance == null) {
            instance = new HighDownloadConfig(context);
        }
        return instance;
    }

    /**
     * Expects the "result" object of a response, shaped as {"data": {"home_page_corner": {...},
     * "usercenter_config": {...}}}. A null result or a missing "data" leaves both fields as they
     * were.
     */
    public void parseConfig(JSONObject result) {
        if (result == null) {
            return;
        }
        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            return;
        }
        cornerInfo = HomeCornerInfo.fromJson(data.optJSONObject("home_page_corner"));
        userCenterConfig = data.optJSONObject("usercenter_config");
    }

    public void requestHighDownload(final String url, boolean isFirst, final TransferCallback callback) {
        if (TextUtils.isEmpty(url) || !HighSpeedDownloadManager.isTnEnabled(context)) {
            return;
        }
        // The first request goes out with the current daysOfNew (1 unless changed) and ignores any
        // stored record.
        if (isFirst) {
            requestRecommend(url, callback);
            return;
        }
        String recordData = CoreInterface.getFactory().getDefaultAppSettings().getString("high_down_operate_time", "");
        if (!TextUtils.isEmpty(recordData)) {
            String[] records = recordData.split("=");
            // Example: "1=<yesterday's millis>" sets daysOfNew to 2 and sends a request. "3=..."
            // or a record from today sends nothing and keeps the record. A part that is not a
            // number makes valueOf throw NumberFormatException, which is not caught here.
            if (records.length == 2) {
                int daysOfNew = Integer.valueOf(records[0]);
                operateTime = Long.valueOf(records[1]);
                if (daysOfNew <= 2 && isYesterday(operateTime)) {
                    this.daysOfNew = daysOfNew + 1;
                    requestRecommend(url, callback);
                    // Clearing the setting after the request makes the next call fall through to
                    // the file.
                    CoreInterface.getFactory().getDefaultAppSettings().putString("high_down_operate_time", "");
                }
            }
        } else {
            // 读取SD卡上保存的记录
            CoreInterface.getFactory().getPermissionManager().requestPermissions(
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, context
                    .getPackageName(), new ResultCallback() {
                @Override
                public void onResult(String[] permissions, int[] grantResults) {
                    // Acts only when exactly the one requested permission comes back granted.
                    if (permissions != null && grantResults != null && permissions.length == 1
                            && grantResults.length == 1) {
                        if (TextUtils.equals(permissions[0], android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // The file holds the same format and goes through the same count and
                            // yesterday checks; it is deleted only after a request is sent.
                            String content = DocumentTreeStore.readFile(configFilePath);
                            if (!TextUtils.isEmpty(content)) {
                                String[] records = content.split("=");
                                if (records.length == 2) {
                                    int daysOfNew = Integer.valueOf(records[0]);
                                    operateTime = Long.valueOf(records[1]);
                                    if (daysOfNew <= 2 && isYesterday(operateTime)) {
                                        HighDownloadConfig.this.daysOfNew = daysOfNew + 1;
                                        requestRecommend(url, callback);
                                        new File(configFilePath).delete();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void recordOperateTime() {
        if (written) {
            return;
        }
        // Uses the daysOfNew held now, so a record written after requestHighDownload raised the
        // count stores the raised value, e.g. "2=<now millis>".
        final String record = daysOfNew + "=" + System.currentTimeMillis();
        String recordData = CoreInterface.getFactory().getDefaultAppSettings().getString("high_down_operate_time", "");
        // Settings take the record when empty, or when they hold a larger count. Stored "3=...",
        // current 1: overwritten. Stored "1=...", current 1 or 2: kept.
        if (TextUtils.isEmpty(recordData)) {
            CoreInterface.getFactory().getDefaultAppSettings().putString("high_down_operate_time", record);
            written = true;
        } else {
            String[] records = recordData.split("=");
            if (records.length == 2) {
                if (daysOfNew < Integer.valueOf(records[0])) {
                    CoreInterface.getFactory().getDefaultAppSettings().putString("high_down_operate_time", record);
                    written = true;
                }
            }
        }

        // 同时把记录写入SD卡上的文件
        CoreInterface.getFactory().getPermissionManager().requestPermissions(
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, context
                .getPackageName(), new ResultCallback() {
            @Override
            public void onResult(String[] permissions, int[] grantResults) {
                if (permissions != null && grantResults != null && permissions.length == 1 && grantResults.length == 1) {
                    if (TextUtils.equals(permissions[0], android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // The file follows the same rule: it is written when missing, empty,
                            // or holding a larger count. This step runs even when the settings
                            // step wrote nothing.
                            boolean writeFlag = false;
                            File configFile = new File(configFilePath);
                            if (!configFile.exists()) {
                                configFile.createNewFile();
                                writeFlag = true;
                            } else {
                                String recordData = DocumentTreeStore.readFile(configFilePath);
                                if (!TextUtils.isEmpty(recordData)) {
                                    String[] records = recordData.split("=");
                                    if (records.length == 2) {
                                        if (daysOfNew < Integer.valueOf(records[0])) {
                                            writeFlag = true;
                                        }
                                    }
                                } else {
                                    writeFlag = true;
                                }
                            }
                            if (writeFlag) {
                                DocumentTreeStore.writeFile(record, configFile);
                            }
                            written = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void requestRecommend(String url, final TransferCallback callback) {
        NetRequest build =
                new NetRequest.HttpRequestBuilder().setUrl(url).addQueryParam("days_of_new", String.valueOf(daysOfNew))
                        .build();
        CoreInterface.getFactory().getNetManager().sendRequest(build, new TransferCallback() {
            @Override
            public void onError(int errorCode, String response) {
                // This callback treats onError with code 200 as the success path. Only those
                // responses are parsed and forwarded; other codes, and bodies that are not JSON,
                // never reach the caller's callback.
                if (errorCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object != null) {
                            // parseConfig runs before the caller is notified, so the caller
                            // already sees the new cornerInfo and userCenterConfig.
                            parseConfig(object.optJSONObject("result"));
                            callback.onError(errorCode, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStatus(int errorCode, String response) {
                callback.onStatus(errorCode, response);
            }
        });
    }

    /**
     * Compares calendar fields in the device's default time zone. The result is true only when
     * year and month match and the day is one less than today: a time on the 14th checked on the
     * 15th of the same month gives true. On the 1st, monthDay - 1 is 0, which no date has, so any
     * time gives false.
     */
    public static boolean isYesterday(long time) {
        Time timeV = new Time();
        timeV.set(time);
        int oldYear = timeV.year;
        int oldMonth = timeV.month;
        int oldMonthDay = timeV.monthDay;
        timeV.set(System.currentTimeMillis());
        return oldYear == timeV.year && oldMonth == timeV.month && oldMonthDay == (timeV.monthDay - 1);
    }
}
