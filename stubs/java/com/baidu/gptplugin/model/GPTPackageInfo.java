// Stands for the plugin runtime's (GPT) installed-plugin record: package, version and the apk's place in the
// host's plugin folder.
package com.baidu.gptplugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class GPTPackageInfo implements Parcelable {
    private final String packageName;
    private final int version;
    private final String versionName;
    private final String path;

    public GPTPackageInfo(String packageName, int version, String versionName, String path) {
        this.packageName = packageName;
        this.version = version;
        this.versionName = versionName;
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    /** apk 文件路径 */
    public String getPath() {
        return path;
    }

    /** apk 所在目录 */
    public String getApkDir() {
        return new File(path).getParent();
    }

    /** 插件不单独起进程，与宿主同进程运行 */
    public boolean isUnionProcess() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(version);
        dest.writeString(versionName);
        dest.writeString(path);
    }

    public static final Creator<GPTPackageInfo> CREATOR = new Creator<GPTPackageInfo>() {
        @Override
        public GPTPackageInfo createFromParcel(Parcel in) {
            return new GPTPackageInfo(in.readString(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public GPTPackageInfo[] newArray(int size) {
            return new GPTPackageInfo[size];
        }
    };
}
