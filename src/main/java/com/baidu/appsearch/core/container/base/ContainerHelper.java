/*
 * Builds a whole container tree from a top container, collects every container into one list, and
 * then gives each container that same list as its dependencies. Dependencies are set only after
 * the full tree exists.
 */
package com.baidu.appsearch.core.container.base;

import android.support.annotation.Keep;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器管理辅助类
 */
@Keep
public final class ContainerHelper {
    // 容器集合
    private List<Containerable> mList = new ArrayList<>();

    /**
     * 私有化构造方法
     */
    private ContainerHelper() {
    }

    /**
     * 初始化容器
     * @param container 当前的容器
     * @param info  容器信息参数
     */
    public static void onCreate(Containerable container, ContainerInfo info) {
        ContainerHelper helper = new ContainerHelper();
        // 递归遍历所有的子容器
        helper.traversalChildren(container, info);
        // 将顶级容器加入到集合中
        helper.mList.add(container);
        // 设置依赖
        helper.setDependence();
    }

    /**
     * 递归遍历所有的子容器
     */
    private void traversalChildren(Containerable containerable, ContainerInfo info) {
        Pair<List<Containerable>, List<ContainerInfo>> pair
                = containerable.onCreate(info);
        if (null != pair) {
            List<Containerable> children = pair.first;
            List<ContainerInfo> infos = pair.second;
            // Children are added before recursing, so the list holds a node's children and then
            // their descendants depth first, with the top container appended last.
            mList.addAll(children);
            for (int i = 0; i < children.size(); i++) {
                // Infos are indexed in parallel with children, so the second list needs at least
                // as many entries as the first.
                traversalChildren(children.get(i), infos.get(i));
            }
        }
    }

    /**
     * 设置依赖
     */
    private void setDependence() {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setDependency(mList);
            }
        }
    }
}
