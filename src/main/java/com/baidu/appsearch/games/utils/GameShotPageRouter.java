/*
 * Routes page jumps to the game screenshot activity: gotoPage checks the route and, when it names
 * the image page, points the caller's intent at SearchGameShotViewActivity. The constructor flag
 * decides whether routes whose accessory type is "plugin" are accepted.
 */
package com.baidu.appsearch.games.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.IInjectablePageRouter;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutResult;
import com.baidu.appsearch.games.SearchGameShotViewActivity;

/**
 * 游戏截图页的路由类。
 *
 */
public class GameShotPageRouter  implements IInjectablePageRouter {
    private boolean pluginAllowed;

    public GameShotPageRouter(boolean allowed){
        pluginAllowed = allowed;
    }

    @Override
    public RoutResult gotoPage(Object contextObj, Object intentObj, RoutInfo routInfo) {
        Context context = (Context) contextObj;
        Intent intent = (Intent) intentObj;
        // Null is returned for a null route, for a plugin route when plugins are not allowed, and
        // for every page id other than IMAGE_ACTIVITY.
        if (routInfo == null) {
            return null;
        } else if (TextUtils.equals((CharSequence)routInfo.getAccessoryData().get("type"), "plugin")
                && !pluginAllowed) {
            return null;
        } else {
            if (routInfo.getPageId() == PageId.IMAGE_ACTIVITY) { // 游戏截图页
                // Only sets the target class; the intent is not started here.
                intent.setClass(context, SearchGameShotViewActivity.class);
                return new RoutResult(true, false);
            } else {
                return null;
            }
        }
    }

    @Override
    public Class<?> getPageIdDefineClass() {
        return GamesLinkPageType.class;
    }
}
