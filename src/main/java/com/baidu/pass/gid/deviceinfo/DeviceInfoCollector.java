package com.baidu.pass.gid.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.pass.gid.DeviceStore;
import com.baidu.pass.gid.event.EventInfo;
import com.baidu.pass.ndid.base.utils.NdidUtil;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备信息的上报包：头部（时间戳4字节、密钥id 1字节）后接以当前密钥token加密的TLV条目（类型1字节、长度1字节、值），
 * 整体Base64；也解析服务器回包的字段（小端）
 */
public final class DeviceInfoCollector {

    /**
     * TLV条目类型
     */
    public enum ItemType {
        /**
         * The index is written as the TLV type byte, so it must fit in 1..255. Changing one
         * changes the wire format.
         */
        GID_TOKEN(1), DID_TOKEN(2), EVENT(3), CUID(4), MODEL(5), OS_VERSION(6), PACKAGE(7), USER_AGENT(8);

        private final int index;

        ItemType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 回包解析结果
     */
    public static class Header2 {
        public long timestamp;
        public int keyId;
        public int appId;
        public int osType;
        public int flags;
        public String sessionKey;
        public int reserved1;
        public int reserved2;
        public String token;
        public int length1;
        public int length2;
        public String extra;
    }

    private DeviceInfoCollector() {
    }

    public static String getUserAgent(Context context) {
        return "android_" + Build.VERSION.RELEASE + "_" + ByteUtil.getDeviceModel() + "_" + context.getPackageName();
    }

    /**
     * 没有当前密钥的token时返回空串（无可上报）
     */
    public static String encryptDeviceInfo(Context context, EventInfo event) throws Exception {
        DeviceStore store = DeviceStore.getInstance(context);
        int keyId = store.getKeyId();
        // The token is chosen by the current key id, and that id goes out in the clear header so
        // the receiver can pick the same token.
        String token = store.getTokenMap().get(keyId);
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        putItem(items, ItemType.GID_TOKEN, store.getGidToken());
        putItem(items, ItemType.EVENT, event.getName());
        putItem(items, ItemType.CUID, NdidUtil.getCuid(context));
        putItem(items, ItemType.MODEL, ByteUtil.getDeviceModel());
        putItem(items, ItemType.OS_VERSION, Build.VERSION.RELEASE);
        putItem(items, ItemType.PACKAGE, context.getPackageName());
        putItem(items, ItemType.USER_AGENT, getUserAgent(context));

        // MD5 of the token gives 16 bytes, which is an AES-128 key.
        byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));

        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        // Unix time in seconds, written as 4 bytes.
        packet.write(ByteUtil.longToBytes4(System.currentTimeMillis() / 1000));
        // Only the low 8 bits fit, so ids above 255 wrap: 257 is sent as 1.
        packet.write(keyId & 0xff);
        // Only the item list is encrypted. The timestamp and key id stay readable.
        packet.write(cipher.doFinal(items.toByteArray()));
        return Base64.encodeToString(packet.toByteArray(), Base64.NO_WRAP);
    }

    private static void putItem(ByteArrayOutputStream out, ItemType type, String value) throws Exception {
        // A null value is sent as a zero-length item, not skipped.
        byte[] bytes = (value == null ? "" : value).getBytes("UTF-8");
        // The length is one byte, so values over 255 bytes are cut at 255. This can split a UTF-8
        // character.
        int len = Math.min(bytes.length, 255);
        out.write(type.getIndex());
        out.write(len);
        out.write(bytes, 0, len);
    }

    public static long readLong(byte[] data, int offset) {
        // Reads 4 bytes, not 8, despite the name.
        return ByteUtil.bytesToUint32(slice(data, offset, 4));
    }

    public static int readShort(byte[] data, int offset) {
        return ByteUtil.bytesToUint16(slice(data, offset, 2));
    }

    public static int readByte(byte[] data, int offset) {
        // The mask keeps bytes above 127 from turning negative.
        return data[offset] & 0xff;
    }

    public static String readString(byte[] data, int offset, int length) throws Exception {
        return new String(slice(data, offset, length), "UTF-8");
    }

    /**
     * There is no bounds check. If offset plus length runs past the end, arraycopy throws. A
     * negative length throws when the array is created.
     */
    private static byte[] slice(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }
}
