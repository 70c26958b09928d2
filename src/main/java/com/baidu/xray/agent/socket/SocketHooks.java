/*
 * Installs network monitoring hooks: installMonitors chooses a plain-socket hook by SDK level,
 * then enables an SSL socket factory and, only if that works, runs SslMonitorInstaller.
 * installSocketMonitor reads Socket's static factory field through ReflectUtil and wraps either
 * the factory already there or, when none is set, the SocketImpl class found on a fresh Socket in
 * an Api24SocketImplFactory. The boolean returned by installMonitors reflects only the SSL steps;
 * the plain-socket hook's result is not part of it.
 */
package com.baidu.xray.agent.socket;

import android.os.Build;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.socket.impl.Api23SocketImplFactory;
import com.baidu.xray.agent.socket.impl.Api24SocketImplFactory;
import com.baidu.xray.agent.socket.ssl.CustomSSLSocketFactory;
import com.baidu.xray.agent.socket.ssl.CustomSSLSocketFactoryOld;
import com.baidu.xray.agent.socket.ssl.SslMonitorInstaller;

import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.util.concurrent.ConcurrentHashMap;

public class SocketHooks {

    public final static ConcurrentHashMap<Long, String> threadNames = new ConcurrentHashMap();

    // Overwrites Socket's static factory field via reflection, bypassing the one-time setter check.
    public static boolean installSocketImplFactory(SocketImplFactory fac)
            throws ReflectException, IllegalAccessException {
        // The field is located by its type rather than its name; it is static, so the null target
        // in set reaches the class-wide value.
        Field socketFactoryField = ReflectUtil.findField(Socket.class, SocketImplFactory.class);
        socketFactoryField.setAccessible(true);
        socketFactoryField.set(null, fac);
        return true;
    }

    public static boolean installMonitors() {
        Logger.debug("SDK Version : " + Build.VERSION.SDK_INT);

        // Above M (API 23) the existing factory is wrapped with Api24SocketImplFactory; on M and
        // below Api23SocketImplFactory does its own setup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            SocketHooks.installSocketMonitor();
        } else {
            Api23SocketImplFactory.initSocketImplFactory();
        }

        boolean isSucc = false;

        // KitKat (19) and later use CustomSSLSocketFactory, 14 to 18 use the older variant, and
        // below 14 isSucc stays false so no SSL monitor is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isSucc = CustomSSLSocketFactory.enableSSLMonitor();
            Logger.debug("install custom ssl socket factory:" + isSucc);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                isSucc = CustomSSLSocketFactoryOld.enableSSLMonitor();
                Logger.debug("install custom ssl socket factory old" + isSucc);
            }

        }
        if(isSucc) {
            // Runs only after the factory was enabled, and its result replaces isSucc.
            isSucc = SslMonitorInstaller.install();
        }
        Logger.debug("install ssl network monitor" + ":" + isSucc);

        return isSucc;
    }

    public static boolean installSocketMonitor() {
        SocketImplFactory origin;
        Class origImpl = null;
        try {
            Field factoryField = ReflectUtil.findField(Socket.class, SocketImplFactory.class);
            origin = (SocketImplFactory) ReflectUtil
                    .getFieldValue(factoryField, null);
        } catch (ReflectException e) {
            return false;
        }
        // No factory is set yet, so the concrete SocketImpl class is looked up; if that fails
        // nothing is installed.
        if (origin == null) {
            origImpl = findSocketImplClass();
            if (origImpl == null) {
                return false;
            }
        } else {
            // Already wrapped: returns true without wrapping again, so repeated calls do not stack
            // wrappers.
            if (origin instanceof Api24SocketImplFactory) {
                return true;
            }
        }
        try {
            if (origin != null) {
                // A factory is already set, and the public Socket.setSocketImplFactory throws once
                // one is defined, so the field is overwritten directly.
                return installSocketImplFactory(new Api24SocketImplFactory(origin));
            } else {
                if (origImpl != null) {
                    // The field was read as null, so the public one-time setter can be used here.
                    Socket.setSocketImplFactory(new Api24SocketImplFactory(origImpl));
                    return true;
                }
            }
        } catch (Exception e) {
            // installation failed; reported as not installed
        }
        return false;
    }

    /**
     * Builds a throwaway unconnected Socket and reads its SocketImpl field by type to learn the
     * platform's implementation class; returns null if the field is not found or holds null.
     */
    public static Class<? extends SocketImpl> findSocketImplClass() {
        SocketImpl impl;
        try {
            Field socketImplField = ReflectUtil.findField(Socket.class, SocketImpl.class);
            impl = (SocketImpl) ReflectUtil.getFieldValue(socketImplField, new Socket());
            if (impl == null) {
                return null;
            }
        } catch (ReflectException e) {
            return null;
        }
        return impl.getClass();
    }

}
