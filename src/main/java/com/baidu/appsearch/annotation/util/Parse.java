/*
 * Marks a type for parsing with an optional name and a location flag, both defaulted, retained in
 * class files only.
 */
package com.baidu.appsearch.annotation.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类解析注解
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Parse {
    String name() default "";
    public boolean needLocationInfo() default false;
}
