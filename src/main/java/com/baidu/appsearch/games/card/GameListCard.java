/*
 * Builds a game list card from the itemdata object: title fields, a "more" route, two app lists
 * merged in order into allApps, and an optional header entrance. new_p apps come first and new_v
 * apps second, each tagged with a running "@n" source position that continues across both lists.
 * The card is dropped when the name is empty or fewer than three apps remain in allApps after the
 * installed-app call. An invalid header entrance only leaves dynamicEnter null and does not drop
 * the card.
 */
package com.baidu.appsearch.games.card;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.TextFieldsInfo;
import com.baidu.appsearch.cardstore.util.AppInfoUtils;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待领取与已选中数据结构
 * 
 * @ClassName: GameListCard
 * @PackageName com.baidu.appsearch.games.card
 */
public class GameListCard implements Serializable{
    // 标题
    public String name;
    // 副标题
    public String subTitle;
    // 标签
    public int type;
    // 标题图标
    public String titleIcon;
    // 所有应用
    public List<AppItemInfo> allApps = new ArrayList<AppItemInfo>();
    // new_p_app_list 中的应用
    public List<AppItemInfo> newPApps = new ArrayList<AppItemInfo>();
    // new_v_app_list 中的应用
    public List<AppItemInfo> newVApps = new ArrayList<AppItemInfo>();
    // 头部入口
    public DynamicEnter dynamicEnter;
    // 总数目
    public int totalCount;
    // 更多跳转地址
    public RoutInfo jumpInfo;
    // 统计数据
    public String extra;
    // 日期
    public long date;
    /**
     * Defaults to true when is_home is absent from itemdata.
     */
    public boolean isHome;

    /**
     * eggId is used only when parsing the jump route. The link_info-style routes of the other
     * classes here are parsed with null instead.
     */
    public static GameListCard parse(JSONObject data, String eggId) {
        if (data == null) {
            return null;
        }
        GameListCard gameListCard = new GameListCard();
        JSONObject itemdata = data.optJSONObject("itemdata");
        gameListCard.name = itemdata.optString("name");
        if (TextUtils.isEmpty(gameListCard.name)) {
            return null;
        }
        gameListCard.subTitle = itemdata.optString("sub_title");
        gameListCard.type = itemdata.optInt("type");
        gameListCard.titleIcon = itemdata.optString("title_icon");
        gameListCard.jumpInfo = RouteInfoParser.parseRouteInfo(itemdata.optJSONObject("jump"),eggId);
        gameListCard.date = itemdata.optLong("date");
        gameListCard.totalCount = itemdata.optInt("totalcount");
        gameListCard.isHome = itemdata.optBoolean("is_home",true);
        JSONArray newPArr = itemdata.optJSONArray("new_p_app_list");
        // Holds the full length of new_p_app_list, including null or unparsed slots, so new_v
        // numbering starts after every slot of the first list.
        int start = 0;
        if (newPArr != null) {
            start = newPArr.length();
            for (int i = 0; i < newPArr.length(); i++) {
                JSONObject newPAr = newPArr.optJSONObject(i);
                if (newPAr != null) {
                    // Source tags are 1-based, so the first new_p slot gets "@1".
                    AppItemInfo item = AppItemInfo.parseWithSource(newPAr,
                            "@" + (i + 1));
                    if (item != null) {
                        gameListCard.newPApps.add(item);
                    }
                }
            }
        }
        JSONArray newVArr = itemdata.optJSONArray("new_v_app_list");
        if (newVArr != null) {
            for (int i = 0; i < newVArr.length(); i++) {
                JSONObject newVAr = newVArr.optJSONObject(i);
                if (newVAr != null) {
                    AppItemInfo item = AppItemInfo.parseWithSource(newVAr,
                            "@" + (i + start + 1));
                    if (item != null) {
                        gameListCard.newVApps.add(item);
                    }
                }
            }
        }
        // allApps lists new_p apps before new_v apps. Only allApps is handed to the next call;
        // newPApps and newVApps are not passed to it.
        gameListCard.allApps.addAll(gameListCard.newPApps);
        gameListCard.allApps.addAll(gameListCard.newVApps);
        // 检查已经安装的应用，需要过滤掉
        AppInfoUtils.extractInstalledCards(CardStoreModule.getAppContext(),
                gameListCard.allApps);
        // This count runs after the installed-app call, so it measures what that call leaves in
        // allApps, not the parsed total.
        if (gameListCard.allApps.size() < 3) {
            return null;
        }

        JSONObject dynamicEnterJson = itemdata.optJSONObject("dynamic_enter");
        if (dynamicEnterJson != null) {
            DynamicEnter dynamicEnter = new DynamicEnter();
            dynamicEnter.imgUrl = dynamicEnterJson.optString("img_url");
            dynamicEnter.title = dynamicEnterJson.optString("title");
            // -1 is used when page_type is absent and is treated as invalid by the check below.
            dynamicEnter.pageType = dynamicEnterJson.optInt("page_type", -1);
            dynamicEnter.pageTitle = dynamicEnterJson.optString("page_title");
            dynamicEnter.pageUrl = dynamicEnterJson.optString("page_url");
            dynamicEnter.extra = dynamicEnterJson.optString("f");
            // 页面类型17带有golden_bear数据，不需要页面地址
            if (dynamicEnter.pageType == 17) {
                JSONObject goldenBearJson = dynamicEnterJson
                        .optJSONObject("golden_bear");
                if (goldenBearJson != null) {
                    TextFieldsInfo goldenBear = new TextFieldsInfo();
                    goldenBear.part5 = goldenBearJson.optString("banner_url");
                    goldenBear.part6 = goldenBearJson
                            .optString("banner_goto_url");
                    goldenBear.part4 = goldenBearJson
                            .optString("newest_golden_bear_id");
                    // Golden bear data is kept only when all three fields are non-empty. Otherwise
                    // goldenBear stays null while the entrance itself can still be accepted.
                    if (!TextUtils.isEmpty(goldenBear.part5)
                            && !TextUtils.isEmpty(goldenBear.part6)
                            && !TextUtils.isEmpty(goldenBear.part4)) {
                        dynamicEnter.goldenBear = goldenBear;
                    }
                }
            }
            // An incomplete entrance is discarded but the card is still returned, with
            // dynamicEnter left null.
            if (TextUtils.isEmpty(dynamicEnter.imgUrl)
                    || TextUtils.isEmpty(dynamicEnter.title)
                    || (TextUtils.isEmpty(dynamicEnter.pageUrl) && dynamicEnter.pageType != 17)
                    || dynamicEnter.pageType == -1) {
                return gameListCard;
            }
            gameListCard.dynamicEnter = dynamicEnter;
        }

        return gameListCard;
    }

    /**
     * Header entrance that is attached to the card only after it passes the checks in parse.
     * pageUrl is private, so outside GameListCard it cannot be read.
     */
    public static class DynamicEnter implements Serializable{
        // 入口图片
        public String imgUrl;
        // 入口文案
        public String title;
        // 页面类型，-1表示无效
        public int pageType;
        // 页面标题
        public String pageTitle;
        // 页面地址
        private String pageUrl;
        // 统计数据
        public String extra;
        // golden_bear数据：banner_url banner_goto_url newest_golden_bear_id
        public TextFieldsInfo goldenBear;
    }
}
