/*
 * Runtime-retained field annotation naming a container parameter and whether it is enabled.
 */
package com.baidu.appsearch.core.container.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注容器参数字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContainerField {
    String name();

    boolean enabled();
}
