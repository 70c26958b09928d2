/*
 * Supplies core card and container factories to CoreFactoryInstaller under factory id -1, and
 * registers the default jump handler when it is built.
 */
package com.baidu.appsearch.startup;

import android.content.Context;

import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.core.card.base.CoreCardFactory;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.DefaultContainerFactory;
import com.baidu.appsearch.util.DefaultJumpHandler;
import com.baidu.appsearch.util.JumpUtils;

public class CardFactoryProvider implements CoreFactoryInstaller.FactoryProvider {

    private Context context;

    /**
     * Each construction passes a new DefaultJumpHandler to JumpUtils.addHandler;
     * onApplicationCreate builds one provider per main-process start.
     */
    public CardFactoryProvider(Context context) {
        this.context = context;
        JumpUtils.addHandler(new DefaultJumpHandler());
    }

    @Override
    public ICardFactory getCardFactory() {
        // A new factory is built on every call, as is the container factory below.
        return new CoreCardFactory();
    }

    @Override
    public ContainerFactory getContainerFactory() {
        return new DefaultContainerFactory();
    }

    @Override
    public long getFactoryId() {
        return -1;
    }

}
