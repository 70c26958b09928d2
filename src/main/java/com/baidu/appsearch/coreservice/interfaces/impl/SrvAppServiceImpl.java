/*
 * Adapts app-search utilities to the SrvAppService interface, again as a lazily created singleton
 * bound to the application context. Most methods cast their Object arguments to Android or module
 * types and pass them to one helper. Methods that take no context argument use the stored
 * application context instead. The larger logic converts app records into SrvAppInfo: getAppInfo
 * copies fields from an existing CommonAppInfo, and parseSrvAppInfo builds one from a server JSON
 * item, filling in fallbacks. resolveParam and applyPrefix choose the item's "from" parameter.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.android.common.security.b_2;
import com.baidu.appsearch.coreservice.interfaces.common.SrvAppService;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.downloads.DownloadPaths;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.security.NativeBds;
import com.baidu.appsearch.ui.image.LoadingImageHelper;
import com.baidu.appsearch.util.AppAccessibilityService;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.ClickStatsCollector;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.ImageFileUtils;
import com.baidu.appsearch.util.MonitorManager;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.uriext.UriHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONObject;

public final class SrvAppServiceImpl implements SrvAppService {
	private static SrvAppServiceImpl instance = null;
	private Context context;

	/**
	 * Synchronized lazy creation; the context argument matters only on the first call.
	 */
	public static synchronized SrvAppServiceImpl getInstance(Context context) {
		if (instance == null) {
			instance = new SrvAppServiceImpl(context);
		}
		return instance;
	}

	private SrvAppServiceImpl(Context context) {
		// The application context is kept because this object is held in a static field for the
		// whole process.
		this.context = context.getApplicationContext();
	}

    @Override
    public void setEmptyImage(Object imageView) {
        LoadingImageHelper.applyLoadingImage((ImageView)imageView);
    }

    @Override
    public boolean addCalendarEvent(Object context, long calendarId, String title, long startTime, long endTime, int reminderMinutes, String description) {
        return AppUtils.CalendarEventHelper.addEventWithReminder((Context)context, calendarId, title, startTime, endTime, reminderMinutes, description);
    }

    @Override
    public String describe(Object context) {
        return AppUtils.NetworkInfoUtils.getDeviceIdentifier((Context)context);
    }

    @Override
    public void reportEvent(String fileUrl, Object drawable, String filePath) {
        // Uses the stored application context, not one from the caller, for the asynchronous save.
        ImageFileUtils.saveDrawableAsync(context, fileUrl, (Drawable)drawable, filePath);
    }

    @Override
    public void statisticItemClick(int sourceId, int position, String tag) {
        ClickStatsCollector.getInstance(context).addShow(sourceId, position, "oldfw");
    }

    @Override
    public boolean containsEntry(String packageName, Object ctx) {
        return AppUtils.InstalledAppUtils.isPackageInstalled(packageName, (Context)ctx);
    }

    @Override
    public Object getPackageArchiveInfo(String path, int flags) {
        // Takes its PackageManager from the stored context, so callers supply only the archive
        // path and flags.
        return StorageUtils.getArchivePackageInfo(context.getPackageManager(), path, flags);
    }

    @Override
    public Object prepareIntent(Object context, Object intent, int flags) {
        return AppUtils.InstallerHelper.resolveInstallerComponent((Context)context, (Intent)intent, flags);
    }

    @Override
    public void reportEvent(String monitorType, String monitorInfo) {
        MonitorManager.getInstance(context).reportMonitor(monitorType, monitorInfo);
    }

    @Override
    public boolean isReady() {
        return CommonGloabalVar.isReady();
    }

    @Override
    public String encodeBytes(byte[] input, String encoding) {
        // On UnsupportedEncodingException the stack trace is printed and "" is returned instead of
        // throwing, so callers cannot tell a failure from an empty result.
        try {
            return b_2.a(input, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public byte[] loadData(String first, String second) {
        return NativeBds.encrypt(first, second);
    }

    @Override
    public boolean isEnabled() {
        return AppUtils.InstalledAppUtils.shouldSaveMemory(context);
    }

    @Override
    public String buildKey(String originText, Object context) {
        return AppUtils.AesStringUtils.decryptString(originText, (Context)context);
    }

    @Override
    public SrvAppInfo getAppInfo(Object source) {
        // Returns null for null or for any object that is not a CommonAppInfo, rather than
        // throwing.
        if (source == null || !(source instanceof CommonAppInfo)){
            return null;
        }
        CommonAppInfo info = (CommonAppInfo)source;

        // Copies the fields one by one. Fields that only parseSrvAppInfo sets, such as threadId,
        // score, updateAutoOpen, the manual briefs and the extra icon URLs, are not copied here.
        SrvAppInfo appInfo = new SrvAppInfo();
        appInfo.setKey(info.mKey);
        appInfo.setSname(info.mSname);
        appInfo.setDocid(info.mDocid);
        appInfo.setGroupid(info.mGroupid);
        appInfo.setPackageid(info.mPackageid);
        appInfo.setPackageName(info.mPackageName);
        appInfo.setType(info.mType);
        appInfo.setVersionCode(info.mVersionCode);
        appInfo.setVersionName(info.mVersionName);
        appInfo.setSize(info.mSize);
        appInfo.setSizeB(info.mSizeB);
        appInfo.setDownloadUrl(info.mDownloadUrl);
        appInfo.setDownloadUrlHost(info.mDownloadUrlHost);
        appInfo.setIconUrl(info.mIconUrl);
        appInfo.setGifIconUrl(info.mGifIconUrl);
        appInfo.setAllDownload(info.mAllDownload);
        appInfo.setEditorComment(info.mEditorComment);
        appInfo.setSignmd5(info.mSignmd5);
        appInfo.setActivityDesc(info.mActivityDesc);
        appInfo.setTj(info.mTj);
        appInfo.setFromParam(info.mFromParam);
        appInfo.setAdvParam(info.mAdvParam);
        appInfo.setCategoryName(info.mCategoryName);
        appInfo.setCateid(info.mCateid);
        appInfo.setPopularity(info.mPopularity);
        appInfo.setRichBgUrlInDetail(info.mRichBgUrlInDetail);
        appInfo.setCheckCode(info.mCheckCode);
        appInfo.setTryPlayUrl(info.mTryPlayUrl);
        appInfo.setAutoOpen(info.mAutoOpen);
        appInfo.setAutoIntent(info.mAutoIntent);
        appInfo.setAutoStartTime(info.mAutoStartTime);
        appInfo.setAutoEndTime(info.mAutoEndTime);
        return appInfo;

    }

    @Override
    public boolean checkUid(String key, long time) {
        // always checked against a fixed one-day window
        return AppUtils.CardShowFrequency.isShownRecently(context, key, 86400000L);
    }

    @Override
    public void openSettings(int popType, String statValue) {
        AppCoreUtils.showAuthorityFloat(context, popType, statValue);
    }

    @Override
    public String toPinyin(String chineseText) {
        return AppUtils.toPinyin(chineseText);
    }

    @Override
    public String getDisplayName(String value) {
        return UriHelper.encodeParameter(value);
    }

    @Override
    public String formatKey(String value) {
        return UriHelper.getDecodedValue(value);
    }

    @Override
    public void reset() {
        AppCoreUtils.sendBroadcastRefreshDataset(context);
    }

    @Override
    public SrvAppInfo parseSrvAppInfo(String defaultParam, Object data) {
        // A non-JSONObject argument throws ClassCastException here; a null argument makes the
        // method return null.
        JSONObject aItem = (JSONObject)data;
        if (aItem == null) {
            return null;
        }
        String sName = aItem.optString("sname");
        String sPkg = aItem.optString("package");
        String sDocid = aItem.optString("docid");
        String downloadUrl = aItem.optString("download_inner");
        // Items without a name, a package or an inner download URL are rejected with null; an
        // empty docid is still accepted.
        if (Utility.Validator.isEmpty(sName) || Utility.Validator.isEmpty(sPkg) || Utility.Validator.isEmpty(downloadUrl)) {
            return null;
        }
        SrvAppInfo appInfo = new SrvAppInfo();
        appInfo.setThreadId(aItem.optString("thread_id"));
        appInfo.setSname(sName);
        appInfo.setPackageName(sPkg);
        appInfo.setDocid(sDocid);
        appInfo.setDownloadUrl(downloadUrl);
        // all_download_ori takes priority, with all_download as the fallback. optString yields ""
        // for a missing key, so the contains check below never sees null.
        appInfo.setAllDownload(aItem.optString("all_download_ori"));
        if (TextUtils.isEmpty(appInfo.getAllDownload())) {
            appInfo.setAllDownload(aItem.optString("all_download"));
        }
        // Adds the "下载" suffix only once. For example, "1万" becomes "1万下载", "1万下载" stays the same,
        // and an item with neither key ends up as just "下载".
        if (!appInfo.getAllDownload().contains("下载")) {
            appInfo.setAllDownload(appInfo.getAllDownload() + "下载");
        }
        appInfo.setGroupid(aItem.optString("groupid"));
        appInfo.setIconUrl(aItem.optString("icon"));
        appInfo.setGifIconUrl(aItem.optString("gif_icon"));
        appInfo.setPackageid(aItem.optString("packageid"));
        appInfo.setSignmd5(aItem.optString("signmd5"));
        long score_count = aItem.optLong("score_count");
        appInfo.setScoreCount(score_count);
        // The score is set only when there are more than ten ratings. A score_count of 10 leaves
        // it unset, while 11 copies score, which defaults to 0.
        if (score_count > 10) {
            appInfo.setScore((float) aItem.optDouble("score", 0));
        }

        // A missing size_ori defaults to -1. A positive value gives both a formatted display
        // string and the raw byte count. If formatting throws, the server's "size" string is used
        // but the byte count is kept.
        long size = aItem.optLong("size_ori", -1);
        if (size > 0) {
            try {
                appInfo.setSize(Utility.Validator.formatSize(size, false));
            } catch (Exception e) {
                appInfo.setSize(aItem.optString("size"));
            }
            appInfo.setSizeB(size);
        } else {
            appInfo.setSize(aItem.optString("size"));
            appInfo.setSizeB(aItem.optLong("sizeb"));
        }
        appInfo.setType(aItem.optString("type"));
        appInfo.setVersionCode(aItem.optInt("versioncode"));
        appInfo.setVersionName(aItem.optString("versionname"));
        String cardDesc;
        // The same manual_short_brief text is also stored as the manual short brief further down.
        cardDesc = aItem.optString("manual_short_brief");
        appInfo.setEditorComment(cardDesc);
        cardDesc = aItem.optString("activity_desc");
        appInfo.setActivityDesc(cardDesc);

        // The key depends on the package name and the version code, so both must already be set
        // above.
        String key = Utility.OpenAppUtil.generateKey(appInfo.getPackageName(), appInfo.getVersionCode());
        appInfo.setKey(key);
        appInfo.setTj(aItem.optString("tj"));

        appInfo.setFromParam(aItem.optString("f"));

        // A missing or zero popularity falls back to popu_index.
        appInfo.setPopularity(aItem.optInt("popularity"));
        if (appInfo.getPopularity() == 0) {
            appInfo.setPopularity(aItem.optInt("popu_index"));
        }
        appInfo.setCategoryName(aItem.optString("catename"));
        appInfo.setCateid(aItem.optString("cateid"));
        appInfo.setDownloadUrlHost(aItem.optString("download_host"));
        appInfo.setRichBgUrlInDetail(aItem.optString("detail_background"));
        appInfo.setCheckCode(aItem.optString("md5"));
        appInfo.setAdvParam(aItem.optString("adv_item"));

        // When the item has no tj, one is built from type, docid, packageid and sname joined by
        // underscores. For example, "soft", "12", "34" and "Foo" give "soft_12_34_Foo". This must
        // run after those four fields are set.
        if (TextUtils.isEmpty(appInfo.getTj())) {
            appInfo.setTj(appInfo.getType() + "_" + appInfo.getDocid() + "_" + appInfo.getPackageid() + "_" + appInfo.getSname());
        }

        // An "f" value from the item wins; otherwise defaultParam is used, with the item's
        // f_prefix applied.
        appInfo.setFromParam(resolveParam(appInfo.getFromParam(), aItem, defaultParam));

        // Only an object-valued intent_info is read; a string or null value is skipped.
        if (aItem.optJSONObject("intent_info") != null) {
            JSONObject intentInfoJson = aItem.optJSONObject("intent_info");
            // The whole intent_info object is kept as JSON text, and some of its fields are also
            // parsed out. Missing subfields default to "", false or 0.
            appInfo.setAutoOpen(intentInfoJson.toString());
            appInfo.setAutoIntent(intentInfoJson.optString("intent"));
            appInfo.setUpdateAutoOpen(intentInfoJson.optBoolean("update_download"));
            appInfo.setAutoStartTime(intentInfoJson.optLong("starttime"));
            appInfo.setAutoEndTime(intentInfoJson.optLong("endtime"));
        }

        appInfo.setTryPlayUrl(aItem.optString("try_play_url"));
        appInfo.setManualBrief(aItem.optString("manual_brief"));
        appInfo.setManualShortBrief(aItem.optString("manual_short_brief"));

        appInfo.setOfficialIconUrl(aItem.optString("official_icon_url"));
        appInfo.setQualityIconUrl(aItem.optString("quality_icon_url"));
        appInfo.setFirstAdvIconUrl(aItem.optString("first_adv_tagurl"));
        return appInfo;
    }


    /**
     * A null data returns null. An empty f_prefix returns original unchanged. With a prefix and an
     * empty original (by Utility.Validator.isEmpty), the prefix alone is returned; otherwise the
     * two are joined, so "p_" and "home" give "p_home".
     */
    public static String applyPrefix(JSONObject data, String original) {
        if(data==null){
            return null;
        }
        String prefix = data.optString("f_prefix");
        if (TextUtils.isEmpty(prefix)) {
            return original;
        } else {
            if (Utility.Validator.isEmpty(original)) {
                return prefix;
            } else {
                return prefix + original;
            }
        }
    }

    /**
     * A non-empty param is returned as it is, so data and defaultParam are consulted only when
     * param is empty.
     */
    public static String resolveParam(String param, JSONObject data, String defaultParam) {
        if(TextUtils.isEmpty(param)){
            return applyPrefix(data, defaultParam);
        }else{
            return param;
        }
    }

    @Override
    public Object startTask(Object context, long size, String downloadPath, boolean toast, long[] extra, List<String> invalidPaths) {
        // Uses the caller's context, not the stored one.
        return DownloadPaths.chooseDownloadFile((Context)context, size, downloadPath, toast, extra, invalidPaths);
    }

    @Override
    public boolean isAutoInstallEnabled() {
        // Checked against the stored application context.
        return AppAccessibilityService.isServiceEnabled(context);
    }
}
