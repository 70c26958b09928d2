/*
 * Reads the system HTTP proxy host and port, choosing the Android API by SDK level. Below Jelly
 * Bean it uses the context-based getters, and from Jelly Bean MR1 on it uses the default getters.
 * On Jelly Bean itself it calls Proxy.getProxy(Context, String) through reflection, looked up once
 * in the static block. When no proxy is found or the reflective call fails, getHost returns null
 * and getPort returns -1, and HttpClient2 then connects directly.
 */
package com.baidu.userexperience.network;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class ProxyHelper {
    // Proxy.getProxy(Context, String), looked up reflectively for API level 16
    private static Method getProxyMethod;

    static {
        try {
            getProxyMethod = Proxy.class.getMethod("getProxy", Context.class, String.class);
        } catch (NoSuchMethodException e) {
            // A null method turns off the reflective path, so the Jelly Bean branch then returns
            // the no-proxy value.
            getProxyMethod = null;
        }
    }

    public static String getHost(Context context, String urlString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return android.net.Proxy.getHost(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return android.net.Proxy.getDefaultHost();
        }
        if (getProxyMethod != null) {
            try {
                // getProxy is static, so the call has no receiver.
                java.net.Proxy proxy = (java.net.Proxy) getProxyMethod.invoke(null, context, urlString);
                if (proxy != null) {
                    // NO_PROXY means a direct connection and has no address to read.
                    if (proxy == java.net.Proxy.NO_PROXY) {
                        return null;
                    }
                    InetSocketAddress address = (InetSocketAddress) proxy.address();
                    return address.getHostName();
                }
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return null;
    }

    public static int getPort(Context context, String urlString) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return android.net.Proxy.getPort(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return android.net.Proxy.getDefaultPort();
        }
        if (getProxyMethod != null) {
            try {
                java.net.Proxy proxy = (java.net.Proxy) getProxyMethod.invoke(null, context, urlString);
                if (proxy != null) {
                    if (proxy == java.net.Proxy.NO_PROXY) {
                        // Same check as in getHost, so the two methods agree on when there is no
                        // proxy.
                        return -1;
                    }
                    SocketAddress sa = proxy.address();
                    InetSocketAddress address = (InetSocketAddress) sa;
                    return address.getPort();
                }
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

        }
        // -1 is the value HttpClient2 checks for to skip the proxy.
        return -1;
    }
}
