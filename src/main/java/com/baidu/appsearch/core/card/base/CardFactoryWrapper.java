/*
 * Shared registry of card factories. Each creator lookup or JSON item parse asks the registered
 * factories in list order and returns the first non-null answer. Factories given a positive
 * version go to the front and their version is kept, so they are asked before earlier ones; others
 * go to the end.
 */
package com.baidu.appsearch.core.card.base;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

@Keep
public class CardFactoryWrapper {
    /**
     * Created lazily with double-checked locking; volatile makes the published instance fully
     * visible to other threads.
     */
    private static volatile CardFactoryWrapper sInstance = null;
    private static final boolean DEBUG = false;

    private List<ICardFactory> mFactories;
    private HashMap<ICardFactory, Long> mFactoryVersions;

    public static CardFactoryWrapper getInstance() {
        if (sInstance == null) {
            synchronized (CardFactoryWrapper.class) {
                if (sInstance == null) {
                    sInstance = new CardFactoryWrapper();
                }
            }
        }
        return sInstance;
    }
    public CardFactoryWrapper() {
        // A copy-on-write list lets lookups iterate while factories are being injected.
        mFactories = new CopyOnWriteArrayList<ICardFactory>();
        mFactoryVersions = new HashMap<ICardFactory, Long>();
    }

    public List<ICardFactory> getCurSubFactories() {
        // Returns a copy, so callers may change it without touching the registry.
        List<ICardFactory> ret = new ArrayList<ICardFactory>(mFactories.size());
        for (ICardFactory f : mFactories) {
            ret.add(f);
        }
        return ret;
    }

    public void injectFactory(ICardFactory factory) {
        injectFactory(factory, -1);
    }

    public void injectFactory(ICardFactory factory, long version) {
        if (factory != null) {
            // Example: injecting A with version 3 after B gives the order A, B, and injecting C
            // without a version then gives A, B, C. Each injected factory sets up its
            // recycled-view limits right away.
            if (version > 0) {
                mFactoryVersions.put(factory, version);
                mFactories.add(0, factory);
            } else {
                mFactories.add(factory);
            }
            factory.initMaxRecycledViews();
        }
    }

    public ICardFactory getFactoryByName(String className) {
        for (ICardFactory factory : mFactories) {
            if (TextUtils.equals(className, factory.getFactoryName())) {
                return factory;
            }
        }

        return null;
    }

    public long getFactoryVersion(ICardFactory factory) {
        Long l = mFactoryVersions.get(factory);
        // Factories injected without a positive version report -1.
        return l == null ? -1 : l;
    }

    public BaseCardCreator getCreatorByViewType(int viewType) {
        BaseCardCreator creator = null;
        for (ICardFactory factory : mFactories) {
            creator = factory.getCreatorByViewType(viewType);
            if (creator != null) {
                break;
            }
        }

        return creator;
    }

    public CommonItemInfo parseItemFromJson(JSONObject jo, String tag) {
        CommonItemInfo itemInfo = null;
        for (ICardFactory factory : mFactories) {
            itemInfo = factory.parseItemFromJson(jo, tag);
            if (itemInfo != null) {
                break;
            }
        }
        return itemInfo;
    }

    /**
     * A creator loaded by a different class loader than this class counts as coming from the card
     * store plugin; null does not.
     */
    public boolean isCreatorCreatedFromCardStorePlugin(BaseCardCreator creator) {
        return
                creator != null && !
                        getClass().getClassLoader().equals(creator.getClass().getClassLoader());
    }
}
