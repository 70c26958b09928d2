/*
 * Opens the in-app search results page for a keyword. jumpBySource resets a click counter setting
 * and records the word in search history. It then URL-encodes the word, appends it to the
 * configured search request URL, adds the source name and identity parameters, and calls
 * routToSearchPage. routToSearchPage wraps the URL, title, f and advParam values into a JSON page
 * description of three entries. It logs a statistic and routes with a RoutInfo of type 89 and a
 * bundle carrying transition_type -1.
 */
package com.baidu.appsearch.hotword;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.hotword.history.SearchHistoryStore;
import com.baidu.appsearch.util.ClientUpdateConfigURL;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotWordJumper {
    
    /**
     * The name of each source is lowercased and passed to addCsrcParamToPu; for example,
     * APP_BOX_TXT becomes "app_box_txt".
     */
    public static enum JumpSource {
        APP_SUG_DIRECT,
        APP_BOX_TXT,
        APP_BOX_VOICE,
        APP_BOX_URL_HANDLER,
        APP_BOX_APPTAG,
        COMMON_JUMP
    };
    
    
    /**
     * 跳转到默认search
     */
    public static void jumpBySource(final Context context,
            String searchWorld, final JumpSource source, String fParam, String advParam, Bundle bundle) {

        // The reset runs before the empty check, so even an empty keyword clears the count.
        CoreInterface.getFactory().getAppSettings("search_relative_pref").putInt("search_recommend_click_times", 0);
        String keyword = searchWorld;

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // The "&disable_trans=1" marker is removed from both the history entry and the word to
        // encode. It is then re-added unencoded after encoding, so it stays a query parameter.
        // Example: "a b&disable_trans=1" becomes "a+b&disable_trans=1". Any keyword containing "&"
        // gets the marker appended, even if it had none.
        if (keyword.contains("&")) {
            searchWorld = searchWorld.replace("&disable_trans=1", "");
        }

        // History is saved before the URL is built, so the word is recorded even if the URL step
        // fails.
        saveHistory(searchWorld, context);

        String target = "";
        try {
            if (keyword.contains("&")) {
                keyword = keyword.replace("&disable_trans=1", "");
                target = URLEncoder.encode(keyword, "UTF-8") + "&disable_trans=1";
            } else {
                target = URLEncoder.encode(keyword, "UTF-8");
            }

            String result = ClientUpdateConfigURL.getInstance(context)
                    .getUrl("search_request_url") + target;
            result = CoreInterface.getFactory().getIdentity().addCsrcParamToPu(result,
                    source.name().toLowerCase());
            result = CoreInterface.getFactory().getIdentity().processUrl(result);

            target = result;

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (target != null){
            // The cleaned word becomes the page title, and fromBack is false.
            routToSearchPage(context, target, searchWorld, fParam, false, advParam, bundle);
        }
    }

    /**
     * 通过url和页面标题 跳转至客户端的搜索页面
     * @param context 上下文
     * @param url 要加载的url
     * @param title 页面的标题
     * @param fParam 要上报的f参数
     * @param fromBack RoutInfo的fromBack标记
     * @param advParam advParam参数
     * @param bundle 附加参数
     */
    public static void routToSearchPage(Context context, String url, String title, String fParam, boolean fromBack, String advParam, Bundle bundle) {
        int type = 89;
        RoutInfo routinfo = new RoutInfo(type);
        routinfo.setFParam(fParam);
        
        // If a put throws, the entries after it are skipped, and whatever was added so far is
        // still sent.
        JSONObject params = new JSONObject();

        try {
            JSONObject pageObj = new JSONObject();
            JSONObject pageDataObj = new JSONObject();
            JSONArray pageArray = new JSONArray();

            // set page title
            JSONObject pageTitleObj = new JSONObject();
            pageTitleObj.put("type", 2011);
            JSONObject dataTitle = new JSONObject();
            dataTitle.put("title", title);
            pageTitleObj.put("data", dataTitle);

            pageArray.put(pageTitleObj);

            // set common
            JSONObject pageRedirObj = new JSONObject();
            pageRedirObj.put("type", 26500);
            JSONObject dataCommon = new JSONObject();
            dataCommon.put("dataurl", url);
            dataCommon.put("f", fParam);

            dataCommon.put("advParam", advParam);

            pageRedirObj.put("data", dataCommon);

            pageArray.put(pageRedirObj);
            
            // set tab
            JSONObject pageHotwordsObj = new JSONObject();
            pageHotwordsObj.put("type", 2002);
            JSONObject datahotWords = new JSONObject();
            datahotWords.put("key", "search");
            pageHotwordsObj.put("data", datahotWords);

            pageArray.put(pageHotwordsObj);

            pageDataObj.put("list", pageArray);

            pageObj.put("type", 1003);
            pageObj.put("data", pageDataObj);

            // Resulting shape: {"page":{"type":1003,"data":{"list":[title entry, url entry, tab
            // entry]}}}.
            params.put("page", pageObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013001");

        routinfo.setFromBack(fromBack);
        routinfo.setBundleJsonStr(params.toString());
        
        // A bundle from the caller is reused and changed, and any transition_type already in it is
        // overwritten.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("transition_type", -1);
        routinfo.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(context, routinfo);
    }

    /**
     * Empty words are skipped. The word fills sug, keyword and tag, and source "1" marks the entry
     * as history.
     */
    private static void saveHistory(String word, Context context) {
        if (!TextUtils.isEmpty(word)) {
            SuggestionInfo info = new SuggestionInfo();
            info.setSug(word);
            info.setKeyword(word);
            info.setTag(word);
            info.setUeParam("web");
            info.setSource("1");
            SearchHistoryStore.getInstance(context).addHistory(info);
        }
    }
}
