package com.baidu.appsearch.coreservice.interfaces.pagejump;

import android.support.annotation.Keep;

/**
 * 内部模块页面路由类
 *
 *
 */
@Keep
public interface IPageRouter {

    /**
     * 通过webType获取页面ID
     * @return PageId
     */
    int valueOf(int webType);

    /**
     * 跳转页面分发器
     * @param context 上下文
     * @param info 页面信息容器
     */
    boolean routTo(Object context, RoutInfo info);

    /**
     * 注入一个外部模块页面跳转辅助类
     * @param jumper 注入辅助类
     */
    void injectExtPageJumper(IInjectablePageRouter jumper);
}
