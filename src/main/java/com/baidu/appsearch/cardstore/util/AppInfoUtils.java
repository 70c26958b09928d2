/*
 * Static helpers over app list data. toJson flattens a SrvAppInfo into a JSON string.
 * removeInstalledItems prunes, in place, a mixed list of app items and group headers, using the
 * installed apps reported by the core IAppManager. extractInstalledCards moves installed cards out
 * of a list into a new one. Both list helpers change the list they are given.
 */
package com.baidu.appsearch.cardstore.util;

import android.content.Context;

import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class AppInfoUtils {

    /**
     * Copies a fixed set of getters into JSON under server-style keys. The auto-open keys are only
     * added when getAutoOpen() is non-null.
     */
    public static String toJson(SrvAppInfo info) {
        JSONObject infoJo = new JSONObject();
        try {
            infoJo.put("sname", info.getSname());
            infoJo.put("package", info.getPackageName());
            infoJo.put("docid", info.getDocid());
            infoJo.put("download_inner", info.getDownloadUrl());
            infoJo.put("all_download_ori", info.getAllDownload());
            infoJo.put("groupid", info.getGroupid());
            infoJo.put("icon", info.getIconUrl());
            infoJo.put("packageid", info.getPackageid());
            infoJo.put("signmd5", info.getSignmd5());
            infoJo.put("size", info.getSize());
            infoJo.put("sizeb", info.getSizeB());
            infoJo.put("type", info.getType());
            infoJo.put("versioncode", info.getVersionCode());
            infoJo.put("versionname", info.getVersionName());
            infoJo.put("manual_short_brief", info.getEditorComment());
            infoJo.put("activity_desc", info.getActivityDesc());
            infoJo.put("tj", info.getTj());
            infoJo.put("f", info.getFromParam());
            infoJo.put("popularity", info.getPopularity());
            infoJo.put("catename", info.getCategoryName());
            infoJo.put("download_host", info.getDownloadUrlHost());
            infoJo.put("detail_background", info.getRichBgUrlInDetail());
            infoJo.put("md5", info.getCheckCode());
            infoJo.put("adv_item", info.getAdvParam());
            infoJo.put("try_play_url", info.getTryPlayUrl());
            if (info.getAutoOpen() != null) {
                JSONObject intentInfo = new JSONObject();
                infoJo.put("intent", info.getAutoIntent());
                infoJo.put("update_download", info.isUpdateAutoOpen());
                infoJo.put("starttime", info.getAutoStartTime());
                infoJo.put("endtime", info.getAutoEndTime());
                infoJo.put("intent_info", intentInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return infoJo.toString();
    }

    /**
     * Removes installed app items from the list, and group items that have no items after them.
     */
    public static void removeInstalledItems(Context context, List<CommonItemInfo> list, boolean removeUpdatable) {
        // The app manager is fetched before the null checks. With a null context or list, the
        // method does nothing else.
        IAppManager am = CoreInterface.getFactory().getAppManager();
        if (context != null && list != null) {
            List<CommonItemInfo> removedList = new ArrayList<CommonItemInfo>();
            List<CommonItemInfo> groupInfoList = new ArrayList<CommonItemInfo>();
            for (int i = 0; i < list.size(); i++) {
                CommonItemInfo item = list.get(i);
                Object data = item.getItemData();
                // Only SrvAppInfo items are checked against installed apps. Items of type 2 are
                // collected as group headers, in list order.
                if (data instanceof SrvAppInfo) {
                    SrvAppInfo content = (SrvAppInfo) data;
                    String packageName = content.getPackageName();
                    InstalledAppInfo installedApp = am.getInstalledAppByPackageName(packageName);
                    if (installedApp != null) {
                        // With removeUpdatable true, an installed app is removed only when it has
                        // no update info, so apps with a pending update stay. With false, every
                        // installed app is removed.
                        if (removeUpdatable) {
                            if (installedApp.getUpdateInfo() == null) {
                                removedList.add(item);
                            }
                        } else {
                            removedList.add(item);
                        }
                    }
                } else if (item.getType() == 2) {
                    groupInfoList.add(item);
                }
            }
            // The final header is remembered so it can be dropped if it ends up as the last
            // element after removal.
            CommonItemInfo removedLastGroup = null;
            if (groupInfoList.size() > 0) {
                removedLastGroup = groupInfoList.get(groupInfoList.size() - 1);
            }
            // A header directly followed by the next header is removed, because it has no items.
            // Positions are taken from the list before removeAll, so [G1, G2, A, G3] marks G1 but
            // not G2.
            if (groupInfoList.size() > 1) {
                for (int i = 0; i < groupInfoList.size() - 1; i++) {
                    CommonItemInfo currentItem = groupInfoList.get(i);
                    CommonItemInfo nextItem = groupInfoList.get(i + 1);
                    if (list.indexOf(currentItem) != -1 && list.indexOf(nextItem) != -1
                            && list.indexOf(currentItem) + 1 == list.indexOf(nextItem)) {
                        removedList.add(currentItem);
                    }
                }
            }
            if (removedList.size() > 0) {
                list.removeAll(removedList);
            }
            // Runs after removeAll. For example, [G1, A, G2, B] with B installed becomes [G1, A,
            // G2], and G2 is then dropped as the trailing header.
            if (removedLastGroup != null && list.indexOf(removedLastGroup) != -1
                    && list.indexOf(removedLastGroup) == list.size() - 1) {
                list.remove(removedLastGroup);
            }
        }
    }
    
    /**
     * Returns null when context or cards is null. Installed cards are removed from cards through
     * the iterator and returned in their original order. Null entries are skipped and stay in
     * cards.
     */
    public static List<AppItemInfo> extractInstalledCards(Context context, List<AppItemInfo> cards) {
        if (context == null || cards == null) {
            return null;
        }
        List<AppItemInfo> installedCards = new ArrayList<AppItemInfo>();
        for (Iterator<AppItemInfo> it = cards.iterator(); it.hasNext();) {
            AppItemInfo item = it.next();
            if (item == null) {
                continue;
            }
            InstalledAppInfo installedApp = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(item.getAppInfo().getPackageName());
            if (installedApp != null) {
                installedCards.add(item);
                it.remove();
            }
        }
        return installedCards;
    }

}
