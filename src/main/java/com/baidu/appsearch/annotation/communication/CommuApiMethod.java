package com.baidu.appsearch.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通信框架的方法注解
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface CommuApiMethod {

}
