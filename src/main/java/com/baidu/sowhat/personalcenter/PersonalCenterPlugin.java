/*
 * Supplies the personal-center card and container factories to the core factory installer, and at
 * construction registers a page jumper with the core page router. In plugin mode each getter first
 * returns a factory already found under the plugin name. Only when none is found does it build a
 * new factory and wrap it under that name. Outside plugin mode it always wraps a fresh factory
 * under the factory's own name, and the factory id tells the two modes apart.
 */
package com.baidu.sowhat.personalcenter;

import android.content.Context;

import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableContainerFactoryWrapper;
import com.baidu.appsearch.personalcenter.card.PersonCenterCardFactory;
import com.baidu.appsearch.personalcenter.util.PCenterPageRouter;

public class PersonalCenterPlugin implements CoreFactoryInstaller.FactoryProvider {

    /**
     * Decides whether factories are looked up and named under the plugin names or the factories'
     * own names, and which id getFactoryId reports.
     */
    private boolean pluginMode;
    private Context context;
    private final long version = 1;

    public PersonalCenterPlugin(Context context, boolean pluginMode) {
        this.context = context;
        this.pluginMode = pluginMode;

        // Every construction injects a new PCenterPageRouter, in the same mode, into the shared
        // core page router.
        CoreInterface.getFactory().getPageRouter().injectExtPageJumper(new PCenterPageRouter(pluginMode));
    }

    @Override
    public com.baidu.appsearch.core.card.base.ICardFactory getCardFactory() {

        ICardFactory cardFactory;
        if (pluginMode) {
            // In plugin mode a card factory already found under the plugin name is returned as is,
            // so repeated calls do not wrap another new instance.
            cardFactory = CardFactoryWrapper.getInstance().getFactoryByName("personal_card_factory_plugin");
            if (cardFactory != null) {
                return cardFactory;
            }
        }

        cardFactory = new PersonCenterCardFactory();
        // The wrapper is named personal_card_factory_plugin in plugin mode and otherwise carries
        // the wrapped factory's own name.
        String name = pluginMode ? "personal_card_factory_plugin" : cardFactory.getFactoryName();
        return new PluginableCardFactoryWrapper(context, cardFactory, pluginMode, name);
    }

    @Override
    public com.baidu.appsearch.core.container.base.ContainerFactory getContainerFactory() {

        ContainerFactory containerFactory;
        if (pluginMode) {
            // Same reuse rule as getCardFactory, looked up in the container factory registry under
            // the container plugin name.
            containerFactory = ContainerFactoryRegistry.getInstance().findFactory("personal_container_factory_plugin");
            if (containerFactory != null) {
                return containerFactory;
            }
        }
        containerFactory = new com.baidu.appsearch.personalcenter.container.PersonalCenterContainerFactory();
        String name = pluginMode ? "personal_container_factory_plugin" : containerFactory.getFactoryName();
        return new PluginableContainerFactoryWrapper(context, containerFactory, pluginMode, name);
    }

    @Override
    public long getFactoryId() {
        // Reports 1 in plugin mode and -1 otherwise.
        return pluginMode ? 1 : -1;
    }
}
