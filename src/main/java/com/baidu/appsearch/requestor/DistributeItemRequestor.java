package com.baidu.appsearch.requestor;

import android.content.Context;

import com.baidu.appsearch.distribute.data.DownloadToastData;
import com.baidu.appsearch.distribute.data.HtmlContentData;
import com.baidu.appsearch.module.CommonItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks out the distribute content item and its toast config while the card list is parsed.
 */
public class DistributeItemRequestor extends CardListRequestor {
    public DownloadToastData distributeConfig;
    public HtmlContentData itemData;

    public int headIndex = -1;
    public int itemIndex = -1;
    public int itemCount = 0;

    /**
     * 请求来源，取自返回数据的 source 字段，下载点击统计时上报
     */
    public int source;

    /**
     * Counts every item that passes through parseCommonItem. It is never reset, so positions
     * continue across pages.
     */
    private int counter;

    public DistributeItemRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected synchronized void parseData(JSONObject jsonData) throws JSONException, Exception {
        source = jsonData.optInt("source");
        super.parseData(jsonData);
    }

    @Override
    protected CommonItemInfo parseCommonItem(JSONObject json, String category)
            throws JSONException, Exception {
        CommonItemInfo info = super.parseCommonItem(json, category);

        // item types that carry the distribute content and its config
        switch (info.getType()) {
            case 5014:
                itemData = (HtmlContentData) info.getItemData();
                // This is the zero-based position among all items parsed so far. If several 5014
                // items arrive, the last one wins, as it does for 5023.
                itemIndex = counter;
                break;

            case 5023:
                distributeConfig = (DownloadToastData) info.getItemData();
                break;

            default:
                break;
        }
        counter++;

        return info;
    }

    /**
     * Parse the item information in the JsonObject.
     * 
     * @param jsonObj The JsonObject containing the item data.
     * @param category The category passed on to the common item parser.
     * @return The parsed CommonItemInfo.
     * @throws org.json.JSONException
     * @throws java.lang.Exception
     */
    @Override
    protected Object parseItem(JSONObject jsonObj, String category) throws JSONException,
            Exception {
        // Routing through parseCommonItem makes every item go through the type check above.
        return parseCommonItem(jsonObj, category);
    }

}
