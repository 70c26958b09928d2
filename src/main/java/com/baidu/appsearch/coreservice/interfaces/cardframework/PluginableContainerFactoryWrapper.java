/*
 * Wraps one container factory and, in plugin mode, filters what it hands out. A container is
 * dropped when its class loader differs from that of the info's data, or when it needs a newer
 * interface version than the host reports. A kept container that is a BaseContainer gets the
 * wrapper's Context. parseInfoFromJson applies the same version check and returns null in place of
 * info whose container is too new.
 */
package com.baidu.appsearch.coreservice.interfaces.cardframework;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

import org.json.JSONObject;

@Keep
public class PluginableContainerFactoryWrapper implements ContainerFactory {
    private ContainerFactory mFactory;
    private boolean mIsPlugin;
    private Context mContext;
    private String mFactoryName;

    public PluginableContainerFactoryWrapper(Object context, ContainerFactory factory, boolean isPlugin, String factoryName) {
        // The Object argument is cast to Context, so a non-Context value throws ClassCastException
        // here.
        mContext = (Context) context;
        mFactory = factory;
        mIsPlugin = isPlugin;
        mFactoryName = factoryName;
    }

    @Override
    public Containerable getContainerByType(ContainerInfo info) {
        Containerable containerable = mFactory.getContainerByType(info);
        if (mIsPlugin && containerable != null) {
            // A container is kept only when the same loader loaded it and the data it will show;
            // when the data is null this check is skipped.
            if (info.getData() != null && !info.getData().getClass().getClassLoader().equals(containerable.getClass().getClassLoader())) {
                containerable = null;
            }
            if (containerable != null) {
                if (containerable instanceof IVersionLimit) {
                    int interfaceVersion = ((IVersionLimit) containerable).getRequiredInterfaceVersion();
                    // Unlike the card wrapper, there is no fallback here: a container that is too
                    // new yields null.
                    if (CoreInterface.getFactory().getInterfaceVersion() < interfaceVersion) {
                        return null;
                    }
                }
                if (containerable instanceof BaseContainer) {
                    ((BaseContainer) containerable).setContext(mContext);
                }
            }
        }

        return containerable;
    }

    @Override
    public ContainerInfo parseInfoFromJson(JSONObject json) {
        ContainerInfo info = mFactory.parseInfoFromJson(json);
        if (mIsPlugin && info != null) {
            // This container is built only to read its required version and is then discarded; it
            // gets no Context and skips the class loader check.
            Containerable containerable = mFactory.getContainerByType(info);
            if (containerable instanceof IVersionLimit) {
                int interfaceVersion = ((IVersionLimit) containerable).getRequiredInterfaceVersion();
                if (CoreInterface.getFactory().getInterfaceVersion() < interfaceVersion) {
                    return null;
                }
            }
        }
        return info;
    }

    @Override
    public String getFactoryName() {
        return mFactoryName;
    }
}
