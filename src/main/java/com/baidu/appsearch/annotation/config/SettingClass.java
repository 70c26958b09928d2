package com.baidu.appsearch.annotation.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与AppSearch版本相关的属性设置标签
 *
 */
@Documented 
@Retention(value=RetentionPolicy.CLASS)
@Target(value={ElementType.TYPE})
public @interface SettingClass { 

}
