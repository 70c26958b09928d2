/*
 * Converts between SrvAppInfo and org.json objects. fromJson and fillFromJson copy each key into
 * the matching setter. They unwrap an "itemdata" object first when there is one, and then require
 * parseCheck to pass before calling parseHandler for derived values. toJson and fillJson write the
 * same keys back and finish with jsonHandler. Either direction returns null rather than a partial
 * result when its input is null or a step fails.
 */
package com.baidu.appsearch.coreservice.interfaces.app;

import org.json.JSONObject;

public class SrvAppInfoJson {

    /**
     * A null json gives null without creating an object.
     */
    public static SrvAppInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        return fillFromJson(new SrvAppInfo(), json);
    }

    /**
     * Fills and returns the passed instance. On a failed parseCheck the instance is still partly
     * filled, but null is returned.
     */
    public static SrvAppInfo fillFromJson(SrvAppInfo info, JSONObject json) {
        if (json == null || info == null) {
            return null;
        }

        JSONObject jsonObject = json.optJSONObject("itemdata");
        // Records wrapped as {"itemdata": {...}} and bare records are both accepted. Everything
        // after this point, parseHandler included, reads the inner object.
        json = jsonObject == null ? json : jsonObject;

        // 名字
        info.setSname(json.optString("sname"));
        // 软件ID
        info.setDocid(json.optString("docid"));
        // 主key
        info.setGroupid(json.optString("groupid"));
        // 子key
        info.setPackageid(json.optString("packageid"));
        // 类型
        info.setType(json.optString("type"));
        // 版本名
        info.setVersionName(json.optString("versionname"));
        // 版本号
        info.setVersionCode(json.optInt("versioncode"));
        // 大小
        info.setSize(json.optString("size"));

        // optLong gives 0 when sizeb is absent.
        info.setSizeB(json.optLong("sizeb"));
        // 下载地址
        info.setDownloadUrl(json.optString("download_inner"));
        // 下载地址Host
        info.setDownloadUrlHost(json.optString("download_host"));
        // 图标url
        info.setIconUrl(json.optString("icon"));
        // 动态图标
        info.setGifIconUrl(json.optString("gif_icon"));
        // 签名md5
        info.setSignmd5(json.optString("signmd5"));
        // 软件包名
        info.setPackageName(json.optString("package"));
        // 软件下载量，不做处理
        info.setAllDownload(json.optString("all_download"));
        // 编辑点评
        info.setEditorComment(json.optString("manual_short_brief"));
        // 活动信息
        info.setActivityDesc(json.optString("activity_desc"));
        // 服务器返回的统计参数
        info.setTj(json.optString("tj"));
        // 服务器返回的推荐F参数
        info.setFromParam(json.optString("f"));

        // 服务器返回的adv_item参数
        info.setAdvParam(json.optString("adv_item"));

        // 类别名
        info.setCategoryName(json.optString("catename"));

        // 类别ID
        info.mCateid = json.optString("cateid");

        // 人气值
        info.setPopularity(json.optInt("popularity"));

        // 详情页大背景图
        info.setRichBgUrlInDetail(json.optString("detail_background"));
        // Absent md5 gives "", the same as the field's initial value.
        info.setCheckCode(json.optString("md5"));

        // 推荐语
        info.setRecWord(json.optString("rec_word"));

        // 设置延迟安装属性
        info.setDelayInstall(json.optBoolean("delay_install"));

        // 试玩url
        info.setTryPlayUrl(json.optString("try_play_url"));

        // manual_brief
        info.setManualBrief(json.optString("manual_brief"));

        // Same key as the editor comment above, so both fields end up equal.
        info.setManualShortBrief(json.optString("manual_short_brief"));

        // 官方图片地址
        info.setOfficialIconUrl(json.optString("official_icon_url"));

        // 质量图标
        info.setQualityIconUrl(json.optString("quality_icon_url"));

        // 广告图标地址
        info.setFirstAdvIconUrl(json.optString("first_adv_tagurl"));

        // Set before parseHandler, which takes the score only when this count is above 10.
        info.setScoreCount(json.optLong("score_count"));

        info.setThreadId(json.optString("thread_id"));

        // Runs before parseHandler, so a rejected record never gets its key, tj or score derived.
        if (!info.parseCheck()) {
            return null;
        }

        info.parseHandler(json);

        return info;
    }

    public static JSONObject toJson(SrvAppInfo info) {
        return fillJson(info, new JSONObject());
    }

    /**
     * Writes into and returns the given json. Any exception, including a malformed auto-open
     * string found by jsonHandler, makes it return null.
     */
    public static JSONObject fillJson(SrvAppInfo info, JSONObject json) {
        if (info == null || json == null) {
            return null;
        }

        try {
            // 名字
            json.put("sname", info.getSname());
            // 软件ID
            json.put("docid", info.getDocid());
            // 主key
            json.put("groupid", info.getGroupid());
            // 子key
            json.put("packageid", info.getPackageid());
            // 类型
            json.put("type", info.getType());
            // 版本名
            json.put("versionname", info.getVersionName());
            // 版本号
            json.put("versioncode", info.getVersionCode());
            // 大小
            json.put("size", info.getSize());

            json.put("sizeb", info.getSizeB());
            // 下载地址
            json.put("download_inner", info.getDownloadUrl());
            // 下载地址Host
            json.put("download_host", info.getDownloadUrlHost());
            // 图标url
            json.put("icon", info.getIconUrl());
            // 动态图标
            json.put("gif_icon", info.getGifIconUrl());
            // 签名md5
            json.put("signmd5", info.getSignmd5());
            // 软件包名
            json.put("package", info.getPackageName());
            // 软件下载量，不做处理
            json.put("all_download", info.getAllDownload());
            // 编辑点评
            json.put("manual_short_brief", info.getEditorComment());
            // 活动信息
            json.put("activity_desc", info.getActivityDesc());
            // 服务器返回的统计参数
            json.put("tj", info.getTj());
            // 服务器返回的推荐F参数
            json.put("f", info.getFromParam());

            // 服务器返回的adv_item参数
            json.put("adv_item", info.getAdvParam());

            // 类别名
            json.put("catename", info.getCategoryName());

            // Read as a public field, matching how fillFromJson assigns it.
            json.put("cateid", info.mCateid);

            // 人气值
            json.put("popularity", info.getPopularity());

            // 详情页大背景图
            json.put("detail_background", info.getRichBgUrlInDetail());

            json.put("md5", info.getCheckCode());

            // 推荐语
            json.put("rec_word", info.getRecWord());

            // 设置延迟安装属性
            json.put("delay_install", info.isDelayInstall());

            // 试玩url
            json.put("try_play_url", info.getTryPlayUrl());

            // manual_brief
            json.put("manual_brief", info.getManualBrief());

            // Same key as the editor comment written earlier; JSONObject.put replaces it, so this
            // value is the one kept.
            json.put("manual_short_brief", info.getManualShortBrief());

            // 官方图片地址
            json.put("official_icon_url", info.getOfficialIconUrl());

            // 质量图标
            json.put("quality_icon_url", info.getQualityIconUrl());

            json.put("first_adv_tagurl", info.getFirstAdvIconUrl());

            json.put("score_count", info.getScoreCount());

            json.put("thread_id", info.getThreadId());

            // Called last, so score and intent_info are added after every plain key.
            info.jsonHandler(json);

            return json;
        } catch (Exception e) {
            // The partly filled json is not returned; the caller sees only null.
            return null;
        }
    }
}
