/*
 * Builds JSON used by community pages and drives the post-publishing flow. checkLoginAndPublish
 * logs in if needed, then openPublisherPlugin routes to the publisher plugin page. When the plugin
 * reports a change, requestPublishMenu calls the plugin's fork API. A returned meta_id is polled
 * by fetchPostDetail until the post's author icon and name are present. The caller's ICallback
 * gets the final JSON, or null on failure.
 */
package com.baidu.appsearch.cardstore.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginInfo;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.fork.host.api.ForkApiCaller;
import com.baidu.appsearch.pulginapp.PluginStateListeners;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.sowhat.community.ItemTitleInfo;
import com.baidu.sowhat.community.ThemeItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PublisherUtils {

    /**
     * Attempts made so far per topic id, shared by all pending fetches. Each terminal outcome
     * removes the entry. It is a plain HashMap with no synchronization.
     */
    private static HashMap<String, Integer> retryCounts = new HashMap<String, Integer>();
    /**
     * Created at class load on the main looper: the feed's parsers touch this class on the
     * network thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Modifies json in place and returns the same object. It only acts when the path
     * bundle.page.data exists; otherwise json comes back untouched. The new default_list replaces
     * any existing one and holds, in order: the theme item (16001), the title item (16006),
     * cardJson, and a closing 16007 item.
     */
    public static JSONObject injectDefaultList(JSONObject json, ThemeItem theme, ItemTitleInfo title,
            JSONObject cardJson) {
        if (json == null) {
            return null;
        }
        JSONObject jsonResult = json;
        JSONObject bundle = jsonResult.optJSONObject("bundle");
        if (bundle == null) {
            return jsonResult;
        }

        JSONObject page = bundle.optJSONObject("page");
        if (page == null) {
            return jsonResult;
        }

        JSONObject data = page.optJSONObject("data");
        if (data == null) {
            return jsonResult;
        }

        JSONArray item = new JSONArray();
        // The theme entry needs both link JSON and a non-empty id. A JSONException only drops this
        // entry.
        if (theme != null && theme.getLinkJson() != null && !TextUtils.isEmpty(theme.getId())) {
            try {
                JSONObject themeItem = new JSONObject();
                themeItem.put("title", theme.getTitle());
                themeItem.put("id", theme.getId());
                themeItem.put("icon", theme.getIcon());
                themeItem.put("brief", theme.getDescription());
                themeItem.put("link_info", theme.getLinkJson());

                JSONObject temp = new JSONObject();
                temp.put("datatype", 16001);
                temp.put("itemdata", themeItem);

                item.put(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 标题
        if (title != null && !TextUtils.isEmpty(title.title)) {
            try {
                JSONObject temp = new JSONObject();
                JSONObject titleItem = new JSONObject();
                titleItem.put("title", title.title);
                titleItem.put("from_info", title.fromInfo);
                temp.put("datatype", 16006);
                temp.put("itemdata", titleItem);
                item.put(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (cardJson != null) {
            // Added as given, without wrapping it in a datatype/itemdata pair like the other
            // entries.
            item.put(cardJson);
        }

        try {
            JSONObject temp = new JSONObject();
            // The closing 16007 entry with empty itemdata is always appended, even when nothing
            // else was added.
            temp.put("datatype", 16007);
            temp.put("itemdata", new JSONObject());
            item.put(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data.put("default_list", item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    /**
     * Returns silently for an empty id or null context. Otherwise it builds a type 89 route whose
     * page (type 28003) loads community details for the id. from is written both at the top level
     * and in the page data.
     */
    public static void openCommunity(Context context, String commnityId, String from) {

        if (TextUtils.isEmpty(commnityId) || context == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("type", 89);
            json.put("f", from);

            JSONObject bundle = new JSONObject();
            JSONObject page = new JSONObject();
            page.put("type", 28003);

            JSONObject data = new JSONObject();
            data.put("data_url", "/naserver/community/communitydetails?community_id=" + commnityId);
            data.put("f", from);
            page.put("data", data);
            bundle.put("page", page);
            json.put("bundle", bundle);
            RoutInfo info = RouteInfoParser.parseRouteInfo(json, null);
            CoreInterface.getFactory().getPageRouter().routTo(context, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged in, it goes straight to the plugin. Otherwise it records a statistic, then
     * continues only on a successful login. On onFailed or logout the callback is never invoked.
     * The statistic uses type "1" when params has no post_id and "2" otherwise.
     */
    public static void checkLoginAndPublish(final HashMap<String, String> params, final ICallback callback) {

        if (CoreInterface.getFactory().getPassportManager().isLogin()) {
            openPublisherPlugin(params, callback);
        } else {
            HashMap<String, String> valueJson = new HashMap<String, String>();
            valueJson.put("type", TextUtils.isEmpty(params.get("post_id")) ? "1" : "2");
            valueJson.put("groupId", params.get("group_id"));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20090106",
                    valueJson);
            CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                @Override
                public void onFailed() {

                }

                @Override
                public void logout(PassportInfo passportInfo) {

                }

                @Override
                public void login(PassportInfo passportInfo) {
                    openPublisherPlugin(params, callback);
                }
            });

        }

    }

    /**
     * The listener is registered before routing so the plugin change is not missed. It removes
     * itself on the first onPluginChanged, whatever plugin that reports, and then requests the
     * publish menu.
     */
    private static void openPublisherPlugin(final HashMap<String, String> params, final ICallback callback) {
        PluginStateListeners.addListener(new PluginStateListeners.PluginStateListener() {
            @Override
            public void onStateChanged(long downloadId, PluginInfo pluginInfo) {

            }

            @Override
            public void onPluginChanged(PluginInfo pluginInfo) {
                PluginStateListeners.removeListener(this);
                requestPublishMenu(params, callback);
            }

            @Override
            public void onDataChanged() {

            }
        });
        RoutInfo info = new RoutInfo(PageId.PLUGIN);
        Bundle bundle = new Bundle();
        bundle.putBoolean("plugin_open_key", false);
        bundle.putString("package", "com.baidu.searchbox.publisher.plugin");
        bundle.putString("plugin_name", "百度发布器");
        bundle.putBoolean("isInit", true);
        bundle.putBoolean("isAlwaysGoDownloadActivity", true);
        info.setBundle(bundle);
        info.setTitle("百度发布器");
        CoreInterface.getFactory().getPageRouter().routTo(CardStoreModule.getAppContext(), info);
    }

    /**
     * Calls the plugin's fork API with the caller's params. A top-level err_code of 0 with
     * result.status 0 and a non-empty params.meta_id starts fetchPostDetail. A non-zero status
     * forwards the result JSON to the callback. Every other shape, and any exception, ends without
     * invoking the callback.
     */
    private static void requestPublishMenu(final HashMap<String, String> params, final ICallback callback) {
        try {
            ForkApiCaller.call(CardStoreModule.getAppContext(),
                    "fork://com.baidu.searchbox.publisher.plugin/publisher/openPublisherMenu", params,
                    new ICallback() {

                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject json = new JSONObject(result);

                                if (json.optInt("err_code") == 0) {
                                    JSONObject resultJson = json.optJSONObject("result");
                                    if (resultJson != null) {
                                        int status = resultJson.optInt("status");
                                        if (status == 0) {
                                            JSONObject resultParams = resultJson.optJSONObject("params");
                                            if (resultParams != null) {
                                                String metaId = resultParams.optString("meta_id");
                                                String videoUrl = resultParams.optString("video_url");
                                                String coverImg = resultParams.optString("cover_img");
                                                if (!TextUtils.isEmpty(metaId)) {
                                                    fetchPostDetail(metaId, videoUrl, coverImg, callback);
                                                }
                                            }

                                        } else {
                                            callback.onResult(resultJson.toString());
                                        }

                                    }

                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * topicId is the meta_id from the publisher. For one topic, a new request is sent while its
     * stored count is below 10. The first call stores 1, and a call that finds 10 clears the count
     * and reports null. That allows at most ten requests.
     */
    private static void fetchPostDetail(final String topicId, final String videoUrl, final String coverImg,
            final ICallback callback) {
        Integer count = retryCounts.get(topicId);
        if (count == null) {
            count = 0;
        }
        if (count >= 10) {
            retryCounts.remove(topicId);
            callback.onResult(null);
            return;
        }

        retryCounts.put(topicId, count + 1);
        NetRequest request = new NetRequest.HttpRequestBuilder()
                .addQueryParam("topic_id", topicId)
                .setUrl(CardStoreConfigUrl.getInstance(CardStoreModule.getAppContext()).getUrl(
                        "post_created_request_url")).setNeedLogin(true).build();
        // onStatus is treated as failure. The response body is parsed in onError, and its status
        // argument is not checked.
        CoreInterface.getFactory().getNetManager().sendRequest(request, new TransferCallback() {

            @Override
            public void onStatus(int errorCode, String error) {
                callback.onResult(null);
                retryCounts.remove(topicId);
            }

            @Override
            public void onError(int status, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("error_no") == 0) {
                        JSONObject result = json.optJSONObject("result");
                        if (result == null) {
                            callback.onResult(null);
                            retryCounts.remove(topicId);
                            return;
                        }
                        JSONObject data = result.optJSONObject("data");
                        if (data == null) {
                            callback.onResult(null);
                            retryCounts.remove(topicId);
                            return;
                        }
                        JSONObject detail = data.optJSONObject("detail");
                        if (detail == null) {
                            callback.onResult(null);
                            retryCounts.remove(topicId);
                            return;
                        }
                        // The detail is always marked as approving. When a video URL came back and
                        // content exists, it gets a videoinfo block and the detail's type becomes
                        // "dt_image_video".
                        detail.put("is_approving", true);
                        JSONObject content = detail.optJSONObject("content");
                        if (!TextUtils.isEmpty(videoUrl) && content != null) {
                            JSONObject videoInfo = new JSONObject();
                            videoInfo.put("videourl", videoUrl);
                            videoInfo.put("iconurl", coverImg);
                            content.put("videoinfo", videoInfo);

                            detail.put("type", "dt_image_video");

                        }

                        if (content != null) {
                            content.put("show_group", false);
                        }
                        JSONObject author = detail.optJSONObject("userinfo");
                        if (author == null) {
                            callback.onResult(null);
                            retryCounts.remove(topicId);
                            return;
                        }
                        String icon = author.optString("icon", "");
                        // The logged-in user's display name wins over the name in the response and
                        // is written back into userinfo. The response name is used only when the
                        // display name is empty.
                        String name = CoreInterface.getFactory().getPassportManager().getPassportInfo()
                                .getDisplayName();
                        if (TextUtils.isEmpty(name)) {
                            name = author.optString("name", "");
                        } else {
                            author.put("name", name);
                        }
                        // An empty icon or name schedules another fetch after 1000 ms on the
                        // main-looper handler. The count was already incremented, so these retries
                        // stop after the tenth request.
                        if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(name)) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    fetchPostDetail(topicId, videoUrl, coverImg, callback);
                                }
                            }, 1000);
                        } else {
                            // Success payload: status 0 plus the data object serialized as a
                            // string rather than nested JSON.
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("status", 0);
                            resultObj.put("data", data.toString());
                            callback.onResult(resultObj.toString());
                            retryCounts.remove(topicId);
                        }
                    } else {
                        callback.onResult(null);
                        retryCounts.remove(topicId);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onResult(null);
                    retryCounts.remove(topicId);
                }

            }
        });
    }
}
