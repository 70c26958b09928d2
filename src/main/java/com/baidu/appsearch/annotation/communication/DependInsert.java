/*
 * Marks a field with an optional string value, empty by default, and keeps it readable through
 * runtime reflection.
 */
package com.baidu.appsearch.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表示依赖的类实例
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DependInsert {
    String value() default "";
}
