/*
 * Represents one hot word: its text, icon, route, source f tag, display position, a weight and the
 * raw JSON. fromJson keeps the whole JSON as extra and trims the word. It rejects entries whose
 * word is empty and returns null on any exception. Weight changes only through reduceWeight, which
 * HotWordManager uses to rank words.
 */
package com.baidu.appsearch.hotword;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 热词实体类
 */
public class HotWordInfo implements Serializable {
    /**
     * Starts at 0. HotWordManager's queue puts the highest weight first.
     */
    private int weight = 0;
    private String word = "";
    /**
     * Instances built by fromJson overwrite this with the "f" value, which is an empty string when
     * the key is absent.
     */
    private String from = "hotword";
    /**
     * Stays -1 until HotWordListCreator sets the index of the word in its card.
     */
    private int position = -1;
    private Boolean flag = false;
    /**
     * 存放的是图标
     */
    private String icon;
    /**
     * 跳转依据
     */
    private RoutInfo jumpInfo;
    /**
     * 存放原始json数据
     */
    private JSONObject extra;
    
    public static HotWordInfo fromJson(JSONObject json) {
        
        if (json == null) {
            return null;
        }
        try {
            HotWordInfo hw = new HotWordInfo();
            hw.setExtra(json);
            // optString gives "" for a missing key, so a missing or blank hotword rejects the
            // entry.
            String word = json.optString("hotword").trim();
            if (TextUtils.isEmpty(word)) {
                return null;
            }
            hw.setWord(word);
            hw.setIcon(json.optString("icon"));
            hw.setFrom(json.optString("f"));
            JSONObject jump = json.optJSONObject("jump");
            // A missing jump object is passed on as null. When the parser returns null,
            // HotWordGridItemCreator falls back to a search by word.
            hw.setJumpInfo(RouteInfoParser.parseRouteInfo(jump, ""));
            return hw;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Subtracts w. HotWordManager passes 1 each time it hands the word out, so a word taken three
     * times goes from 0 to -3.
     */
    public void reduceWeight(int w) {
        this.weight -= w;
    }
    
    public int getWeight() {
        return weight;
    }
    
    public String getWord() {
        return word;
    }
    
    public void setWord(String word) {
        this.word = word;
    }
    
    public String getFrom() {
        return from;
    }
    
    public void setFrom(String from) {
        this.from = from;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "HotWordInfo: mWord=" + word + "  mWeight = " + weight + " f = " + from;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public RoutInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(RoutInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }
}
