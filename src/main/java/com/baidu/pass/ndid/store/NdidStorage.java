package com.baidu.pass.ndid.store;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.baidu.pass.ndid.base.utils.Logger;
import com.baidu.pass.ndid.common.util.NdidCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * NDID的存放处（应用内文件、外部存储文件、系统设置）与生成NDID用的编码工具
 */
public final class NdidStorage {

    private NdidStorage() {
    }

    /**
     * 读不到时返回空串
     */
    public static String readFile(Context context, File file) {
        // A null, missing or unreadable file all give "", the same as an empty file.
        if (file == null || !file.canRead()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Trimmed, so a trailing newline or spaces in the file are dropped.
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        } finally {
            close(in);
        }
    }

    public static String readExternalFile(Context context, String name) {
        // Files under external storage can be read by other apps holding storage permission.
        return readFile(context, new File(Environment.getExternalStorageDirectory(), name));
    }

    public static void writeInternalFile(Context context, String name, String data) {
        // Uses the platform default charset, which is UTF-8 on Android and matches readFile. A
        // null data throws here.
        writeFile(new File(context.getFilesDir(), name), data.getBytes());
    }

    public static void writeExternalFile(Context context, String name, byte[] data) {
        writeFile(new File(Environment.getExternalStorageDirectory(), name), data);
    }

    private static void writeFile(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked. If it fails, opening the stream throws and is
                // only logged.
                dir.mkdirs();
            }
            // Replaces any existing content rather than appending.
            out = new FileOutputStream(file);
            // Write failures are logged, not thrown, so callers cannot tell the write failed.
            out.write(data);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public static String getSystemSetting(Context context, String key) {
        try {
            String value = Settings.System.getString(context.getContentResolver(), key);
            // A missing key gives "", the same as a read failure.
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 没有写系统设置的权限时不写
     */
    public static void setSystemSetting(Context context, String key, String value) {
        try {
            // The exception thrown when the permission is lacking is caught and logged. The caller
            // sees no failure.
            Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static String getAndroidId(Context context) {
        // May return null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 可以读取其NDID文件的其他应用包名；本构建没有下发的白名单
     */
    public static List<String> getWhitePackageList(Context context) {
        return new ArrayList<String>();
    }

    /**
     * md5摘要的十六进制字符
     */
    public static byte[] md5(byte[] data) throws Exception {
        // Returns 32 lowercase hex characters as bytes, not the 16 raw digest bytes.
        return NdidCipher.bytesToHex(MessageDigest.getInstance("MD5").digest(data)).getBytes();
    }

    /**
     * 十六进制字符转为字节，奇数长度时舍去最后一个字符
     */
    public static byte[] decodeHex(byte[] hex) {
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            // "4a" gives 0x4a. A non-hex character makes Character.digit return -1, which sets all
            // bits: "zz" gives 0xff.
            out[i] = (byte) ((Character.digit(hex[2 * i], 16) << 4) | Character.digit(hex[2 * i + 1], 16));
        }
        return out;
    }

    public static byte shortToByte(short value) {
        // Keeps only the low 8 bits: 300 becomes 44.
        return (byte) value;
    }

    /**
     * 以给定的64字符表做Base64编码；noPadding为true时不补"="
     */
    public static String encode(byte[] data, String alphabet, boolean noPadding) {
        // The alphabet needs at least 64 characters, or charAt throws.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xff) << 16;
            // With 1 byte left, len is 1. That gives 2 characters plus "==", or just 2 with
            // noPadding.
            int len = Math.min(3, data.length - i);
            if (len > 1) {
                b |= (data[i + 1] & 0xff) << 8;
            }
            if (len > 2) {
                b |= data[i + 2] & 0xff;
            }
            for (int j = 0; j < 4; j++) {
                // len bytes hold 8*len bits, which need len+1 six-bit characters; 3 bytes give 4.
                if (j <= len) {
                    sb.append(alphabet.charAt((b >> (18 - 6 * j)) & 0x3f));
                } else if (!noPadding) {
                    sb.append('=');
                }
            }
        }
        return sb.toString();
    }
}
