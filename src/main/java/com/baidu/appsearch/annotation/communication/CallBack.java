/*
 * Marks a type with one required string value; CLASS retention keeps it out of runtime reflection.
 */
package com.baidu.appsearch.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 透传方法注解
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface CallBack {
   String value();

}
