/*
 * Holds the card wrapper singleton's sub-factory list as it stands at creation and answers creator
 * and item lookups by asking each factory in list order, returning the first non-null result. At
 * construction it also picks the first factory whose name equals the requested name, and
 * hasPluginCardFacory and getCardPluginVersion report on that factory. initMaxRecycledViews always
 * throws a RuntimeException.
 */
package com.baidu.appsearch.coreservice.interfaces.cardframework;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.List;

import org.json.JSONObject;

@Keep
public final class PluginableCardFactorySnap implements ICardFactory {
    private List<ICardFactory> mFactories;
    private ICardFactory mPluginCardFactory;

    public static PluginableCardFactorySnap generateSnap(String factoryname) {
        return new PluginableCardFactorySnap(CardFactoryWrapper.getInstance().getCurSubFactories(), factoryname);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null name matches a factory whose name is
     * also null; with no match the plugin factory stays null.
     */
    private PluginableCardFactorySnap(List<ICardFactory> factories, String factoryname) {
        mFactories = factories;
        for (ICardFactory factory : mFactories) {
            if (TextUtils.equals(factoryname, factory.getFactoryName())) {
                mPluginCardFactory = factory;
                break;
            }
        }
    }

    public boolean hasPluginCardFacory() {
        return mPluginCardFactory != null;
    }

    /**
     * Returns -1 when no factory matched the name; otherwise the wrapper singleton supplies the
     * version of the matched factory.
     */
    public long getCardPluginVersion() {
        if (mPluginCardFactory != null) {
            return CardFactoryWrapper.getInstance().getFactoryVersion(mPluginCardFactory);
        } else {
            return -1;
        }
    }

    @Override
    public String getFactoryName() {
        return "PluginableCardFactorySnap";
    }

    @Override
    public BaseCardCreator getCreatorByViewType(int viewType) {
        BaseCardCreator creator = null;
        // The first non-null creator wins, so list order decides between factories that share a
        // view type; an empty list gives null.
        for (ICardFactory factory : mFactories) {
            creator = factory.getCreatorByViewType(viewType);
            if (creator != null) break;
        }
        return creator;
    }

    @Override
    public CommonItemInfo parseItemFromJson(JSONObject json, String factoryname) {
        CommonItemInfo itemInfo = null;
        // Each factory gets the same json and name; the search stops at the first factory that
        // parses an item.
        for (ICardFactory factory : mFactories) {
            itemInfo = factory.parseItemFromJson(json, factoryname);
            if (itemInfo != null) {
                break;
            }
        }
        return itemInfo;
    }

    @Override
    public void initMaxRecycledViews() {
        throw new RuntimeException("this is a cardFactory snapphoto, don't call this method");
    }
}
