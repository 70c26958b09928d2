/*
 * Groups unrelated static helpers in nested classes: pinyin conversion, calendar event insertion
 * behind a runtime permission check, string conversion through NativeAes, a preference-backed
 * time-window check, installer lookup, MD5 fingerprints of recent images and of external-storage
 * file names, device and cell identifiers, a dump of the AsyncTask pool queue, and
 * installed-package listing with several fallbacks. The nested classes share no state; the only
 * cached value is the installer component inside InstallerHelper. Many methods catch their own
 * failures and return "", null, false, -1 or an empty list instead of throwing.
 */
package com.baidu.appsearch.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import com.baidu.android.common.security.b_2;
import com.baidu.android.common.util.HanziToPinyin;
import com.baidu.android.common.util.Util;
import com.baidu.appsearch.util.serverconfig.ServerSettings;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.permissiongranter.OnRequestPermissionListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.appsearch.security.NativeAes;
import com.baidu.appsearch.statistic.StatisticProcessor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 应用工具类
 */
public final class AppUtils {
    /**
     * 汉字转换为汉语拼音
     */
    public static String toPinyin(String chineseText) {
        StringBuilder sb = new StringBuilder();
        ArrayList<HanziToPinyin.Token> tokens;
        try {
            // HanziToPinyin may run out of memory on large input. That error is caught here: the
            // method requests a garbage collection and returns "" instead of letting the error
            // propagate.
            tokens = HanziToPinyin.getInstance().get(chineseText);
        } catch (OutOfMemoryError e) {
            System.gc();
            return "";
        }

        // A null or empty token list leaves sb empty, so the method returns "".
        if (tokens != null && tokens.size() > 0) {

            for (HanziToPinyin.Token token : tokens) {
                // 类型 2 表示拼音
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        // Lower-casing covers the whole result, including source text that was passed through.
        return sb.toString().toLowerCase();
    }

    /**
     * 日历事件及提醒
     */
    public static class CalendarEventHelper {
        /**
         * 添加日历事件及提醒，没有写日历权限时先申请权限，授权后再添加
         */
        public static boolean addEventWithReminder(Context context, long calendarId, String title, long startTime,
                long endTime, int reminderMinutes, String description) {
            // When WRITE_CALENDAR is already granted to this package, the insert runs
            // synchronously and its result is returned.
            if (PermissionManager.getInstance().checkPermission("android.permission.WRITE_CALENDAR",
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return insertEvent(context, calendarId, title, startTime, endTime, reminderMinutes, description);
            }
            // Otherwise the method starts a permission request and returns false at once. The
            // insert may still happen later in the callback, so a false return does not mean the
            // event will never be added.
            PermissionManager.getInstance().requestPermission(
                    new String[]{"android.permission.WRITE_CALENDAR"}, context.getPackageName(),
                    new OnRequestPermissionListener() {
                        @Override
                        public void onResult(String[] permissions, int[] grantResults) {
                            // The callback inserts only when exactly one result comes back, for
                            // WRITE_CALENDAR, with grant value 0 (PERMISSION_GRANTED). The
                            // insert's boolean result is discarded there.
                            if (permissions != null && grantResults != null && permissions.length == 1
                                    && grantResults.length == 1
                                    && "android.permission.WRITE_CALENDAR".equals(permissions[0])
                                    && grantResults[0] == 0) {
                                insertEvent(context, calendarId, title, startTime, endTime, reminderMinutes,
                                        description);
                            }
                        }
                    });
            return false;
        }

        /**
         * Inserts the event row into the calendar provider, then a reminder row that references
         * the new event's id. Returns true only when both inserts return a Uri.
         */
        private static boolean insertEvent(Context context, long calendarId, String title, long startTime,
                long endTime, int reminderMinutes, String description) {
            ContentResolver eventResolver = context.getContentResolver();
            ContentValues eventValues = new ContentValues();
            eventValues.put("dtstart", Long.valueOf(startTime));
            eventValues.put("dtend", Long.valueOf(endTime));
            eventValues.put("title", title);
            eventValues.put("calendar_id", Long.valueOf(calendarId));
            eventValues.put("eventTimezone", TimeZone.getDefault().getID());
            if (!TextUtils.isEmpty(description)) {
                eventValues.put("description", description);
            }
            // A null Uri means the provider did not create the event; in that case no reminder is
            // attempted.
            Uri eventUri = eventResolver.insert(Uri.parse("content://com.android.calendar/events"), eventValues);
            if (eventUri == null) {
                return false;
            }
            long eventId = 0L;
            try {
                // The event id is read from the last path segment of the returned Uri. If that
                // segment is not numeric, the id stays 0 and the reminder is still inserted with
                // event_id 0.
                eventId = Long.parseLong(eventUri.getLastPathSegment());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ContentResolver reminderResolver = context.getContentResolver();
            ContentValues reminderValues = new ContentValues();
            reminderValues.put("minutes", Integer.valueOf(reminderMinutes));
            reminderValues.put("event_id", Long.valueOf(eventId));
            // Method 1 is the calendar provider's alert reminder method.
            reminderValues.put("method", Integer.valueOf(1));
            return reminderResolver.insert(Uri.parse("content://com.android.calendar/reminders"),
                    reminderValues) != null;
        }
    }

    /**
     * Pairs NativeAes with b_2.a for string and byte conversion. Empty input gives "" from one
     * method and null from the other.
     */
    public static class AesStringUtils {
        /**
         * 经 NativeAes 处理后编码为 utf-8 字符串
         */
        public static String decryptString(String originText, Context context) {
            byte[] target = null;
            String result = "";
            // Empty input, or a null result from NativeAes.encrypt, skips the conversion and
            // returns "". Otherwise the NativeAes bytes are handed to b_2.a together with the
            // charset name utf-8.
            if (!TextUtils.isEmpty(originText) && (target = NativeAes.encrypt(originText, context)) != null) {
                try {
                    // If the charset name is rejected, the exception is printed and "" is
                    // returned.
                    result = b_2.a(target, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * ascii字符串加密后byte[]
         */
        public static byte[] encryptToBytes(String cipherText) {

            // Null or empty input returns null without calling NativeAes.
            if (TextUtils.isEmpty(cipherText)) {
                return null;
            }

            // getBytes uses the platform default charset. The bytes pass through b_2.a, and the
            // NativeAes.decrypt output is returned as it is.
            byte[] bytes = cipherText.getBytes();
            return NativeAes.decrypt(b_2.a(bytes));
        }

    }

    /**
     *
     * 卡片的一些频率控制方法
     *
     */

    public static class CardShowFrequency {

        /**
         * Names the preference file that holds last-shown timestamps per key; this class only
         * reads it.
         */
        static final String PREF_FILE = "CardShowFreqUtils";

        /**
         * Returns true when fewer than requencyTime milliseconds have passed since the timestamp
         * stored under key. A key that was never written reads as 0, which gives false for any
         * real current time. Example: stored 1000, now 5000, requencyTime 3000 gives 4000 < 3000,
         * so false; with requencyTime 5000 the result is true. A stored time later than now also
         * gives true.
         */
        public static boolean isShownRecently(Context context, String key,
                long requencyTime) {
            long lastShownTime = PreferenceHelper.open(context, PREF_FILE)
                    .getLong(key, 0l);

            long now = System.currentTimeMillis();

            if (now - lastShownTime < requencyTime) {
                return true;
            } else {
                return false;
            }

        }

    }


    /**
     * 安装相关类
     */
    public static final class InstallerHelper {
        /**
         * Candidate installer activities, tried in this order; the first one that resolves is
         * used.
         */
        private final static Pair<String, String> sInstallerActivities[] = new Pair[] {
                new Pair<String, String>("com.android.packageinstaller",
                        "com.android.packageinstaller.InstallStart"),
                new Pair<String, String>("com.android.packageinstaller",
                        "com.android.packageinstaller.PackageInstallerActivity"),
                new Pair<String, String>("com.google.android.packageinstaller",
                        "com.android.packageinstaller.PackageInstallerActivity")
        };
        /**
         * Holds the result of the first resolveInstallerComponent call, which every later call
         * reuses. It stays null if no candidate resolved.
         */
        private static ComponentName cachedInstaller = null;
        /**
         * Set once resolution has been attempted, so a lookup that failed is not retried.
         */
        private static boolean installerResolved = false;

        /**
         * 获取apk的label值
         */
        public static String getApkLabel(Context context, File apkFile) {
            String apkName = "";

            PackageManager pm = context.getPackageManager();
            // Package info is read from the archive file itself. If it cannot be read, "" is
            // returned.
            PackageInfo info = StorageUtils.getArchivePackageInfo(pm,
                    apkFile.getAbsolutePath(), 0);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                if (appInfo != null) {
                    // publicSourceDir is pointed at the archive path before the label lookup,
                    // which receives appInfo.
                    appInfo.publicSourceDir = apkFile.getAbsolutePath();
                }
                apkName = StorageUtils.getAppLabel(pm, appInfo, "unknow")
                        .toString();
            }
            return apkName;
        }

        /**
         * Synchronized so the candidates are probed by only one thread. The loop body runs once,
         * on the first call, because installerResolved is set at its end. Later calls return the
         * cached component without probing and without setting it on the caller's intent.
         */
        public static synchronized ComponentName resolveInstallerComponent(
                Context context, Intent intent, int flags) {
            while (!installerResolved) {
                for (int i = 0; i < sInstallerActivities.length; ++i) {
                    cachedInstaller = new ComponentName(
                            sInstallerActivities[i].first,
                            sInstallerActivities[i].second);
                    // Each candidate is placed on the caller's intent and checked with
                    // resolveActivity. On a match, both cachedInstaller and the intent keep that
                    // component when the loop breaks.
                    intent.setComponent(cachedInstaller);
                    if (context.getPackageManager().resolveActivity(intent,
                            flags) != null) {
                        break;
                    }
                    // When a candidate fails, both the cache and the intent component are reset to
                    // null before the next candidate is tried.
                    cachedInstaller = null;
                    intent.setComponent(cachedInstaller);
                }
                // Marked resolved even when every candidate failed, so later calls return null.
                installerResolved = true;
            }

            return cachedInstaller;
        }

        /**
         * 获取用户照片指纹
         */
        public static String getMediaFingerprint(Context context) {
            // Hashes title and size of up to ten most recently modified images, trying external
            // storage first and then internal storage. The first store that returns at least one
            // row decides the result.
            String strHex = null;
            Cursor cursor = null;
            try {
                ContentResolver cr = context.getContentResolver();
                final Uri[] targetUri = {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI };
                final String[] columns = { MediaColumns.TITLE, MediaColumns.SIZE };
                for (Uri uri : targetUri) {
                    // The row limit is appended to the sort-order argument of the query.
                    cursor = cr.query(uri, columns, null, null, ImageColumns.DATE_MODIFIED
                            + " DESC LIMIT 10");
                    // A null or empty cursor is closed and set to null, and the next URI is tried.
                    if ((cursor == null) || !cursor.moveToFirst()) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception ex) {
                            }
                            cursor = null;
                        }
                        continue;
                    }
                    int titleColumnIndex = cursor.getColumnIndex(MediaColumns.TITLE);
                    // Despite its name, this index points at the SIZE column, so each row writes
                    // its title followed by its size.
                    int dateColumnIndex = cursor.getColumnIndex(MediaColumns.SIZE);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                    DataOutputStream dos = new DataOutputStream(baos);
                    do {
                        String title = cursor.getString(titleColumnIndex);
                        String date = cursor.getString(dateColumnIndex);
                        // Each row adds one writeUTF record of the concatenated strings. A null
                        // column value appears as the text null.
                        dos.writeUTF(title + date);
                    } while (cursor.moveToNext());
                    dos.flush();
                    // Only the first store with rows is hashed; break skips the remaining URIs.
                    strHex = Util.toMd5(baos.toByteArray(), true);
                    break;
                }
            } catch (Exception ex) {

            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                } catch (Exception ex) {
                }
            }

            // A failure or no rows in either store leaves strHex null, and the method returns "".
            if (TextUtils.isEmpty(strHex)) {
                strHex = "";
            }
            return strHex;
        }

        /**
         * 获取目录下文件列表的指纹
         */
        public static String getCacheFingerprint() {
            // Hashes the names of entries in the external storage directory into an MD5 string,
            // with the names ordered from the oldest to the newest modified.
            String strHex = null;
            ByteArrayOutputStream baos = null;
            DataOutputStream dos = null;
            try {
                File cacheDir = StorageUtils.getExternalStorageDir();

                // 取目录下所有文件名不为空的文件
                File[] cacheFiles = cacheDir.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File f) {
                        if (f != null && !TextUtils.isEmpty(f.getName()))
                            return true;
                        return false;
                    }
                });

                // 按最后修改时间排序
                Arrays.sort(cacheFiles, new Comparator<File>() {

                    public int compare(File f1, File f2) {
                        return compareByModified(f1, f2);
                    }

                    // Nulls sort first; otherwise entries go in ascending lastModified order.
                    // Example: times 200 and 100 put the 100 entry first.
                    public int compareByModified(File f1, File f2) {
                        if (f1 == null && f2 == null) {
                            return 0;
                        }
                        if (f1 == null) {
                            return -1;
                        }
                        if (f2 == null) {
                            return 1;
                        }
                        if (f2.lastModified() > f1.lastModified()) {
                            return -1;
                        } else if (f2.lastModified() < f1.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // 依次写入文件名
                baos = new ByteArrayOutputStream(1024);
                dos = new DataOutputStream(baos);
                for (File file : cacheFiles) {
                    dos.writeUTF(file.getName());
                }
                // Flushing before toByteArray makes sure every buffered name is in the array that
                // gets hashed.
                dos.flush();
                dos.close();
                strHex = Util.toMd5(baos.toByteArray(), true);
                baos.close();
                dos.close();
            } catch (Throwable e) {
                // do nothing
            } finally {
                // The finally block closes the streams again on the failure path; a close error is
                // only printed.
                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (dos != null) {
                        dos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any failure leaves strHex null, and the method returns "".
            if (TextUtils.isEmpty(strHex)) {
                strHex = "";
            }
            return strHex;
        }

    }

    /**
     * 设备与网络相关信息
     */
    public static final class NetworkInfoUtils {
        /**
         * 生成标识设备的指纹
         */
        public static String getDeviceIdentifier(Context context) {
            String id = "";
            try {
                // Returns whatever a_2.b() yields for this context. If construction or the call
                // throws, the method returns "".
                com.baidu.android.common.b.a_2 devID = new com.baidu.android.common.b.a_2(context);
                id = devID.b();
            } catch (Exception e) {
            }
            return id;
        }

        /**
         * 指定域名的 https 地址强制改成 http
         */
        public static String rewriteSowhatUrl(String url) {
            // Null or empty input returns "".
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            try {

                // A malformed URL throws inside the try; the exception is printed and the input is
                // returned unchanged.
                URL parsedUrl = new URL(url);
                String host = parsedUrl.getHost();

                // Only https URLs whose host matches the one compared here, ignoring case, are
                // rewritten. Only the first occurrence of the https prefix is replaced, and the
                // rest of the URL stays unchanged.
                if (URLUtil.isHttpsUrl(url)
                        && !TextUtils.isEmpty(host)
                        && host
                                .equalsIgnoreCase("media.example")) {
                    url = url.replaceFirst("https://media.example", "http://media.example");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return url;
        }

        /*
         * 得到基站小区代码
         */
        public static String getCellId(Context context) {

            // GSM locations report the cell id and CDMA locations the base station id. Any other
            // location type, or a null location, leaves result null, which is returned as "". A
            // missing telephony service or permission throws into the empty catch with the same
            // outcome.
            String result = null;
            try {
                TelephonyManager telephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                CellLocation cellLocation = telephony.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation cellLoc = (GsmCellLocation) cellLocation;
                    result = Integer.toString(cellLoc.getCid());
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cellLoc = (CdmaCellLocation) cellLocation;
                    result = Integer.toString(cellLoc.getBaseStationId());
                }
            } catch (Exception ex) {
            }
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
            return result;
        }
    }

    /**
     * 获得线程池中当前待执行任务列表
     */
    public static final class ExecutorQueueDescriber {
        /**
         * 返回线程池中待执行的任务列表
         *
         * @param prefix 未使用
         * @param title  描述信息，非空时放在最前
         */
        public static String describeExecutorQueue(String prefix, String title) {
            // A non-empty title is written first and followed by a semicolon.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(title)) {
                sb.append(title + ";");
            }

            // The cast relies on the AsyncTask pool being a ThreadPoolExecutor. Only tasks still
            // waiting in the queue are listed, not running ones, each as toString followed by ;.
            // Example: title t and two queued tasks r1 and r2 give t;r1;r2;.
            ThreadPoolExecutor threadPool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            for (Runnable r : threadPool.getQueue()) {
                sb.append(r.toString());
                sb.append(";");
            }
            return sb.toString();
        }
    }

    /**
     * 获取安装的应用信息
     */
    public static final class InstalledAppUtils {

        /**
         * Returns true when the device SDK level is at or below the server setting
         * mem_saving_enable_sdk_version, which defaults to 10. With the default, SDK 9 gives true
         * and SDK 23 gives false.
         */
        public static boolean shouldSaveMemory(Context context) {
            boolean shouldSaveMemory = true;
            int saveMemThreshold = ServerSettings.getInstance(context).getIntSetting(
                    "mem_saving_enable_sdk_version", 10);
            if (android.os.Build.VERSION.SDK_INT > saveMemThreshold) {
                shouldSaveMemory = false;
            }
            return shouldSaveMemory;
        }

        /**
         * 查询当前应用是否已安装
         */
        public static boolean isPackageInstalled(String packageName,
                Context context) {
            // The result is false only when StorageUtils.getArchivePackageInfo returns null for
            // the given string.
            boolean found = true;

            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;

            info = StorageUtils.getArchivePackageInfo(pm, packageName, 0);
            if (null == info) {
                found = false;
            }
            return found;
        }

        /**
         * Collects signed PackageInfo for each distinct package that owns a launcher activity; the
         * HashSet makes sure a package with several launcher activities is fetched once. Any
         * exception, including a failed lookup for one package, ends the scan and returns what was
         * gathered so far.
         */
        private static List getLauncherApps(Context context) {
            List infos = new ArrayList();
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> resolveList = context.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.GET_SIGNATURES);

                if (null != resolveList) {
                    HashSet<String> apps = new HashSet<String>();
                    for (ResolveInfo info : resolveList) {
                        if (info != null && info.activityInfo != null
                                && info.activityInfo.applicationInfo != null) {
                            String packageName = info.activityInfo.applicationInfo.packageName;
                            if (!TextUtils.isEmpty(packageName)
                                    && !apps.contains(packageName)) {
                                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                                            packageName,
                                            PackageManager.GET_SIGNATURES);

                                if (null != pkgInfo) {
                                    infos.add(pkgInfo);
                                }
                                apps.add(packageName);
                            }
                        }
                    }
                    apps.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return infos;
        }

        /**
         * 得到当前手机已经安装过的全部的packageName
         *
         * @return 包含所有包签名信息的手机的当前已安装应用的packageinfo列表
         */

        public static List<PackageInfo> getInstalledPackages2(Context context,
                int flags) {
            List<PackageInfo> list = null;
            try {
                // The PackageManager list comes first. A result that is null or has fewer than six
                // entries is treated as incomplete and triggers the fallbacks below.
                list = context.getPackageManager().getInstalledPackages(flags);
            } catch (Throwable e) {
                // do nothing
            }
            if (null == list || list.size() < 6) {
                DataInputStream in = null;
                Process process = null;
                StringBuilder stringBuilder = null;
                String line = null;
                stringBuilder = new StringBuilder();

                try {
                    // The fallback runs the pm list packages shell command and reads its output
                    // line by line into one newline-separated string.
                    process = Runtime.getRuntime().exec("pm list packages");
                    in = new DataInputStream(process.getInputStream());

                    while ((line = in.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append('\n');
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {

                    String[] packagearray = stringBuilder.toString().split(
                            "\n");
                    // Each line has its package: prefix removed and is looked up with signatures;
                    // a failed lookup skips only that line. The new entries are appended to the
                    // list from the first attempt when one exists.
                    for (String packagestring : packagearray) {
                        try {
                            if (list == null) {
                                list = new ArrayList<PackageInfo>();
                            }
                            packagestring = packagestring.replace("package:",
                                    "");
                            PackageInfo packageinfo = context
                                    .getPackageManager().getPackageInfo(
                                            packagestring,
                                            PackageManager.GET_SIGNATURES);
                            list.add(packageinfo);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            }
            // If there are still fewer than six entries, the launcher scan replaces the list
            // entirely, even when its result is shorter.
            if (null == list || list.size() < 6) {
                list = getLauncherApps(context);
            }

            // A null or empty result at this point is recorded as a statistic whose value names
            // which of the two cases happened.
            if (null == list || list.isEmpty()) {
                StatisticProcessor
                        .addOnlyValueUEStatisticCache(
                                context,
                                "0118201",
                                null == list ? "list == null" : "list.isEmpty()");
            }

            // From here on, list is never null.
            if (list == null) {
                list = new ArrayList<PackageInfo>();
            }
            // A monitor report is sent when the list is empty and the applist monitor flag is not
            // set.
            if ((null == list || list.isEmpty())
                    && !MonitorManager.getInstance(context).getMonitorFlag(
                            "applist")) {
                MonitorManager.getInstance(context).reportMonitor(
                        "applist",
                        "getInstalledPackages failed");
            }

            // Up to the first three entries are checked. If all of them have a version code of 0
            // or less, or Integer.MAX_VALUE, a statistic is recorded. With a single entry, that
            // entry alone decides.
            int count = Math.min(3, list.size());
            int invalidCount = 0;
            if (list.size() > 0) {
                for (int i = 0; i < count; i++) {
                    PackageInfo thisInfo = list.get(i);
                    if (thisInfo.versionCode <= 0
                            || thisInfo.versionCode == Integer.MAX_VALUE) {
                        invalidCount++;
                    }
                }
                if (invalidCount == count) {
                    StatisticProcessor.addOnlyKeyUEStatisticCache(context,
                            "0118202");
                }
            }

            // Entries whose version code is Integer.MAX_VALUE get it re-read from the APK at
            // publicSourceDir. A result below 0 leaves the entry unchanged, and the PackageInfo
            // objects are modified in place.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).versionCode == Integer.MAX_VALUE) {
                    int versionCode = getVersionCode(context,
                            list.get(i).applicationInfo.publicSourceDir);
                    if (versionCode >= 0) {
                        list.get(i).versionCode = versionCode;
                    }
                }
            }

            // The same check on the first three entries runs again after the repair and is
            // recorded under a different statistic key.
            count = Math.min(3, list.size());
            invalidCount = 0;
            if (list.size() > 0) {
                for (int i = 0; i < count; i++) {
                    PackageInfo temp = list.get(i);
                    if (temp.versionCode <= 0
                            || temp.versionCode == Integer.MAX_VALUE) {
                        invalidCount++;
                    }
                }
                if (invalidCount == count) {
                    StatisticProcessor.addOnlyKeyUEStatisticCache(context,
                            "0118204");
                }
            }

            return list;
        }

        /**
         * 得到当前设备上除本应用外的应用信息
         *
         * @param context 上下文
         */
        public static List<PackageInfo> getThirdPartyPackages(Context context) {
            // Calls with flags 0, so entries from the PackageManager path carry no signatures,
            // while entries from the fallbacks do.
            List<PackageInfo> infos = getInstalledPackages2(context, 0);
            ArrayList<PackageInfo> thirdPartyList = new ArrayList<PackageInfo>();
            boolean isSysApp = false;
            boolean isOwnApp = false;
            for (PackageInfo info : infos) {
                if (null == info) {
                    continue;
                }
                isSysApp = false;
                isOwnApp = false;

                if (info.applicationInfo != null) {
                    isSysApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                }
                if (info.packageName != null) {
                    isOwnApp = info.packageName
                            .equalsIgnoreCase(context.getPackageName());
                }

                // 只排除本应用
                if (!isOwnApp) {
                    thirdPartyList.add(info);
                }
            }
            return thirdPartyList;
        }

        public static int getVersionCode(Context ctx, String packagePath) {

            // Asks the package manager first and accepts only a code strictly between 0 and
            // Integer.MAX_VALUE. Otherwise the file is parsed with ApkParser, and its value is
            // returned as is. The result is -1 when the parser yields nothing.
            int result = -1;

            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = StorageUtils.getArchivePackageInfo(pm,
                    packagePath, 0);
            if (info != null && info.versionCode > 0
                    && info.versionCode < Integer.MAX_VALUE) {
                result = info.versionCode;
            } else {
                ApkParser.ApkInfo apkInfo = new ApkParser().parse(packagePath);
                if (null != apkInfo) {
                    result = apkInfo.versionCode;
                }

            }
            return result;
        }

        /**
         * 判断应用是否可以安装在sd卡上
         *
         * @return can install on external storage
         */
        public static boolean canInstallOnExternalStorage(Context ctx,
                ApplicationInfo info) {
            // Returns true only on a ROM that RomInfo reports as supported and not restricted.
            boolean canInstallOnExter = false;
            try {
                if (RomInfo.isSupported() && !RomInfo.isRestricted()) {
                    // A set FLAG_EXTERNAL_STORAGE decides on its own. Otherwise the
                    // installLocation field is read through reflection.
                    if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        canInstallOnExter = true;
                    } else {
                        Field installLocationField = info.getClass().getDeclaredField(
                                "installLocation");
                        installLocationField.setAccessible(true);
                        int value = installLocationField.getInt(info);
                        // allow user installed app to be on sdcard
                        if (((info.flags & 0x20000000) == 0)
                                && ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                                && ((value == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
                                || (value == PackageInfo.INSTALL_LOCATION_AUTO)
                                || (value == -1 && android.provider.Settings.System
                                        .getInt(ctx.getContentResolver(), "default_install_location",
                                                PackageInfo.INSTALL_LOCATION_AUTO)
                                        == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL))) {
                            canInstallOnExter = true;
                        }
                    }
                }
            } catch (Exception e) {
                // for all kinds of situation.if exception occurred, install on
                // phone only to be safe.
            }

            // A missing field or a settings failure falls into the catch and leaves the result
            // false.
            return canInstallOnExter;
        }
    }

}
