/*
 * Static helpers used by the GID code. They cover process names from ActivityManager and the GID
 * content provider, app signature digests, little-endian byte packing and unpacking, and error
 * statistics plus the SDK user agent. saveProcessName combines getInitProcessList2 and
 * getCurrentProcessName to record the current process in the provider. Every byte helper uses
 * little-endian order and keeps only the low-order bytes when it narrows a value.
 */
package com.baidu.pass.gid.deviceinfo;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.android.common.security.HashUtil;
import com.baidu.pass.gid.DeviceStore;
import com.baidu.pass.gid.GidParams;
import com.baidu.pass.gid.SdkConfig;
import com.baidu.pass.gid.provider.BaiduGIDContentProvider;
import com.baidu.pass.ndid.base.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class ByteUtil {
    public static final String TAG = "b";

    /**
     * 获取当前运行的进程列表
     * @return
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static List<String> getRunningProcessNames(Context context) {
        List<String> list = new ArrayList<String>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            list.add(info.processName);
        }
        return list;
    }

    /**
     * 获取当前进程名
     * @return
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService
                    (Context.ACTIVITY_SERVICE);
            // Matches on this process's pid, and returns an empty string when no entry matches or
            // the lookup throws.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Throwable t) {
            Logger.logException(t);
        }
        return "";
    }

    // 获取已经初始化的进程列表.
    public static Set<String> getInitProcessList2(Context context){
        Set<String> processList = new HashSet<String>();
        try {
            String[] projection = new String[]{"_id", "PROCESS_NAME"};
            Uri result = BaiduGIDContentProvider.getContentUri(context);
            // Each row's PROCESS_NAME goes into a set, so duplicates collapse. The result is empty
            // if the query throws or returns no rows.
            Cursor cursor = context.getContentResolver().query(result, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    processList.add(cursor.getString(cursor.getColumnIndex("PROCESS_NAME")));
                } while (cursor.moveToNext());
                cursor.close();
            }

            String currentProcessName = getCurrentProcessName(context);
            Logger.d(TAG, "getInitProcessList()", currentProcessName, "processList", processList.size());
        }catch (Exception e){
            Logger.logException(e);
        }
        return processList;
    }

    // 保存进程名.
    public static void saveProcessName(Context context){
        try {
            Set<String> processList = getInitProcessList2(context);
            String currentProcessName = getCurrentProcessName(context);
            ContentValues values = new ContentValues();
            values.put("PROCESS_NAME", currentProcessName);
            Uri result = BaiduGIDContentProvider.getContentUri(context);
            // A name not yet stored is inserted; otherwise the provider is updated with the same
            // value.
            if(processList.size() == 0 || !processList.contains(currentProcessName)){
                context.getContentResolver().insert(result, values);
            }else{
                context.getContentResolver().update(result, values, null, null);
            }
        }catch (Exception e){
            Logger.logException(e);
        }
    }


    /**
     * Get application signature.
     */
    public static String getAppSignature(Context context, String packageName) {
        String result = "";
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // Only the first signature is hashed. The result stays empty for a null context,
                // an empty package name, a missing package or no signatures.
                if (pinfo.signatures.length > 0) {
                    result = hashBytes(pinfo.signatures[0].toByteArray());
                }
            } catch (Throwable t) {
                Logger.logException(t);
            }
        }
        return result;
    }

    /**
     *功能：获取设备类型信息
     */
    public static String getDeviceModel(){
        return !TextUtils.isEmpty(android.os.Build.MODEL) ? android.os.Build.MODEL : "";
    }

    /**
     * 计算字节数组的摘要
     */
    public static String hashBytes(byte[] bytes) {
        return HashUtil.hash(bytes, false);
    }

    // 重置所有参数，包括gidtoken， ua
    public static void resetGid(Context context){
        // Clears the stored GID token to an empty string, then calls getUserAgent.
        DeviceStore.getInstance(context).setGidToken("");
        DeviceInfoCollector.getUserAgent(context);
    }

    public static long crc32(byte[] bytes) {
        // The CRC-32 of all the bytes, returned as an unsigned value in the low 32 bits of the
        // long.
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return crc32.getValue();
    }

    public static byte shortToBytes(short s){
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian order puts the low byte first, so only the low byte is returned: 0x0102
        // gives 0x02.
        buf.putShort(0, s);
        ((Buffer) buf).flip();
        byte[] bytesByShort = new byte[1];
        System.arraycopy(buf.array(), 0, bytesByShort, 0, bytesByShort.length);
        return bytesByShort[0];
    }
    public static byte[] longToBytes4(long l) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Keeps the first four little-endian bytes, which are the low 32 bits: 0x112345678 gives
        // 78 56 34 12.
        buf.putLong(0, l);
        ((Buffer) buf).flip();
        byte[] bytesByLong = new byte[4];
        System.arraycopy(buf.array(), 0, bytesByLong, 0, bytesByLong.length);
        return bytesByLong;
    }
    public static byte[] longToBytes8(long l) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Returns all eight bytes, low byte first.
        buf.putLong(0, l);
        ((Buffer) buf).flip();
        return buf.array();
    }

    public static byte[] intToBytes2(int i){
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Keeps the low 16 bits, low byte first: 0x10203 gives 03 02.
        buf.putInt(0, i);
        ((Buffer) buf).flip();
        byte[] bytesByInt = new byte[2];
        System.arraycopy(buf.array(), 0, bytesByInt, 0, bytesByInt.length);
        return bytesByInt;
    }

    public static long bytesToUint32(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Input must be exactly four bytes, because more overflows the buffer and fewer makes
        // getInt underflow. FF FF FF FF gives 4294967295, not -1.
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return toUnsignedLong(buffer.getInt());
    }


    public static int bytesToUint16(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Input must be exactly two bytes; FF FF gives 65535.
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return toUnsignedShort(buffer.getShort());
    }

    public static int bytesToUint8(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Input must be exactly one byte; the mask turns 0xFF into 255.
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return buffer.get() & 0xFF;
    }

    public static int toUnsignedShort(short signedShort){
        return signedShort & 0xFFFF;
    }

    private static long toUnsignedLong(int signedLong) {
        // The mask keeps the 32-bit pattern as a non-negative long, so -1 becomes 4294967295.
        return signedLong & 0xFFFFFFFFl;
    }

    public static void logEvent(String event){
        //统计上报信息
        GidParams params = SdkConfig.getInstance().getParams();
        Map<String, String> statParams = new HashMap<String, String>();
        statParams.put("tpl", params.getTpl());
        statParams.put("sdk_version", "1.0.9");
        StatReporter.sendErrorLog(params.getContext(), event, statParams);
    }

    public static String buildUserAgent(GidParams params){
        // Only tpl varies; for example, tpl demo gives tpl:demo;android_gid_sdk_v1.0.9.
        return "tpl:" + params.getTpl() + ";" + "android_gid_sdk_v1.0.9";
    }
}
