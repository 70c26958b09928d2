/*
 * Turns a Bundle request into a call on the right handler by reading its "uri" entry and routing
 * on the URI host. A host equal to this app's package name goes to CallBinderManager's dispatch.
 * Any other host is looked up in the dispatcher from AppResources, and that handler's call gets
 * the same Bundle and callback. registerClient only stores the client binder; sendBundle does not
 * read it.
 */
package com.baidu.appsearch.fork.host.api;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.aidl.ClientBinder;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.api.CallBinderManager;

import java.net.URI;

/**
 * 处理外部传递过来的请求，按URI的host分发
 */
class ApiCallHandler extends ServerBinder.Stub {

    // 注册进来的ClientBinder
    private ClientBinder callbackBinder;
    private Context context;

    public ApiCallHandler(Context ctx) {
        this.context = ctx;
    }

    /**
     * An empty or null host never counts as self, so such requests take the other branch.
     */
    private boolean isSelfHost(String host) {
        return !TextUtils.isEmpty(host) && host.equals(context.getPackageName());
    }

    /**
     * Returns null instead of throwing when the string is not a valid URI, for example one
     * containing a space; new URI(null) throws NullPointerException, which is also caught here.
     */
    private static URI parseUri(String uri) {

        try {
            return new URI(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void registerClient(ClientBinder _arg) throws RemoteException {
        this.callbackBinder = _arg;
    }

    /**
     * 按URI的host分发请求：host为本应用包名时在本地处理，否则交给host对应的组件处理
     *
     * @param data     请求包
     * @param callback 处理结果的回调
     * @return 返回值
     */
    @Override
    public Bundle sendBundle(final Bundle data, final Callback2 callback) throws RemoteException {


        // data must not be null; a missing "uri" entry ends up as a null URI and the
        // RemoteException below.
        URI apiUri = parseUri(data.getString("uri"));
        if (apiUri == null) {
            throw new RemoteException("parse uri excepiton.  apiUri:" + apiUri);
        }


        final String host = apiUri.getHost();

        if (isSelfHost(host)) {
            return CallBinderManager.getInstance().dispatch(data, callback);
        } else {
            // Whatever Bundle the host's handler gives back is returned to the caller unchanged.
            return AppResources.getDispatcher(context).getHandler(host).call(data, callback);
        }

    }

}
