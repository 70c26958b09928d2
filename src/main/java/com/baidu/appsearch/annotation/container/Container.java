/*
 * Marks a container type with the name of a factory class, retained in class files only, not at
 * runtime.
 */
package com.baidu.appsearch.annotation.container;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 各类容器的注解，如热门、升级列表的容器
 *
 */
@Retention(RetentionPolicy.CLASS) 
@Target(ElementType.TYPE)
public @interface Container {
    String factoryClassName(); 
}
