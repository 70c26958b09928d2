/*
 * Parses a color scheme from JSON into packed int colors and persists them as seven ints through
 * Externalizable. Five of the six color strings are required and must all pass Color.parseColor,
 * or parse returns null; the selected font color is optional and falls back to a marker value.
 */
package com.baidu.appsearch.module;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

/**
 *用于流加载时候的配色方案
 *
 */
public class ThemeConfig implements Externalizable{ // 某些TAB卡片数据信息；
    
    public int bgColor;
    public int cardColor;
    public int cardBgOpacity;
    public int cardFontColor;
    public int cardFontOpacity;
    public int cardFontAlphaColor;
    public int selectedFontColor;
    
    public static ThemeConfig parse(JSONObject json) {
        if(json == null) {
            return null;
        }
        
        ThemeConfig themeConfig = new ThemeConfig();
        
        String bgColor = json.optString("bg_color");
        String cardColor = json.optString("card_color");
        String cardBgOpacity =json.optString("card_bgopacity");
        String cardFontColor = json.optString("card_fontcolor");
        String cardFontOpacity = json.optString("card_fontopacity");
        String selectedFontColor = json.optString("selected_fontcolor");
        
        // selected_fontcolor is not checked here; it is handled separately below.
        if(TextUtils.isEmpty(bgColor) ||
                TextUtils.isEmpty(cardColor) ||
                TextUtils.isEmpty(cardBgOpacity) ||
                TextUtils.isEmpty(cardFontColor) ||
                TextUtils.isEmpty(cardFontOpacity)){
            return null;
        }
        
        try{
            // Any parse failure in this block discards the whole config, including colors already
            // set.
            themeConfig.bgColor = Color.parseColor(bgColor);
            themeConfig.cardColor = Color.parseColor(cardColor);
            themeConfig.cardBgOpacity =Color.parseColor(cardBgOpacity);
            themeConfig.cardFontColor = Color.parseColor(cardFontColor);
            themeConfig.cardFontOpacity = Color.parseColor(cardFontOpacity);
            // Inserts 33 after the leading #, adding alpha 0x33, so #FF0000 becomes #33FF0000; a
            // value already in #AARRGGBB form, or a color name, gives a string parseColor rejects,
            // so parse returns null.
            themeConfig.cardFontAlphaColor = Color.parseColor(new StringBuffer(cardFontColor).insert(1, "33").toString());
        }catch (Exception e) {
            return null;
        }
        
        try{
            themeConfig.selectedFontColor = Color.parseColor(selectedFontColor);
        }catch (Exception e) {
            // An empty or malformed selected_fontcolor lands here instead of failing the parse.
            themeConfig.selectedFontColor = Integer.MAX_VALUE;//默认颜色，如果是 Integer.MAX_VALUE，就用默认方案
        }
        
        return themeConfig;
    }

    @Override
    public void readExternal(ObjectInput objInput) throws IOException,
            ClassNotFoundException {
        // Reads the seven ints in the order writeExternal wrote them.
        bgColor = objInput.readInt();
        cardColor = objInput.readInt();
        cardBgOpacity = objInput.readInt();
        cardFontColor = objInput.readInt();
        cardFontOpacity = objInput.readInt();
        cardFontAlphaColor = objInput.readInt();
        selectedFontColor = objInput.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput objOutput) throws IOException {
        objOutput.writeInt(bgColor);
        objOutput.writeInt(cardColor);
        objOutput.writeInt(cardBgOpacity);
        objOutput.writeInt(cardFontColor);
        objOutput.writeInt(cardFontOpacity);
        objOutput.writeInt(cardFontAlphaColor);
        objOutput.writeInt(selectedFontColor);
    }

}
