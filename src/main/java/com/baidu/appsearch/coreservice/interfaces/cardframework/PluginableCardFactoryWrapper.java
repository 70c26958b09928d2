/*
 * Wraps one card factory. When built in plugin mode, it checks each creator it hands out against
 * the host's interface version and gives the creator the wrapper's Context. Parsing and
 * recycled-view setup pass straight to the wrapped factory, and the factory name is the one given
 * at construction.
 */
package com.baidu.appsearch.coreservice.interfaces.cardframework;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;

import org.json.JSONObject;

@Keep
public class PluginableCardFactoryWrapper implements ICardFactory {
    private ICardFactory mFactory;
    private boolean mIsUsePlugin;
    private Context mContext;
    private String mFactoryName;

    public PluginableCardFactoryWrapper(Object context, ICardFactory factory, boolean isUsePlugin, String factoryName) {
        mFactory = factory;
        mIsUsePlugin = isUsePlugin;
        mFactoryName = factoryName;
        // The context argument is cast to Context here, so an argument of another type fails with
        // ClassCastException at construction.
        mContext = (Context) context;
    }

    @Override
    public BaseCardCreator getCreatorByViewType(int viewType) {
        BaseCardCreator creator = mFactory.getCreatorByViewType(viewType);
        // Outside plugin mode, or when the wrapped factory finds no creator, its result is
        // returned untouched.
        if (mIsUsePlugin && creator != null) {
            if (creator instanceof IVersionLimit) {
                int interfaceVersion = ((IVersionLimit) creator).getRequiredInterfaceVersion();
                // A creator that needs a newer interface than the host reports, e.g. requiring 5
                // when the host gives 4, is swapped for the singleton's creator for view type -2,
                // and that replacement does not get the Context set.
                if (CoreInterface.getFactory().getInterfaceVersion() < interfaceVersion) {
                    creator = CardFactoryWrapper.getInstance().getCreatorByViewType(-2);
                } else {
                    creator.setContext(mContext);
                }
            } else {
                creator.setContext(mContext);
            }
        }
        return creator;
    }

    @Override
    public CommonItemInfo parseItemFromJson(JSONObject jsonObject, String mapTag) {
        return mFactory.parseItemFromJson(jsonObject, mapTag);
    }

    @Override
    public void initMaxRecycledViews() {
        mFactory.initMaxRecycledViews();
    }

    @Override
    public String getFactoryName() {
        return mFactoryName;
    }
}
