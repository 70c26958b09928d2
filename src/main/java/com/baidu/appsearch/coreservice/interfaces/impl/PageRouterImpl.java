/*
 * Routes page jumps between the core RoutInfo model and the MessageEvent model used by JumpUtils.
 * routTo records a click statistic, converts a RoutInfo into a MessageEvent and opens it.
 * injectExtPageJumper registers a JumpUtils handler that converts MessageEvents back into RoutInfo
 * for an external router. The two converters copy matching fields in each direction and carry flag
 * 1 as a type=plugin parameter.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.appsearch.coreservice.interfaces.pagejump.IInjectablePageRouter;
import com.baidu.appsearch.coreservice.interfaces.pagejump.IPageRouter;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutResult;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.statistic.PageStatCollector;
import com.baidu.appsearch.util.JumpHandler;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.LinkPageType;

public final class PageRouterImpl implements IPageRouter {

    private static PageRouterImpl instance;

    private PageRouterImpl() {}

    public static synchronized PageRouterImpl getInstance() {
        if (instance == null) {
            instance = new PageRouterImpl();
        }

        return instance;
    }

    @Override
    public boolean routTo(Object context, RoutInfo routInfo) {
        // Returns false with no side effects when context is not an Android Context or routInfo is
        // null; because the click is recorded before conversion, a page id unknown to LinkPageType
        // is still counted even though nothing opens.
        if (context instanceof Context && null != routInfo) {
            Context ctx = (Context) context;
            // The event key is three underscores followed by the f parameter, e.g. ___home when
            // getFParam returns home.
            PageStatCollector.getInstance(ctx).recordPageEvent("___" + routInfo.getFParam(),
                    "page_click", SystemClock.elapsedRealtime());
            MessageEvent moduleInfo = toModuleInfo(routInfo);
            if (null != moduleInfo) {
                return JumpUtils.open(ctx, moduleInfo);
            }
        }

        return false;
    }

    @Override
    public void injectExtPageJumper(final IInjectablePageRouter jumper) {
        if (jumper == null) {
            return;
        }

        JumpHandler handler = new JumpHandler() {
            @Override
            public Pair<Boolean, Boolean> handle(Context context, Intent intent,
                                               MessageEvent moduleInfo, Bundle bundle) {
                // A null RoutResult is returned as a null Pair; otherwise the pair holds whether
                // the route was handled and whether a page was already launched.
                RoutResult res = jumper.gotoPage(context,intent,toRoutInfo(moduleInfo));
                return null == res ? null
                        : new Pair<Boolean, Boolean>(res.isRoutInfoHandled(), res.isAlreadyLaunchPage());
            }

            @Override
            public Class<?> getPageClass() {
                return jumper.getPageIdDefineClass();
            }
        };

        JumpUtils.addHandler(handler);
    }

    @Override
    public int valueOf(int webType) {
        // Returns -1 when webType matches no LinkPageType, otherwise that type's own code.
        LinkPageType ret = LinkPageType.valueOf(webType);
        if (ret == null) {
            return -1;
        }
        return ret.getType();
    }

    public MessageEvent toModuleInfo(RoutInfo routInfo) {
        // Only page ids known to LinkPageType are converted; any other id yields null, so routTo
        // returns false.
        LinkPageType p = LinkPageType.valueOf(routInfo.getPageId());
        if (null == p) {
            return null;
        }

        MessageEvent ret = new MessageEvent(routInfo.getPageId());
        ret.fParam = routInfo.getFParam();
        ret.advParam = routInfo.getAdvParam();
        ret.title = routInfo.getTitle();
        ret.filterType = routInfo.getFilterType();
        ret.url = routInfo.getUrl();
        ret.checkDomain = routInfo.isCheckDomin();
        // RoutInfo types the bundle as Object; only an android Bundle is kept, and anything else
        // becomes null extras.
        ret.extras = (routInfo.getBundle() instanceof Bundle) ? (Bundle)routInfo.getBundle() : null;
        ret.minVersionCode = routInfo.getVersionCode();
        ret.updateTip = routInfo.getUpdateHint();
        ret.extraKey = routInfo.getExtraName();
        ret.extraValue = routInfo.getExtraValue();
        ret.bundleJson = routInfo.getBundleJsonStr();
        ret.fromBack = routInfo.isFromBack();
        ret.newTask = routInfo.isNeedSetNewTask;
        // Accessory data is merged first, so when flag 1 is set, a type key from that data is
        // overwritten with plugin.
        ret.getParams().putAll(routInfo.getAccessoryData());
        // flag 1 marks a plugin page
        if (routInfo.hasFlag(1)) {
            ret.getParams().put("type", "plugin");
        }
        return ret;
    }

    private RoutInfo toRoutInfo(MessageEvent moduleInfo){
        if (null == moduleInfo) return null;

        RoutInfo ret = new RoutInfo(moduleInfo.getType());

        ret.setFParam(moduleInfo.fParam);
        ret.setAdvParam(moduleInfo.advParam);
        ret.setTitle(moduleInfo.title);
        ret.setFilterType(moduleInfo.filterType);
        ret.setUrl(moduleInfo.url);
        ret.setCheckDomin(moduleInfo.checkDomain);
        ret.setBundle(moduleInfo.extras);
        ret.setVersionCode(moduleInfo.minVersionCode);
        ret.setUpdateHint(moduleInfo.updateTip);
        ret.setExtraName(moduleInfo.extraKey);
        ret.setExtraValue(moduleInfo.extraValue);
        ret.setBundleJsonStr(moduleInfo.bundleJson);
        ret.getAccessoryData().putAll(moduleInfo.getParams());

        // A type entry equal to plugin restores flag 1, the reverse of the marker set in
        // toModuleInfo; a value under type that is not a CharSequence throws ClassCastException at
        // the cast.
        if (moduleInfo.getParams() != null && TextUtils.equals((CharSequence) moduleInfo.getParams().get("type"), "plugin")) {
            ret.addFlag(1L);
        }


        return ret;
    }
}
