/*
 * Wraps one list entry with its type, an arbitrary data object, sub-decoration strings, sibling
 * fragment info and a first-show flag. The flag starts true; setIsShowed clears it and resetState
 * restores it. canCacheData tells whether mItemData could go through an Externalizable stream,
 * while this class's own readExternal and writeExternal read and write nothing.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;

import com.baidu.appsearch.fragments.FragmentSiblingInfo;
import com.baidu.appsearch.fragments.FragmentSiblingInfo.SiblingInfoProvider;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * A generic item information of list.
 */
@Keep
public class CommonItemInfo implements SiblingInfoProvider, Externalizable {
    private static final long serialVersionUID = 13453623434L;

    // Item types
    public static final int TYPE_NONE = 0;

    /**
     * 首次展示标志
     */
    private boolean mIsFirstShow = true;

    /**
     * 主页信息子节点
     */
    private List<String> mSubDecos;

    /**
     * 主页项类型
     */
    private int mItemType = TYPE_NONE;

    /**
     * item data
     */
    private Object mItemData = null;

    private FragmentSiblingInfo mSiblingInfo;

    // Additional information types
    /**
     * 附加信息为完整页面
     */
    public static final int ADDITIONAL_TYPE_PAGE = -1;


    /**
     * Externalizable needs this constructor to recreate instances; it sets the type to TYPE_NONE.
     */
    public CommonItemInfo() {
        this(TYPE_NONE);
    }

    public CommonItemInfo(int type) {
        mItemType = type;
    }

    public boolean isFirstShow() {
        return mIsFirstShow;
    }

    public void setIsShowed() {
        this.mIsFirstShow = false;
    }

    public void resetState() {
        mIsFirstShow = true;
    }

    public Object getItemData() {
        return mItemData;
    }

    public void setItemData(Object itemData) {
        this.mItemData = itemData;
    }

    /**
     * Private, so outside code sets the type only through the constructor.
     */
    private void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public int getType() {
        return mItemType;
    }

    /**
     * Returns the list passed to setSubDecos, not a copy; it is null until set.
     */
    public List<String> getSusDecos() {
        return mSubDecos;
    }

    public void setSubDecos(List<String> subDecos) {
        this.mSubDecos = subDecos;
    }
    @Override
    public FragmentSiblingInfo getSiblingInfo() {
        return mSiblingInfo;
    }
    @Override
    public void setSiblingInfo(FragmentSiblingInfo siblingInfo) {
        this.mSiblingInfo = siblingInfo;
    }

    /**
     * 判断数据是否可以缓存
     * 
     * @return 当mItemData为空或者实现了Externalizable时返回true，否则返回false
     */
    public boolean canCacheData() {
        if (mItemData == null) {
            return true;
        }
        if (mItemData instanceof Externalizable) {
            return true;
        }
        return false;
    }

    /**
     * Reads nothing, so a deserialized instance keeps the constructor defaults: TYPE_NONE, no
     * data, no sub-decorations, and first-show true.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    }

    /**
     * Writes nothing; none of the item's fields reach the stream.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    }
}
