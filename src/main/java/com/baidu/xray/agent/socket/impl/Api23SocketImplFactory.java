/*
 * Installs a process-wide Socket factory that gives each new socket a TracingSocketImpl.
 * initSocketImplFactory is the one-time entry point: the static flag makes later calls return
 * false without touching Socket, and createSocketImpl runs once as a trial before the factory is
 * installed.
 */
package com.baidu.xray.agent.socket.impl;

import com.baidu.xray.agent.util.Logger;

import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

/**
 *
 * <p>
 *  创建TracingSocketImpl
 * </p>
 *
 */
public class Api23SocketImplFactory implements SocketImplFactory {


    private static boolean initialized = false;

    public static boolean initSocketImplFactory() {
        if (initialized) {
            return false;
        }
        //Create the SocketImplFactory
        Api23SocketImplFactory factory = new Api23SocketImplFactory();

        try {
            factory.createSocketImpl();

            //Turn on monitoring.
            Socket.setSocketImplFactory(factory);
            initialized = true;
            Logger.info("XraySocketImplFactory23->init success");
            return true;
        } catch (Throwable e) {
            Logger.error("XraySocketImplFactory23->init fail", e);
            // This reports whether installation had finished before the failure.
            // Socket.setSocketImplFactory throws when a factory is already set, and that exception
            // also ends up here.
            return initialized;
        }
    }

    @Override
    public final SocketImpl createSocketImpl() {
        Logger.info("XraySocketImplFactory23->createSocketImpl");
        return new TracingSocketImpl();
    }
}
