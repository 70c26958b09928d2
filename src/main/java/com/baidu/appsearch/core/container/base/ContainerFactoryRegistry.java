/*
 * Process-wide registry holding an ordered list of container factories, which are asked in order
 * to build containers or parse container info. The first factory that gives a non-null result
 * wins, so registration order decides precedence. createContainers builds a batch and prunes the
 * input list so it stays aligned with the result.
 */
package com.baidu.appsearch.core.container.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContainerFactoryRegistry {

    private ArrayList<ContainerFactory> factories = new ArrayList<ContainerFactory>();

    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private volatile static ContainerFactoryRegistry instance;

    /**
     * 获取ContainerFactoryRegistry单例
     */
    public static ContainerFactoryRegistry getInstance() {
        if (instance == null) {
            synchronized (ContainerFactoryRegistry.class) {
                if (instance == null) {
                    instance = new ContainerFactoryRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * @param factory 注册的ContainerFactory
     * @param priority factory优先级：值大于0，则添加到队列头部；其他，添加到队列尾部；
     */
    public void registerFactory(ContainerFactory factory, long priority) {
        if (factory == null) {
            return;
        }
        // Only the sign of the priority counts. Any positive value goes to the front, so a later
        // positive registration comes before an earlier one: registering A with 5 and then B with
        // 1 gives the order B, A.
        if (priority > 0) {
            factories.add(0, factory);
        } else {
            factories.add(factory);
        }
    }

    /**
     * 找到相对应的ContainerFactory
     * @param factoryName factory名称
     * @return 对应的factory，没有则返回null
     */
    public ContainerFactory findFactory(String factoryName) {
        for (ContainerFactory factory : factories) {
            // TextUtils.equals treats two nulls as equal, so a null name matches a factory whose
            // name is null.
            if (TextUtils.equals(factoryName, factory.getFactoryName())) {
                return factory;
            }
        }
        return null;
    }

    /**
     * 根据不同类型创建不同容器
     * @param info 容器的信息
     * @return 创建的容器，没有则返回null
     */
    public Containerable createContainer(@NonNull ContainerInfo info) {
        for (ContainerFactory factory : factories) {
            Containerable containerable = factory.getContainerByType(info);
            if (containerable != null) {
                if (containerable instanceof BaseContainer) {
                    ((BaseContainer)containerable).mContainerId = info.getType();
                }
                return containerable;
            }
        }
        return null;
    }

    /**
     * 创建一系列容器，无法创建的容器信息会从列表中移除
     * @param list 容器信息列表
     * @return 创建的容器列表
     */
    public List<Containerable> createContainers(List<ContainerInfo> list) {
        List<Containerable> containers = new ArrayList<Containerable>(
                list.size());
        // Walking backwards means removing index i leaves the unvisited indices unchanged.
        // Inserting at the front keeps results in input order, so containers.get(k) pairs with
        // list.get(k). For example, with a, b, c where b fails, the list becomes a, c and the
        // containers are A, C.
        for (int i = list.size() - 1; i >= 0; i--) {
            Containerable container = createContainer(list.get(i));
            if (container == null) {
                list.remove(i);
            } else {
                containers.add(0, container);
            }
        }

        return containers;
    }

    public ContainerInfo parseContainerInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ContainerInfo containerInfo = null;

        for (ContainerFactory factory : factories) {
            containerInfo = factory.parseInfoFromJson(jsonObject);
            if (containerInfo != null) {
                break;
            }
        }
        return containerInfo;
    }
}
