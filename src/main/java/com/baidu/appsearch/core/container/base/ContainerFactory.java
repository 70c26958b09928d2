/*
 * Contract for a pluggable factory that builds containers from info and parses info from JSON.
 */
package com.baidu.appsearch.core.container.base;

import org.json.JSONObject;

/**
 *创建和解析容器的factory
 */
public interface ContainerFactory {

    Containerable getContainerByType(ContainerInfo containerInfo);

    String getFactoryName();

    /**
      * 从jsonobject中解析出containerinfo
      */
    ContainerInfo parseInfoFromJson(JSONObject jsonObject);
}
