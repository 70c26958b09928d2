/*
 * Describes one bottom tab built from a JSON entry by fromJson, which rejects entries that lack a
 * key or a parseable page container. fromJson fills the name, key and image URLs and tries to
 * build an inline Lottie animation for the pressed state. It also pre-caches both icon images,
 * picks theme drawables for four known keys and sets CommonFragment as the fragment class.
 * lottieAvailable stays true only when the animation parsed.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.baidu.appsearch.MainTabIconCache;
import com.baidu.appsearch.R;
import com.baidu.appsearch.cardstore.fragments.CommonFragment;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeTabInfo implements Serializable {
    public String key;
    public String name;
    public ContainerInfo container;

    public String pressedImage;
    public String normalImage;

    public LottieComposition lottieComposition;
    /**
     * Starts true and is cleared by fromJson when no composition is built.
     */
    public boolean lottieAvailable = true;

    public com.baidu.appsearch.module.TabInfo2 moduleInfo;

    /**
     * -1 means no theme drawable; these fields are set only for the keys recommend, game,
     * community and personal.
     */
    public int selectedBlackThemeRes = -1;
    public int selectedWhiteThemeRes = -1;
    public Class<?> fragmentClass;

    public static HomeTabInfo fromJson(JSONObject json, Context context) {
        if (json == null) return null;
        HomeTabInfo info = new HomeTabInfo();
        info.name = json.optString("name");
        info.key = json.optString("key");
        info.container = ContainerFactoryRegistry.getInstance().parseContainerInfo(json.optJSONObject("page"));

        // Returns null for a missing container or an empty key, so callers must skip null results.
        if (info.container == null || TextUtils.isEmpty(info.key)) return null;

        if (TextUtils.isEmpty(info.container.mFrom)) {
            // Supplies a default origin tag of the form "hometabhost@" plus the key, for example
            // "hometabhost@game".
            info.container.mFrom = "hometabhost@" + info.key;
        }
        String lottiePressed = json.optString("lottie_pressed");
        // lottie_pressed holds the animation JSON as a string; empty or unparseable text gives
        // null.
        info.lottieComposition = parseLottie(context, lottiePressed);

        info.pressedImage = json.optString("img_pressed");
        info.normalImage = json.optString("img_normal");

        if (info.lottieComposition == null) {
            info.lottieAvailable = false;
        }

        // Both icons are passed to the cache as soon as the tab is parsed, including empty strings
        // when a URL key is missing.
        MainTabIconCache.getInstance(context).cacheIcon(info.normalImage, null);
        MainTabIconCache.getInstance(context).cacheIcon(info.pressedImage, null);

        if (TextUtils.equals(info.key, "recommend")) {
            info.selectedBlackThemeRes = R.drawable.main_tab_home_selected_black_theme;
            info.selectedWhiteThemeRes = R.drawable.main_tab_home_selected_white_theme;
        } else if (TextUtils.equals(info.key, "game")) {
            info.selectedBlackThemeRes = R.drawable.main_tab_game_selected_black_theme;
            info.selectedWhiteThemeRes = R.drawable.main_tab_game_selected_white_theme;
        } else if (TextUtils.equals(info.key, "community")) {
            info.selectedBlackThemeRes = R.drawable.main_tab_community_selected_black_theme;
            info.selectedWhiteThemeRes = R.drawable.main_tab_community_selected_white_theme;
        } else if (TextUtils.equals(info.key, "personal")) {
            info.selectedBlackThemeRes = R.drawable.main_tab_personal_selected_black_theme;
            info.selectedWhiteThemeRes = R.drawable.main_tab_personal_selected_white_theme;
        }
        //主站卡片列表Fragment
        info.fragmentClass = CommonFragment.class;

        return info;
    }

    private static LottieComposition parseLottie(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            LottieComposition composition = LottieComposition.Factory.fromJsonSync(context.getResources(), obj);
            // Compositions that reference images are rejected, so only animations that need no
            // image files are kept.
            if (composition == null || composition.hasImages()) {
                return null;
            }
            return composition;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
