/*
 * Replaces the process-wide default HTTPS socket factory with a wrapper that builds
 * MonitorSSLSocket and MonitorLayeredSSLSocket instances instead of the delegate's sockets.
 * enableSSLMonitor wraps the current default and builds a trial layered socket. Only when that
 * works does it install the wrapper and record the original factory. At construction the wrapper
 * reads the Conscrypt SSLParametersImpl held by the delegate through reflection and clones it.
 * Every createSocket call then hands a further clone to the new socket. Cipher-suite queries go to
 * the delegate, and a static cache of the last parameters read is the fallback whenever cloning
 * fails.
 */
package com.baidu.qapm.agent.socket.ssl;

import com.android.org.conscrypt.SSLParametersImpl;
import com.baidu.qapm.agent.f.LogUtil;
import com.baidu.qapm.agent.socket.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class CustomSSLSocketFactory extends BaseSSLSocketFactory {
    /**
     * Becomes true only after the wrapper is installed as default. A failed attempt leaves it
     * false, so a later call tries again from scratch.
     */
    private static boolean installed = false;
    private SSLSocketFactory delegate;
    /**
     * Holds the factory that was the default before installation; it is written only on success.
     */
    private static SSLSocketFactory sslSocketFactory;
    private SSLParametersImpl sslParameters;
    /**
     * The last SSLParametersImpl read from any delegate, shared by all instances and overwritten
     * by each constructor. Clone failures hand back this very object instead of a copy.
     */
    private static SSLParametersImpl parameters;

    public CustomSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
        // Keeps a private clone of the delegate's parameters; each socket later receives a clone
        // of this clone.
        this.sslParameters = reflectSSLParaImpl(delegate);
    }

    /**
     * Enable SSL monitor
     *
     * @return whether the monitor is installed
     */
    public static boolean enableSSLMonitor() {
        if (installed) return installed;
        SSLSocketFactory originalfactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            CustomSSLSocketFactory mockSSLFactory = new CustomSSLSocketFactory(originalfactory);
            try {
                // The never-taken throw exists only to make the SocketException catch legal, since
                // these createSocket overrides declare no checked exceptions.
                if (false) {
                    throw (SocketException) null;
                }
                // Trial run: an unconnected socket is built and a layered socket wrapped over it
                // with a fixed host and port. A SocketException is ignored. Any other Throwable
                // jumps to the outer catch, so the default stays untouched and false is returned.
                mockSSLFactory.createSocket(mockSSLFactory.createSocket(), "localhost", 6895, true);
            } catch (SocketException e) {
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(mockSSLFactory);
            sslSocketFactory = originalfactory;
            installed = true;
        } catch (ThreadDeath t) {
            LogUtil.b("enableSSLMonitor ThreadDeath:", t);
            // ThreadDeath is rethrown after LogUtil.b rather than swallowed by the Throwable catch
            // below.
            throw t;
        } catch (Throwable x) {
            LogUtil.b("enableSSLMonitor Throwable:", x);
            return false;
        }
        return true;
    }

    /**
     * clone the given parameters by reflection, falling back to the cached parameters
     *
     * @param old parameters to clone
     * @return the cloned parameters
     */
    private static SSLParametersImpl reflectSSLParaImpl(SSLParametersImpl old) {
        try {
            // clone is looked up on SSLParametersImpl itself and forced accessible. Invoking it
            // with a null old throws, which lands in the catch.
            Method method = SSLParametersImpl.class.getDeclaredMethod("clone");
            method.setAccessible(true);
            return (SSLParametersImpl) method.invoke(old);
        } catch (Throwable e) {
            LogUtil.b("reflectSSLParaImpl Throwable:", e);
        }
        // Falls back to the cached, uncloned instance, which is null if no delegate exposed one.
        return parameters;
    }

    private static SSLParametersImpl reflectSSLParaImpl(SSLSocketFactory factory) {
        SSLParametersImpl params = null;
        try {
            Field f = ReflectUtil.a(factory.getClass(), SSLParametersImpl.class, false);
            params = (SSLParametersImpl) ReflectUtil.b(f, factory);
        } catch (Throwable e) {

        }
        // Cached before cloning so that the clone's fallback returns this freshly read instance. A
        // failed lookup caches null.
        parameters = params;
        return reflectSSLParaImpl(params);
    }

    @Override
    public Socket createSocket() {
        return new MonitorSSLSocket(reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(String host, int port) {
        return new MonitorSSLSocket(host, port, reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) {
        return new MonitorSSLSocket(host, port, localHost, localPort,
                reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return new MonitorSSLSocket(host, port, reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress host, int port,
                               InetAddress localHost, int localPort) {
        return new MonitorSSLSocket(host, port, localHost, localPort,
                reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) {
        return new MonitorLayeredSSLSocket(socket, host, port, autoClose, reflectSSLParaImpl(sslParameters));
    }

    @Override
    public SSLSocketFactory delegate() {
        return delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
