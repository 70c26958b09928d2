package com.baidu.appsearch.annotation.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ParseCheck注解,用于注释一个公有方法的解析后检查
 * 带此注解的方法必须满足：
 * 1）公有方法，且是非静态的；
 * 2）有且只有一个boolean类型的参数
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface ParseCheck {
}
