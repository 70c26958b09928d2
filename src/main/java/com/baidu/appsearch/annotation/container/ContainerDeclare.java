/*
 * Declares, on a field, a pair of classes, a container and an info type, retained in class files
 * only.
 */
package com.baidu.appsearch.annotation.container;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XXXInfo的注解，表明这个类可以创建某个类型的卡片
 *
 */
@Retention(RetentionPolicy.CLASS) 
@Target(ElementType.FIELD)
public @interface ContainerDeclare {
    Class container();
    Class info();
    
}
