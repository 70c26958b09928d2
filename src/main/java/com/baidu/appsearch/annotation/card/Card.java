package com.baidu.appsearch.annotation.card;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xxxCard注解，用于定解这个接口请求过来的数据怎么创建相应地卡片
 *
 */
@Retention(RetentionPolicy.CLASS) 
@Target(ElementType.TYPE)
public @interface Card {
    /**
     * 返回与这个Card configurator 配合工作的ItemProcessFactory的类名
     */
    String factoryClassName(); 
}
