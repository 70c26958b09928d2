/*
 * Fetches a card list and also pulls out a hot-words card, query details and animation-layer data
 * from the same response. Each item is parsed into a card through the shared factory, and unknown
 * types are dropped. parseData first lets the superclass fill the card list, then sets the extra
 * fields, which keep their old values when their keys are missing. parseResult records one
 * statistic key when parsing succeeds. On failure it records a diagnostic string in the background
 * and rethrows the exception.
 */
package com.baidu.appsearch.searchrequest;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.CardListRequestor;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWordRequestor extends CardListRequestor {
    /**
     * Null until a response with a non-null "hotwords" object is parsed.
     */
    protected  CommonItemInfo hotWords;
    private String query;
    public JSONObject animLayerContent;
    /**
     * Both ints default to 0 and change only when "queryInfo" carries the matching key.
     */
    private int asIntervene = 0;
    private int requirementType = 0;

    public HotWordRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected Object parseItem(JSONObject json, final String containerid) throws JSONException, Exception {
        return parseCommonItem(json, containerid);
    }

    @Override
    protected CommonItemInfo parseCommonItem(final JSONObject json, final String containerid) throws JSONException,
            Exception {
        // 过滤掉不识别的类型
        CommonItemInfo cardInfo = null;
        // The factory decides the card type; a null result or a negative type means the item is
        // not recognised.
        cardInfo = CardFactoryWrapper.getInstance().parseItemFromJson(json, containerid);
        if (cardInfo == null || cardInfo.getType() < 0) {
            // Returning null drops the item instead of failing the whole list.
            return null;
        } else if (cardInfo.getType() == 1) {
            ((AppItemInfo)(cardInfo.getItemData())).setVersion("013010");
        }
        return cardInfo;
    }

    @Override
    protected synchronized void parseData(JSONObject data) throws JSONException, Exception {
        // The superclass parses the card list first; the fields below come from the top level of
        // the same object.
        super.parseData(data);
        if (data.has("hotwords")) {
            JSONObject hotwordsJsonObject = data.optJSONObject("hotwords");
            if (hotwordsJsonObject != null) {
                hotWords = CardFactoryWrapper.getInstance().parseItemFromJson(hotwordsJsonObject, "");
            }
        }

        if (data.has("queryInfo")) {
            JSONObject queryInfo = data.optJSONObject("queryInfo");

            // The has() checks keep an earlier value when a key is absent; the 0 default only
            // applies when the key is present but not an int.
            if (queryInfo.has("as_intervene")) {
                asIntervene = queryInfo.optInt("as_intervene", 0);
            }
            if(queryInfo.has("requirement_type")) {
                requirementType = queryInfo.optInt("requirement_type", 0);
            }
            // Unlike the two ints, query is always overwritten when "queryInfo" exists, and
            // becomes an empty string if "query" is missing.
            query = queryInfo.optString("query");
        }

        // 动图数据
        if (data.has("anim_layer_content")) {
            animLayerContent = data.optJSONObject("anim_layer_content");
        }

    }

    @Override
    protected synchronized boolean parseResult(final String result) throws JSONException, Exception {
        try {
            boolean success = super.parseResult(result);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012951");
            return success;
        } catch (final Exception e) {
            // Host resolution runs on the AsyncTask thread pool, so the calling thread is not
            // blocked by the lookup.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    try {
                        // A DNS lookup of the request URL's host; each resolved address is
                        // appended to the diagnostic string.
                        InetAddress[] allIps = InetAddress.getAllByName(Uri.parse(getRequestUrl()).getHost());
                        for (InetAddress ip : allIps) {
                            byte[] addrs = ip.getAddress();
                            for (byte addr : addrs) {
                                // Masking with 0xFF turns the signed byte into 0–255, so byte -64
                                // is written as "192.". Every octet, including the last, is
                                // followed by a dot.
                                sb.append((addr & 0xFF) + ".");
                            }
                            sb.append("/");
                        }
                    } catch (Exception e) {
                    }
                    // Reached even if resolution threw, so the raw response text and the exception
                    // message are always recorded.
                    sb.append(result).append("/").append(e.getLocalizedMessage());
                    CoreInterface.getFactory().getUEStatisticProcesser().
                            addValueListUEStatisticCache("012950", sb.toString());
                }
            });

            // Rethrowing keeps the failure visible to the caller; the statistic is only a side
            // record.
            throw e;
        }
    }

    /**
     * Returns the parsed hot-words card, or null when none was parsed.
     */
    public CommonItemInfo replaceUrlPlaceholders() {
        return hotWords;
    }

    public int getAsIntervene() {
        return asIntervene;
    }

    public int getRequirementType() {
        return requirementType;
    }

    public String getQuery() {
        return query;
    }
}
