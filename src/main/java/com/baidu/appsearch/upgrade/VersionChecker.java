/*
 * Compares the installed app's version code with one saved by an earlier run and calls abstract
 * upgrade, downgrade or same-version hooks. There are two independent records: the main one in
 * PropertyManager, checked by checkVersion, and a shortcut one in PreferenceHelper, checked by
 * checkShortcutVersion. The constructor first moves any main record still left in PreferenceHelper
 * into PropertyManager. Each check saves the new code only after its hook returns, and calls a
 * final checked hook in every branch.
 */
package com.baidu.appsearch.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 管理版本升级，降级
 */
public abstract class VersionChecker {

    protected Context context = null;

    public VersionChecker(Context context) {
        this.context = context;
        migrateOldVersionCode(context);
    }

    /**
     * 首先检查旧配置文件的变量是否存在，如果存在，则将其写入新配置文件中，并将其删除
     */
    private void migrateOldVersionCode(Context context) {
        // Integer.MIN_VALUE marks an absent entry. Once copied, the old entry is removed, so the
        // migration happens only once.
        int oldVersionCode = PreferenceHelper.open(context, "downgradefile")
                .getInt("old_versioncode_key", Integer.MIN_VALUE);
        if (oldVersionCode != Integer.MIN_VALUE) {
            PropertyManager.getInstance(context, "downgradefile")
                    .putValue("old_versioncode_key", oldVersionCode);
            PreferenceHelper.open(context, "downgradefile").remove("old_versioncode_key");
        }
    }

    private int getSavedVersionCode(Context context) {
        PropertyManager propertyManager = PropertyManager.getInstance(context, "downgradefile");
        // 记录上一次的版本号
        int oldVersionCode = (Integer) propertyManager
                .getValue("old_versioncode_key", 0);
        // Zero means nothing is stored, so the current code is saved and returned. A first run
        // therefore reports the same version rather than an upgrade.
        if (oldVersionCode == 0) {
            oldVersionCode = getCurrentVersionCode(context);
            saveVersionCode(context, oldVersionCode);
        }
        return oldVersionCode;
    }

    private int getSavedShortcutVersion(Context context) {
        // Stored apart from the main record, so the two checks advance independently.
        int oldVersionCode = PreferenceHelper.open(context, "downgradefile").getInt("old_versioncode_shortcut_key", 0);
        // 记录上一次的版本号
        if (oldVersionCode == 0) {
            oldVersionCode = getCurrentVersionCode(context);
            saveShortcutVersion(context, oldVersionCode);
        }
        return oldVersionCode;
    }

    /**
     * 返回当前的版本号
     */
    private int getCurrentVersionCode(Context context) {
        // Stays -1 if the package lookup fails with NameNotFoundException or any RuntimeException.
        int versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }
        return versionCode;
    }

    private void saveVersionCode(Context context, int newVersionCode) {
        PropertyManager.getInstance(context, "downgradefile").putValue("old_versioncode_key",
                newVersionCode);
    }

    private void saveShortcutVersion(Context context, int newVersionCode) {
        PreferenceHelper.open(
                context, "downgradefile").putInt("old_versioncode_shortcut_key", newVersionCode);
    }

    public abstract void onUpgrade(int oldVersion);

    public abstract void onSameVersion(int currentVersion, int oldVersion);

    public abstract void onDowngrade(int oldVersion);

    public abstract void onVersionChecked(int currentVersion, int oldVersion);

    public abstract void onShortcutUpgrade(int currentVersion, int oldVersion);

    public abstract void onShortcutDowngrade(int currentVersion, int oldVersion);

    public abstract void onShortcutSameVersion(int currentVersion, int oldVersion);

    public abstract void onShortcutChecked(int currentVersion, int oldVersion);

    public void checkVersion() {
        int currentVersion = getCurrentVersionCode(context);
        int oldVersion = getSavedVersionCode(context);
        // Example: installed 120 and saved 110 gives onUpgrade(110), then 120 is saved, so the
        // next call compares 120 with 120 and reaches onSameVersion. Because the save comes after
        // the hook, an exception in the hook leaves 110 stored and the upgrade is reported again.
        if (currentVersion > oldVersion) {
            onUpgrade(oldVersion);
            saveVersionCode(context, currentVersion);
        } else if (currentVersion < oldVersion) {
            onDowngrade(oldVersion);
            saveVersionCode(context, currentVersion);
        } else {
            onSameVersion(currentVersion, oldVersion);
        }
        onVersionChecked(currentVersion, oldVersion);
    }
    
    public void checkShortcutVersion() {
        int currentVersion = getCurrentVersionCode(context);
        int oldVersion = getSavedShortcutVersion(context);
        if (currentVersion > oldVersion) {
            // Unlike checkVersion, every shortcut hook receives both the current and the old code.
            onShortcutUpgrade(currentVersion, oldVersion);
            saveShortcutVersion(context, currentVersion);
        } else if (currentVersion < oldVersion) {
            onShortcutDowngrade(currentVersion, oldVersion);
            saveShortcutVersion(context, currentVersion);
        } else {
            onShortcutSameVersion(currentVersion, oldVersion);
        }
        onShortcutChecked(currentVersion, oldVersion);
    }

}
