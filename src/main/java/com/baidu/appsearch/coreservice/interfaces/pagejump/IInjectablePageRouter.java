/*
 * Declares a router that other modules inject: it names its page-id class and handles a RoutInfo
 * jump.
 */
package com.baidu.appsearch.coreservice.interfaces.pagejump;

import android.support.annotation.Keep;

/**
 * 被注入的用于处理其他模块页面的类
 *
 *
 */
@Keep
public interface IInjectablePageRouter {

    /**
     * 被注册为外部跳转处理者的Intent的类型　如:com.baidu.appsearch.module.Intent
     * 在注入时作为参数传入，key为getPageIdDefineClass
     * @return PageId　的类文件
     */
    Class<?> getPageIdDefineClass();

    /**
     * The returned RoutResult separates whether the info was handled from where it was handled.
     */
    RoutResult gotoPage(Object appContext, Object context, RoutInfo info);
}
