/*
 * Supplies this module's card factory and container factory. Each is either a factory already
 * registered under a plugin name or a freshly built one wrapped for the framework. In plugin mode
 * both getters first look up the registered factory and return it if found. Otherwise they wrap a
 * new CardStoreCardFactory or CardStoreContainerFactory, labelled with the plugin name in plugin
 * mode or with the factory's own name outside it.
 */
package com.baidu.appsearch.cardstore;

import android.content.Context;

import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableContainerFactoryWrapper;

/**
 * 用以注册主流程的工厂提供者
 */
public class CardStoreFactoryProvider implements CoreFactoryInstaller.FactoryProvider {

    private Context context;
    private boolean pluginMode;

    /**
     * Reported by getFactoryId only in plugin mode.
     */
    private final long apiVersion = 1;

    public CardStoreFactoryProvider(Context context, boolean pluginMode) {
        this.context = context;
        this.pluginMode = pluginMode;
    }

    @Override
    public ICardFactory getCardFactory() {
        //插件模式下,先去获取一个已注册的工厂
        if (pluginMode) {
            // Lookup by a fixed name; a null result falls through to building and wrapping a new
            // factory.
            ICardFactory factory = CardFactoryWrapper.getInstance().getFactoryByName("cardstore_card_factory_plugin");
            //找到工厂,则返回
            if (factory != null) {
                return factory;
            }
        }

        // The new factory is always wrapped, and the wrapper receives the mode and a description
        // that depends on it.
        ICardFactory factory = new CardStoreCardFactory();
        String expireDesc;
        if (pluginMode) {
            expireDesc = "cardstore_card_factory_plugin";
        } else {
            expireDesc = factory.getFactoryName();
        }
        return new PluginableCardFactoryWrapper(context, factory, pluginMode, expireDesc);
    }

    @Override
    public ContainerFactory getContainerFactory() {
        //插件模式下,则去找注册的工厂
        if (pluginMode) {
            // Same pattern as getCardFactory, using the container registry and the container
            // plugin name.
            ContainerFactory factory = ContainerFactoryRegistry.getInstance().findFactory("cardstore_container_factory_plugin");
            if (factory != null) {
                return factory;
            }
        }
        CardStoreContainerFactory cardStoreContainerFactory =new CardStoreContainerFactory();
        String expireDesc;
        if (pluginMode) {
            expireDesc = "cardstore_container_factory_plugin";
        } else {
            expireDesc = cardStoreContainerFactory.getFactoryName();
        }
        return new PluginableContainerFactoryWrapper(context,cardStoreContainerFactory , pluginMode, expireDesc);
    }

    /**
     * Gives 1 in plugin mode and -1 otherwise, so the id tells the two modes apart.
     */
    @Override
    public long getFactoryId() {
        //插件模式下返回 apiVersion,正常模式下返回 -1
        return pluginMode ? apiVersion : -1;
    }
}
