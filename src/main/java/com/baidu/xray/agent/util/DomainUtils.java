/*
 * Gathers stateless helpers for the agent: time and size formatting, JSON merging, permission
 * checks, whole-file reads that report errors through a callback, MD5 hex digests, host extraction
 * from URLs, date lists, stack-frame selection and raw deflate compression. The only state the
 * methods use is the SimpleDateFormat that formatTime creates once and reuses.
 * CryptoUtils.md5WithSalt relies on md5 here, and getOriginalErrorLine reads the app package name
 * from AgentDataProvider.
 */
package com.baidu.xray.agent.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.xray.agent.UploadFileCallback;
import com.baidu.xray.agent.collector.AgentDataProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class DomainUtils {
    /**
     * Created lazily on the first formatTime call and reused afterwards, with the default locale
     * and time zone.
     */
    private static SimpleDateFormat dateFormat;

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();

    // 将long转换为2001-01-01 00:00:00.XXX格式
    public static String formatTime(long time) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    /**
     * Uses decimal units and truncates to one decimal: 1,234,567 passes the million test, 1234567
     * / 100000 = 12, and 12 / 10f gives "1.2M". Anything under 1000, including negative sizes,
     * falls through to bytes.
     */
    public static String formatSize(long size) {
        if (size / 1000000000L > 0) {
            return size / 100000000L / 10f + "G";
        }
        if (size / 1000000L > 0) {
            return size / 100000L / 10f + "M";
        }
        if (size / 1000L > 0) {
            return size / 100L / 10f + "K";
        }
        return size + "B";
    }

    /**
     * 将日期格式化为"MM-dd HH:mm:ss”
     */
    public static String formatShortTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    // 合并两个json
    public static JSONObject mergeJson(JSONObject baseInfo, JSONObject jsonObject) throws JSONException {
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key);
            baseInfo.put(key, value);
        }
        return baseInfo;
    }

    /**
     * Checks the permission for this app's own package; a RuntimeException from PackageManager
     * counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        PackageManager pm = context.getPackageManager();
        try {
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        } catch (RuntimeException e) {
            granted = false;
        }
        return granted;
    }

    /**
     * Loads the whole file into memory. Each failure path calls callBack.onFailed and returns
     * null, so callBack must be non-null whenever a read can fail. OutOfMemoryError needs its own
     * catch because it is an Error, not an Exception.
     */
    public static byte[] readFileBytes(String fileName, UploadFileCallback callBack) {
        String warn = "";
        File file = new File(fileName);
        if (!file.exists()) {
            warn = "Read error! File is not exist!";
        } else if (file.isDirectory()) {
            warn = "Read error! Filepath isDirectory!";
        } else if (!file.canRead()) {
            warn = "Read error! File can not be read!";
        } else {
            FileInputStream input = null;
            ByteArrayOutputStream output = null;
            try {

                input = new FileInputStream(file);
                output = new ByteArrayOutputStream(1000);
                byte[] temp = new byte[1000];
                int bytesRead = 0;
                // Copies in 1000-byte chunks until read returns -1 at end of file.
                while ((bytesRead = input.read(temp)) != -1) {
                    output.write(temp, 0, bytesRead);
                }
                // Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray
                // still works; the finally block closes both streams again, which has no further
                // effect.
                input.close();
                output.close();
                return output.toByteArray();

            } catch (Exception e) {
                // 异常不能抛给外面，若抛给外面，文件清理操作无法执行
                e.printStackTrace();
                warn = e.getMessage();
                callBack.onFailed(warn);

            } catch (OutOfMemoryError e) {
                Logger.warn("Attention! GetFileByte OutOfMemoryError!");
                callBack.onFailed("Read OutOfMemoryError! " + e.getMessage());

            } finally {
                // 避免输入流未被关闭而导致打开文件资源泄露
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after one of the catch blocks has already reported the failure through
            // the callback.
            return null;
        }

        // Reports whichever of the three precondition warnings was set.
        callBack.onFailed(warn);

        return null;
    }

    // md5
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "N/A";
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (digest == null) {
            return string;
        }
        try {
            byte[] bitArray = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bitArray.length; i++) {
                if (Integer.toHexString(0xFF & bitArray[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & bitArray[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & bitArray[i]));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return string;
        }
    }

    // extract host
    public static String extractHost(String originalUrl) {
        if (originalUrl != null) {
            String url;
            if (!originalUrl.toLowerCase().startsWith("http://") && !originalUrl.toLowerCase().startsWith("https://")) {
                url = "http://" + originalUrl;
            } else {
                url = originalUrl;
            }
            String host = "";
            Pattern pattern = Pattern.compile("://[^/]+");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                host = matcher.group();
                host = host.substring(3);
            }
            if (host.trim().indexOf("?") > -1) {
                host = host.substring(0, host.indexOf("?"));
            }
            if (host.trim().indexOf(":") > -1) {
                host = host.substring(0, host.indexOf(":"));
            }
            return host;
        }
        return "";
    }

    // md5
    public static String md5Bytes(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(bytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (digest == null) {
                    return "N/A";
                }
                byte[] bitArray = digest.digest();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < bitArray.length; i++) {
                    if (Integer.toHexString(0xFF & bitArray[i]).length() == 1) {
                        sb.append("0").append(Integer.toHexString(0xFF & bitArray[i]));
                    } else {
                        sb.append(Integer.toHexString(0xFF & bitArray[i]));
                    }
                }
                return sb.toString();
            } catch (Exception e) {
                return "N/A";
            }
        }
        return "N/A";
    }

    /**
     * 获取当天日期，返回yyyymmdd格式的日期
     */
    public static String getTodayDate() {
        SimpleDateFormat dtime = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date(System.currentTimeMillis());
        return dtime.format(now);
    }

    /**
     * 获取当前时间，格式为"yyyy-mm-dd hh:mm:ss”
     */
    public static String getCurrentTime() {
        SimpleDateFormat dtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
        return dtime.format(now);
    }

    /**
     * 获取当天往前7天的日期
     */
    public static String[] getRecentDates() {
        SimpleDateFormat dtime = new SimpleDateFormat("yyyyMMdd");
        String dates[] = new String[7];
        for (int i = 1; i < 8; ++i) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i); // 得到i天前
            Date date = calendar.getTime();
            dates[i - 1] = dtime.format(date);
        }
        return dates;
    }

    public static String getStackTrace(Throwable thr) {
        return Log.getStackTraceString(thr);
    }

    /**
     * Returns the innermost frame of t itself (top of the stack), "" for null and "N/A" when the
     * trace is empty.
     */
    public static String getErrorLine(Throwable t) {
        if (t == null) {
            Logger.warn("getErrorLine thr is null.");
            return "";
        }
        StackTraceElement[] stackTrace = t.getStackTrace();
        if (stackTrace.length > 0) {
            return stackTrace[0].toString();
        }
        return "N/A";
    }

    /**
     * Follows getCause to the root cause, then returns its first frame whose class name contains
     * the app package name as a substring. If none matches it falls back to the top frame, and
     * returns "N/A" when there are no frames.
     */
    public static String getOriginalErrorLine(Throwable t) {
        if (t == null) {
            Logger.warn("getErrorOriginalLine thr is null.");
            return "";
        }
        while (t.getCause() != null) {
            t = t.getCause();
        }
        StackTraceElement[] stackTrace = t.getStackTrace();
        String packageName = AgentDataProvider.getPackageName();
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getClassName().contains(packageName)) {
                return stackTrace[i].toString();
            }
        }
        if (stackTrace.length > 0) {
            return stackTrace[0].toString();
        }
        return "N/A";
    }

    /**
     * Deflater with nowrap true writes raw deflate data with no zlib header or checksum, so a
     * reader must inflate with nowrap as well. Null or empty text gives null.
     */
    public static byte[] deflateString(String text) throws IOException {
        if (text == null || text.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream gzip = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION, true));
        gzip.write(text.getBytes("UTF-8"));
        // close() finishes the deflate stream and flushes it into out, so it must come before
        // toByteArray or the data would be incomplete.
        gzip.close();
        return out.toByteArray();
    }

}
