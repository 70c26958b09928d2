/*
 * Declares, on a field, a card's entity and creator classes, two flags and a view-cache count,
 * retained in class files but not at runtime.
 */
package com.baidu.appsearch.annotation.card;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XXXCard的注解，表明这个类是一个卡片，加了相关的对应关系
 *
 */
@Retention(RetentionPolicy.CLASS) 
@Target(ElementType.FIELD)
public @interface CardDeclare {
    boolean needLocationInfo() default false;
    boolean needParse() default false;
    Class entity();
    Class creator();
    int maxCachedViews() default 1;
}
