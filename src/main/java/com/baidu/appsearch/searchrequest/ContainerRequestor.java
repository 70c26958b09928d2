/*
 * Turns a response's "data" object into a container: the shared registry first parses it into a
 * ContainerInfo, then builds a container from that info. ContainerHelper.onCreate then runs on the
 * container before getContainer can return it.
 */
package com.baidu.appsearch.searchrequest;

import android.content.Context;

import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerHelper;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.requestor.BaseRequestor;

import org.json.JSONObject;

public class ContainerRequestor extends BaseRequestor {
    private Containerable container;

    public ContainerRequestor(final Context context, final String url) {
        super(context, url);
    }

    @Override
    protected synchronized void parseData(JSONObject data) {
        // optJSONObject returns null when "data" is absent or is not an object; the registry
        // receives that null unchanged.
        ContainerInfo info = ContainerFactoryRegistry.getInstance().parseContainerInfo(data.optJSONObject("data"));
        container = ContainerFactoryRegistry.getInstance().createContainer(info);
        // Runs after createContainer, so the creation callback sees the container that
        // getContainer will later return.
        ContainerHelper.onCreate(container, info);
    }
    
    /**
     * Null until a response has been parsed.
     */
    public Containerable getContainer() {
        return container;
    }
}
