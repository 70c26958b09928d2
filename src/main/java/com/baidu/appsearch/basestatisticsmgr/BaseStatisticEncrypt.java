/*
 * Compresses statistic strings and encodes the compressed bytes through ByteCodec, and passes raw
 * byte arrays straight to ByteCodec with flag 0 in both directions. It is Parcelable with no
 * fields, so an instance can travel in an intent's bundle and be rebuilt on the other side by
 * CREATOR.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.security.ByteCodec;
import com.baidu.appsearch.util.Utility;

public class BaseStatisticEncrypt implements IEncryptCallback {

    public BaseStatisticEncrypt() {
    }

    public BaseStatisticEncrypt(Parcel in) {
    }

    @Override
    public String encodeBytes(byte[] bDate) {
        return ByteCodec.encode(bDate, 0);
    }

    @Override
    public byte[] decodeBytes(byte[] bDate) {
        return ByteCodec.decode(bDate, 0);
    }

    @Override
    public String encryptString(String msg) {
        return compressAndEncode(msg);
    }

    public static String compressAndEncode(String msg) {
        // getBytes uses the platform default charset, and a null msg throws here.
        byte[] sourceByte = msg.getBytes();
        byte[] compressedBytes = Utility.CompressUtility.compress(sourceByte);
        // A failed compression yields null rather than an encoded empty string.
        if (compressedBytes == null) {
            return null;
        }
        // Overwrites the two header bytes of the compressed data
        compressedBytes[0] = 117;
        compressedBytes[1] = 123;
        Log.d("BaseStatisticEncrypt", "\u7edf\u8ba1\u6570\u636esize:(byte)" + sourceByte.length);
        Log.d("BaseStatisticEncrypt", "\u7edf\u8ba1\u6570\u636e,\u538b\u7f29\u540esize:(byte)" + compressedBytes.length);
        return ByteCodec.encode(compressedBytes, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, matching the Parcel constructor that reads nothing; adding a field means
     * updating both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<BaseStatisticEncrypt> CREATOR = new Parcelable.Creator<BaseStatisticEncrypt>() {

        @Override
        public BaseStatisticEncrypt createFromParcel(Parcel in) {
            return new BaseStatisticEncrypt(in);
        }

        @Override
        public BaseStatisticEncrypt[] newArray(int size) {
            return new BaseStatisticEncrypt[size];
        }
    };
}
