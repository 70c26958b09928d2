/*
 * A socket factory that hands out the platform's default SocketImpl wrapped in
 * MonitoredSocketImpl. When the call stack passes through ServerSocket, the bare impl is returned
 * instead. The delegate comes from a supplied factory if there is one. Otherwise createSocketImpl
 * clears Socket's static factory by reflection, builds a throwaway Socket to get the default impl,
 * and reinstalls the saved factory, all while holding the Socket class lock. Reflection, access
 * and I/O failures are logged and leave the delegate null.
 */
package com.baidu.xray.agent.socket.impl;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.socket.Assertions;
import com.baidu.xray.agent.socket.ReflectException;
import com.baidu.xray.agent.socket.ReflectUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

/**
 *
 * Creates SocketImpl objects and wraps them in MonitoredSocketImpl,
 * except for server sockets.
 */
@SuppressWarnings(value = "unchecked")
public class Api24SocketImplFactory implements SocketImplFactory {
    private Class<? extends SocketImpl> delegateClass;
    /**
     * This is null when the Class constructor was used, so createSocketImpl takes the reflective
     * default-impl path.
     */
    private SocketImplFactory delegateFactory;

    /**
     * Constructor taking a SocketImpl class.
     * @param delegateClass delegate socket class
     */
    public Api24SocketImplFactory(Class<? extends SocketImpl> delegateClass) {
        Logger.info("new XraySocketImplFactory24:Class");
        this.delegateClass = delegateClass;
    }
    /**
     * Constructor to use with the SocketImplFactory from which
     * delegate objects are created.
     * @param delegateFactory delegate for socketImplFactory
     */
    public Api24SocketImplFactory(SocketImplFactory delegateFactory) {
        Logger.info("new XraySocketImplFactory24:SocketImplFactory");
        this.delegateFactory = delegateFactory;
    }

    /**
     * Returns true as soon as any frame on the current thread's stack mentions
     * java.net.ServerSocket. A failure while reading the stack counts as false.
     */
    private static boolean isServerSocketCall() {
        try {
            Thread thread = Thread.currentThread();
            StackTraceElement[] stack = thread.getStackTrace();

            for (int i = 0; i < stack.length; i++) {
                String frame = stack[i].toString();

                if (frame.contains("java.net.ServerSocket")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.info("isServerSocket error");
        }

        return false;
    }

    @Override
    public SocketImpl createSocketImpl() {
        Logger.info("XraySocketImplFactory24->createSocketImpl");
        SocketImpl delegate = null;
        // A supplied factory may still return null, in which case the reflective fallback below
        // runs.
        if (delegateFactory != null) {
            delegate = delegateFactory.createSocketImpl();
        }

        if (delegate == null) {
            try {
                Field field = ReflectUtil
                        .findField(Socket.class, SocketImplFactory.class);
                field.setAccessible(true);
                SocketImplFactory currentFactory = (SocketImplFactory) field
                        .get(null);
                // Socket.setSocketImplFactory is itself synchronized on the Socket class, so this
                // lock also keeps other installs out while the field is null. The re-read inside
                // the lock is the value that gets restored.
                synchronized (Socket.class) {
                    currentFactory = (SocketImplFactory) field.get(null);
                    // 临时清空工厂，以取得系统默认的SocketImpl
                    field.set(null, null);
                    try {
                        // With no factory set, new Socket() builds the platform's default impl.
                        // Its SocketImpl field is read back as the delegate and the Socket object
                        // is dropped.
                        delegate = (SocketImpl) ReflectUtil.getFieldValue(
                                ReflectUtil.findField(Socket.class, SocketImpl.class), new Socket());
                    } finally {
                        // The static factory is restored even if an exception happens above.
                        Socket.setSocketImplFactory(currentFactory);
                    }
                }
            } catch (ReflectException e) {
                Logger.error("createSocketImpl XraySocketException", e);
            } catch (IllegalAccessException e) {
                Logger
                        .error("createSocketImpl IllegalAccessException",
                                e);
            } catch (IOException e) {
                Logger.error("createSocketImpl IOException", e);
            }
        }
        Assertions.assertNotNull(delegate);
        if (delegate != null) {
            // Server-side impls are returned unwrapped, so only client connections are timed and
            // recorded.
            if (isServerSocketCall()) {
                return delegate;
            }

            Logger.info("XraySocketImplFactory24->createSocketImpl:new XraySocketImpl");
            return new MonitoredSocketImpl(delegate);
        } else {
            // This is reached only when every way of getting a delegate has failed, and the caller
            // receives null.
            return delegate;
        }
    }
}
