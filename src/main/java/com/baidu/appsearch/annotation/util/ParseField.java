/*
 * Marks a field for parsing with a required key and an optional default-value string that is empty
 * unless given.
 */
package com.baidu.appsearch.annotation.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段解析注解
 *
 */
@Inherited
@Retention(RetentionPolicy.CLASS) 
@Target({ElementType.FIELD}) 
public @interface ParseField {
    String key();
    String defaultValue() default "";
}
