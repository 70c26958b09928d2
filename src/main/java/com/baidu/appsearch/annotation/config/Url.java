/*
 * Tags a field with one required string value for network configuration, retained in class files
 * but not at runtime.
 */
package com.baidu.appsearch.annotation.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与网络有关的配置
 *
 */
@Documented 
@Retention(value=RetentionPolicy.CLASS)
@Target(value=ElementType.FIELD)
public @interface Url { 
	String value(); 
}
