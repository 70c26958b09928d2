/*
 * Routes page ids 33 and 84 to RealNameCheckActivity by filling in the caller's intent, and
 * returns a RoutResult only for those ids. Null route info returns null, as do plugin pages when
 * the router was built with inPlugin false, and any other id.
 */
package com.baidu.appsearch.personalcenter.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.IInjectablePageRouter;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutResult;
import com.baidu.appsearch.personalcenter.RealNameCheckActivity;

public class PCenterPageRouter implements IInjectablePageRouter {
    private boolean allowPlugin;

    public PCenterPageRouter(boolean inPlugin) {
        allowPlugin = inPlugin;
    }

    @Override
    public RoutResult gotoPage(Object contextObj, Object intentObj, RoutInfo info) {
        Context context = (Context) contextObj;
        Intent intent = (Intent) intentObj;
        RoutResult result = null;
        if (info == null) {
            return result;
        }
        // 如果没有显式声明，不允许打开插件内的页面
        if (TextUtils.equals((CharSequence) info.getAccessoryData().get("type"), "plugin") && !allowPlugin) {
            return result;
        }
        int type = info.getPageId();
        // page ids 33 and 84 both open the real-name check page
        if (type == 33 || type == 84) {
            intent.setClass(context, RealNameCheckActivity.class);

            // The intent is only set up here, not started. NEW_TASK lets it start from a
            // non-Activity context, and EXCLUDE_FROM_RECENTS keeps the page out of the
            // recent-tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            result = new RoutResult(true, false);
        }
        return result;
    }

    @Override
    public Class<?> getPageIdDefineClass() {
        return PCenterLinkPageType.class;
    }
}
