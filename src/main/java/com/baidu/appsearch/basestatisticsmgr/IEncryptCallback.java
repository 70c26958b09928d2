/*
 * Codec contract that clients supply as a Parcelable inside the upload intent's bundle.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.os.Parcelable;

public interface IEncryptCallback extends Parcelable{

    public abstract String encodeBytes(byte[] bDate);

    public abstract byte[] decodeBytes(byte[] bDate);

    public abstract String encryptString(String msg);

}
