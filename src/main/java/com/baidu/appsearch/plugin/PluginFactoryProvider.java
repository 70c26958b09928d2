/*
 * Decides which card and container factories the core framework uses, depending on whether plugins
 * are enabled. When enabled, a factory already registered under the plugin name is returned.
 * Otherwise a new Distribute factory is wrapped in a Pluginable wrapper under either the plugin
 * name or the raw factory's own name. Constructing the provider also injects a MainLinkPageRouter
 * into the global page router.
 */
package com.baidu.appsearch.plugin;

import android.content.Context;

import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableContainerFactoryWrapper;
import com.baidu.appsearch.distribute.cardfactory.DistributeCardFactory;
import com.baidu.appsearch.distribute.container.DistributeContainerFactory;
import com.baidu.appsearch.util.MainLinkPageRouter;

/**
 * 插件化card factory
 * 如果插件化关闭, 不从factory contanier拿插件化的card factory
 * 插件化失效(不存在), 使用默认的card factory
 *
 */
public class PluginFactoryProvider implements CoreFactoryInstaller.FactoryProvider {
    /**
     * 是否启用插件
     */
    private boolean pluginEnabled;
    /**
     * 用于创建factory wrapper
     */
    private Context context;
    /**
     * Identifier reported by getFactoryId when plugins are enabled. When they are disabled, -1 is
     * reported instead.
     */
    private final long factoryId = 1L;


    /**
     * @param env 如果有插件, 则代表样式的环境
     */
    public PluginFactoryProvider(Context env, boolean pluginEnabled) {
        this.context = env;
        this.pluginEnabled = pluginEnabled;
        // Side effect of construction: each new provider injects another router built with the
        // same plugin flag.
        CoreInterface.getFactory().getPageRouter().injectExtPageJumper(new MainLinkPageRouter(pluginEnabled));
    }

    @Override
    public ICardFactory getCardFactory() {
        // The registry is consulted only when plugins are on. If plugins are off, or no factory is
        // registered under the name, a new wrapped factory is built on each call.
        if (pluginEnabled) {
            ICardFactory fetchPluginFactory = CardFactoryWrapper.getInstance().getFactoryByName(
                    "main_card_factory_plugin");
            if (fetchPluginFactory != null) {
                return fetchPluginFactory;
            }
        }
        ICardFactory rawFactory = new DistributeCardFactory();
        // For example, with plugins on the wrapper is named main_card_factory_plugin. With plugins
        // off it takes DistributeCardFactory's own name.
        String factoryName = (pluginEnabled) ? "main_card_factory_plugin" :
                rawFactory.getFactoryName();
        return new PluginableCardFactoryWrapper(context, rawFactory, pluginEnabled, factoryName);
    }

    @Override
    public ContainerFactory getContainerFactory() {
        // Mirrors getCardFactory: a registered main_container_factory_plugin wins, and a new
        // wrapper is built otherwise.
        if (pluginEnabled) {
            ContainerFactory frameworkContainer = ContainerFactoryRegistry.getInstance().findFactory(
                    "main_container_factory_plugin");

            if (frameworkContainer != null) {
                return frameworkContainer;
            }
        }
        ContainerFactory rawFactory = new DistributeContainerFactory();

        String factoryName = (pluginEnabled) ? "main_container_factory_plugin" :
                rawFactory.getFactoryName();
        return new PluginableContainerFactoryWrapper(context, rawFactory, pluginEnabled, factoryName);
    }

    @Override
    public long getFactoryId() {
        // For example, it returns 1 when plugins are enabled and -1 when they are disabled.
        return (pluginEnabled) ? factoryId : -1;
    }
}
