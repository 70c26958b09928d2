/*
 * Parses a list of AppCardItems and reorders it on each parse, based on the current day as stored
 * in the default app settings. parse counts the cards whose dataSourceType is 1 or 3 in
 * shownCount. pickHighlight then decides which card goes first, and shuffleList moves that card to
 * the front and randomizes the rest.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随机排序的卡片列表
 *
 */
public class RandomCardList implements Serializable {

    public ArrayList<AppCardItem> cards;

    /**
     * Number of parsed cards with dataSourceType 1 or 3; when the day has not changed,
     * pickHighlight draws the first card only from list positions at or after this count.
     */
    protected int shownCount = 0;


    /**
     * 卡片列表的解析接口
     *
     * @param jsonObject 待解析的JSONObject
     * @return 解析后的卡片列表，无有效卡片时返回null
     */
    public static RandomCardList parse(JSONObject jsonObject) {
        // A missing itemdata returns null here, since the JSONException handler would not see it.
        JSONObject itemdataJson = jsonObject.optJSONObject("itemdata");
        if (itemdataJson == null) {
            return null;
        }
        RandomCardList pageData = new RandomCardList();
        try {
            // getJSONArray throws when list is missing or not an array, which lands in the catch
            // and returns null.
            JSONArray contents = itemdataJson.getJSONArray("list");
            pageData.cards = new ArrayList<AppCardItem>();

            for (int i = 0; i < contents.length(); i++) {
                AppCardItem item = AppCardItem.parse(contents.optJSONObject(i), null);
                if (item != null) {
                    pageData.cards.add(item);
                    if (item.dataSourceType == 1 || item.dataSourceType == 3) {
                        pageData.shownCount++;
                    }
                }
            }
            // If every entry was rejected by AppCardItem.parse, the result is null.
            if (pageData.cards.size() == 0) {
                return null;
            }

            // Ordering runs only after shownCount is fully counted, because the chosen range
            // depends on it.
            pageData.pickHighlight(pageData);

        } catch (JSONException e) {
            return null;
        }
        return pageData;
    }

    /**
     * 按当天日期决定卡片的排列顺序
     *
     * @param cl 待处理的cardlist
     */
    private void pickHighlight(RandomCardList cl) {

        Random random = new Random();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Today's date is formatted as year.month.day text and compared as a string with the
        // stored value; on the first run the stored default "" differs, so dateChanged is true.
        String date = format.format(new Date(System.currentTimeMillis()));

        boolean dateChanged = !TextUtils.equals(date, CoreInterface.getFactory().getDefaultAppSettings()
                .getString("software_today_show_time_preference", "", true));
        if (dateChanged) {
            // Stores today's date so that later parses on the same day take the else branch.
            CoreInterface.getFactory().getDefaultAppSettings().putString(
                    "software_today_show_time_preference", date, true);
            if (cl.shownCount < cl.cards.size()) {
                // 日期改变时保留第一个卡片，其余重新洗牌
                shuffleList(0, cl.cards, random);
            }
        } else {
            // 日期未改变时随机选一个位置不小于shownCount的卡片放到首位，其余重新洗牌
            if (cl.shownCount < cl.cards.size()) {
                // The range starts at shownCount: with 5 cards and shownCount 2, nextInt(3) + 2
                // picks index 2, 3 or 4 to move to the front.
                shuffleList(random.nextInt(cl.cards.size() - cl.shownCount) + cl.shownCount,
                        cl.cards, random);
            }
        }

    }

    /**
     * 控制列表顺序使第一个元素为指定位置的元素，其余元素随机打乱
     */
    public void shuffleList(int insertIndex, List list, Random random) {

        // Lists with fewer than two elements have nothing to reorder.
        if (list.size() < 2) {
            return;
        }
        if (random == null) {
            random = new Random();
        }

        int i = list.size();
        // An insertIndex of 0 or one out of range causes no swap, so the current first element
        // stays first.
        if (insertIndex > 0 && insertIndex < i) {
            Collections.swap(list, 0, insertIndex);
        }

        // Shuffles positions 1..size-1 and never touches position 0. With size 4: i = 4 swaps slot
        // 3 with slot 1, 2 or 3; i = 3 swaps slot 2 with slot 1 or 2; i = 2 swaps slot 1 with
        // itself.
        while (i > 1) {
            int index = random.nextInt(i - 1) + 1;
            Collections.swap(list, i-- - 1, index);
        }
    }

}
