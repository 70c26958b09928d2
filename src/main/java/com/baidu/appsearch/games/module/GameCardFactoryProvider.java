/*
 * Supplies the game card and container factories to CoreFactoryInstaller in either host or plugin
 * mode. In plugin mode it first looks up factories already registered under fixed plugin names and
 * returns them if found. Otherwise it builds a new GameCardFactory or GameContainerFactory inside
 * a pluginable wrapper, named with the plugin name or the factory's own name. The constructor also
 * injects a GameShotPageRouter into the page router, so every new instance adds a jumper.
 */
package com.baidu.appsearch.games.module;

import android.content.Context;

import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableContainerFactoryWrapper;
import com.baidu.appsearch.games.card2.GameCardFactory;
import com.baidu.appsearch.games.container.GameContainerFactory;
import com.baidu.appsearch.games.utils.GameShotPageRouter;

public class GameCardFactoryProvider implements CoreFactoryInstaller.FactoryProvider {

    private Context context;

    private boolean isPlugin;

    private final long typeId = 1;

    public GameCardFactoryProvider(Context context, boolean isPlugin) {
        this.context = context;
        this.isPlugin = isPlugin;
        // Side effect of construction: every new provider injects another page jumper, built with
        // the same plugin flag.
        CoreInterface.getFactory().getPageRouter().injectExtPageJumper(new GameShotPageRouter(isPlugin));
    }

    @Override
    public ICardFactory getCardFactory() {
        if (isPlugin) {
            // Reuses a card factory already known to CardFactoryWrapper under the plugin name,
            // instead of building a second wrapper.
            ICardFactory cardFactoryPlugin = CardFactoryWrapper.getInstance().getFactoryByName("gamemodule_card_factory_plugin");
            if (cardFactoryPlugin != null) {
                return cardFactoryPlugin;
            }
        }
        ICardFactory factory = new GameCardFactory();
        // With isPlugin true the wrapper gets "gamemodule_card_factory_plugin", the same name the
        // lookup above uses; with false it keeps GameCardFactory's own name.
        String factoryName = isPlugin ? "gamemodule_card_factory_plugin" : factory.getFactoryName();
        return new PluginableCardFactoryWrapper(context, factory, isPlugin, factoryName);
    }

    @Override
    public ContainerFactory getContainerFactory() {
        if (isPlugin) {
            ContainerFactory containerFactoryPlugin = ContainerFactoryRegistry.getInstance().findFactory("gamemodule_container_factory_plugin");
            if (containerFactoryPlugin != null) {
                return containerFactoryPlugin;
            }
        }
        ContainerFactory factory = new GameContainerFactory();
        // Same naming rule as the card factory, using the container plugin name that findFactory
        // queries above.
        String factoryName = isPlugin ? "gamemodule_container_factory_plugin" : factory.getFactoryName();
        return new PluginableContainerFactoryWrapper(context, factory, isPlugin, factoryName);
    }

    @Override
    public long getFactoryId() {
        // Plugin mode reports id 1 and host mode reports -1.
        return isPlugin ? 1 : -1;
    }
}
