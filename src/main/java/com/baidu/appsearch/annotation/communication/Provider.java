/*
 * Marks a type with an array of string values; CLASS retention leaves it unreadable by runtime
 * reflection.
 */
package com.baidu.appsearch.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 提供与Web方交互的API
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Provider {
    String[] value();
}
