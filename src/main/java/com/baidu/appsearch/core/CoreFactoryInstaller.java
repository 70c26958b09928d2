package com.baidu.appsearch.core;

import android.support.annotation.Keep;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;

/**
 * 安装卡片工厂与容器工厂：工厂id大于0的排在已有工厂之前
 */
@Keep
public final class CoreFactoryInstaller {

    private CoreFactoryInstaller() {
    }

    /**
     * 工厂提供者
     */
    @Keep
    public interface FactoryProvider {
        ICardFactory getCardFactory();

        ContainerFactory getContainerFactory();

        long getFactoryId();
    }

    /**
     * A null provider is ignored. getFactoryId is read once per registry, so both registries get
     * the same id only if the provider returns a stable value.
     */
    public static void install(FactoryProvider provider) {
        if (provider == null) {
            return;
        }
        CardFactoryWrapper.getInstance().injectFactory(provider.getCardFactory(), provider.getFactoryId());
        ContainerFactoryRegistry.getInstance().registerFactory(provider.getContainerFactory(),
                provider.getFactoryId());
    }
}
