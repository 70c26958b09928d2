/*
 * Plain holder pairing a package and version code with an intent string.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;

@Keep
public class InappIntent {
    public String packageName;
    public int versionCode;
    public String intent;
}
