/*
 * Fallback factory answering to the name CoreContainerFactory. It builds no container and parses
 * no info, so the registry moves on to the other factories.
 */
package com.baidu.appsearch.core.container.base;

import org.json.JSONObject;

/**
 * 默认的ContainerFactory，不创建任何容器
 */
public class DefaultContainerFactory implements ContainerFactory {
    @Override
    public Containerable getContainerByType(ContainerInfo containerInfo) {
        containerInfo.getType();
        return null;
    }

    @Override
    public String getFactoryName() {
        return "CoreContainerFactory";
    }

    @Override
    public ContainerInfo parseInfoFromJson(JSONObject jsonObject) {
        return null;
    }
}
