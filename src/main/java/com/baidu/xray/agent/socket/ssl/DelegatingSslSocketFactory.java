/*
 * Abstract SSLSocketFactory whose subclasses expose an underlying factory through delegate().
 */
package com.baidu.xray.agent.socket.ssl;

import javax.net.ssl.SSLSocketFactory;

public abstract class DelegatingSslSocketFactory
        extends SSLSocketFactory {

    public abstract SSLSocketFactory delegate();
}
