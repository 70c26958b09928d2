/*
 * App info for silent downloads. It adds visibility, icon-creation, cancelled, marked and enabled
 * flags and a silent download level to SrvAppInfo, plus an Externalizable holder of four strings
 * for appointment data. copyFrom builds a new instance holding a chosen subset of another
 * SrvAppInfo's properties and leaves the added fields at their defaults.
 */
package com.baidu.appsearch.games.order;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SilentAppInfo extends SrvAppInfo {

    private static final String TAG = "b";

    /**
     * Serialized as four objects in fixed order, first to fourth; readExternal must read in the
     * same order writeExternal writes, or values land in the wrong fields. Externalizable needs
     * the implicit public no-arg constructor this class has.
     */
    public static class ExternalState implements Externalizable {
        public String first;
        public String second;
        public String third;
        public String fourth;

        @Override
        public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
            first = (String) input.readObject();
            second = (String) input.readObject();
            third = (String) input.readObject();
            fourth = (String) input.readObject();
        }

        @Override
        public void writeExternal(ObjectOutput output) throws IOException {
            output.writeObject(first);
            output.writeObject(second);
            output.writeObject(third);
            output.writeObject(fourth);
        }
    }

    public String visIconUrl;

    /**
     * A new instance starts non-silent at level 3, visible, enabled, with no icon creation, not
     * cancelled and not marked.
     */
    public boolean silentDownload = false;
    public int silentDownloadLevel = 3;
    public boolean isVisible = true;
    public boolean isCreateIcon = false;
    public boolean isCancelled = false;
    public boolean isMarked = false;
    public boolean isEnabled = true;

    /**
     * Null until assigned; copyFrom does not set it.
     */
    public ExternalState appointment;

    @Override
    public String toString() {
        // Includes only four of this class's fields, under m-prefixed labels, followed by the base
        // class's string.
        return "SilentAppInfo [mVisIconUrl=" + visIconUrl + ", mIsSlientDownload=" + silentDownload + ", mSilentDownloadLevel=" + silentDownloadLevel
                + ", mIsCreateIcon=" + isCreateIcon + "]" + super.toString();
    }

    /**
     * 根据已有的一个 appinfo 创建一个子集对象
     */
    public static SilentAppInfo copyFrom(SrvAppInfo appinfo) {
        // appinfo must be non-null, or the first getter call throws NullPointerException. The new
        // object keeps the defaults above for every field this class adds.
        SilentAppInfo info = new SilentAppInfo();
        info.setDocid(appinfo.getDocid());
        info.setSname(appinfo.getSname());
        info.setVersionName(appinfo.getVersionName());
        info.setVersionCode(appinfo.getVersionCode());
        info.setPopularity(appinfo.getPopularity());
        info.setTryPlayUrl(appinfo.getTryPlayUrl());
        info.setPackageid(appinfo.getPackageid());
        info.setPackageName(appinfo.getPackageName());
        info.setGifIconUrl(appinfo.getGifIconUrl());
        info.setIconUrl(appinfo.getIconUrl());
        info.setOfficialIconUrl(appinfo.getOfficialIconUrl());
        info.setQualityIconUrl(appinfo.getQualityIconUrl());
        info.setDownloadUrl(appinfo.getDownloadUrl());
        info.setDownloadUrlHost(appinfo.getDownloadUrlHost());
        info.setRichBgUrlInDetail(appinfo.getRichBgUrlInDetail());
        info.setActivityDesc(appinfo.getActivityDesc());
        info.setAdvParam(appinfo.getAdvParam());

        // Only the properties set in this method carry over; every other SrvAppInfo property keeps
        // the value a new instance starts with.
        info.setFromParam(appinfo.getFromParam());
        info.setAllDownload(appinfo.getAllDownload());
        info.setAutoEndTime(appinfo.getAutoEndTime());
        info.setAutoIntent(appinfo.getAutoIntent());
        info.setAutoOpen(appinfo.getAutoOpen());
        info.setAutoStartTime(appinfo.getAutoStartTime());
        info.setFirstAdvIconUrl(appinfo.getFirstAdvIconUrl());
        info.setServerSignmd5(appinfo.getServerSignmd5());

        info.setSignmd5(appinfo.getSignmd5());
        info.setSize(appinfo.getSize());
        info.setSizeB(appinfo.getSizeB());
        info.setManualShortBrief(appinfo.getManualShortBrief());
        info.setManualBrief(appinfo.getManualBrief());

        // Sets the detail background URL again, with the same value as the earlier call, so the
        // result is unchanged.
        info.setRichBgUrlInDetail(appinfo.getRichBgUrlInDetail());
        info.setTj(appinfo.getTj());
        info.setType(appinfo.getType());

        return info;
    }

}
