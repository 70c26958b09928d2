/*
 * Serializable container parameters, mapped by @ParseField to the JSON keys type, data and f.
 * Factories build containers by the type, which also becomes the BaseContainer id, and
 * BaseContainer returns the from value as its page statistic key.
 */
package com.baidu.appsearch.core.container.base;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;

import java.io.Serializable;

/**
 * 容器固定的组件参数
 */
@Keep
@Parse(name = "ContainerInfo")
public class ContainerInfo implements Serializable {

    /**
     * 容器类型
     */
    @ParseField(key = "type")
    private int mType;

    /**
     * 容器数据
     */
    @ParseField(key = "data")
    public Object mData;
    /**
     * 容器入口来源
     */
    @ParseField(key = "f")
    public String mFrom;

    /**
     * 获取容器类型
     * @return 返回容器类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 获取容器数据
     * @return 返回容器数据
     */
    public Object getData() {
        return mData;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setData(Object data) {
        mData = data;
    }
}
