/*
 * Prepares statistics payloads for upload. encryptString compresses the text, replaces the first
 * two bytes of the compressed output with fixed marker bytes, and Base64-encodes the result.
 * encodeBytes and decodeBytes are plain Base64. The class is Parcelable but has no state, so a
 * parcel carries no data for it and recreation just calls the empty constructor.
 */
package com.baidu.appsearch.basestatisticsmgr.uestatistic;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.baidu.appsearch.basestatisticsmgr.IEncryptCallback;
import com.baidu.appsearch.util.Utility;

public class UEStatEncrypt implements IEncryptCallback {

    @Override
    public String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    @Override
    public byte[] decodeBytes(byte[] data) {

        return Base64.decode(data, Base64.DEFAULT);
    }

    @Override
    public String encryptString(String content) {
        return encodeStatistic(content);
    }

    /**
     * The text is turned into bytes with the platform default charset and compressed; if
     * compression gives null the whole method returns null. Otherwise the first two bytes are
     * overwritten, which assumes at least two compressed bytes. Base64.DEFAULT inserts line breaks
     * into long output.
     */
    public static String encodeStatistic(String info) {

        byte[] bytesInfo = info.getBytes();
        byte[] compressInfo = Utility.CompressUtility.compress(bytesInfo);

        if (null == compressInfo) {
            return null;
        }
        byte offset2 = 'u';// magic id

        // Overwrites the start of the compressed stream in place, so the receiver must expect
        // these two markers instead of the compressor's own header bytes.
        compressInfo[0] = offset2;

        byte offset = '{';// magic id

        compressInfo[1] = offset;

        Log.d("BaseStatisticEncrypt", "统计数据size:(byte)" + bytesInfo.length);
        Log.d("BaseStatisticEncrypt", "统计数据,压缩后size:(byte)" + compressInfo.length);

        return Base64.encodeToString(compressInfo, Base64.DEFAULT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public UEStatEncrypt(Parcel in) {

    }

    public UEStatEncrypt() {
    }

    public static final Parcelable.Creator<UEStatEncrypt> CREATOR =
            new Parcelable.Creator<UEStatEncrypt>() {

                @Override
                public UEStatEncrypt createFromParcel(Parcel source) {
                    return new UEStatEncrypt(source);
                }

                @Override
                public UEStatEncrypt[] newArray(int size) {
                    return new UEStatEncrypt[size];
                }

            };
}
