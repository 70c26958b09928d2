/*
 * Swaps the default HTTPS socket factory for a wrapper whose sockets are MonitorSSLSocketOld and
 * MonitorLayeredSSLSocketOld, built on the Harmony SSLParametersImpl class rather than the
 * Conscrypt one. enableSSLMonitor wraps the current default and first builds a trial layered
 * socket. Only then does it install the wrapper and store the original in context. The constructor
 * reads the delegate's parameters by reflection and keeps a clone. Each createSocket passes a
 * further clone to its socket, and cipher-suite queries go to the delegate.
 */
package com.baidu.qapm.agent.socket.ssl;

import com.baidu.qapm.agent.f.LogUtil;
import com.baidu.qapm.agent.socket.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.harmony.xnet.provider.jsse.SSLParametersImpl;

public class CustomSSLSocketFactoryOld extends BaseSSLSocketFactory {
    /**
     * Set only after a successful install, so later calls return true at once and failed calls can
     * retry.
     */
    private static boolean installed = false;
    private SSLSocketFactory delegate;
    private static SSLSocketFactory context;
    private SSLParametersImpl sslParameters;
    /**
     * Static and shared across instances: it is replaced by each constructor and returned uncloned
     * when cloning fails.
     */
    private static SSLParametersImpl parameters;

    public CustomSSLSocketFactoryOld(SSLSocketFactory delegate) {
        this.delegate = delegate;
        this.sslParameters = reflectSSLParaImpl(delegate);
    }

    public static boolean enableSSLMonitor() {
        // Repeat calls after success skip all work, including the trial socket.
        if (installed) return installed;
        SSLSocketFactory originalfactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            CustomSSLSocketFactoryOld mockSSLFactory = new CustomSSLSocketFactoryOld(originalfactory);
            try {
                if (false) {
                    // This unreachable throw only lets the SocketException catch compile, as these
                    // overrides declare no checked exceptions.
                    throw (SocketException) null;
                }
                // A SocketException from the trial socket is tolerated. Any other failure aborts
                // before setDefaultSSLSocketFactory, leaving the old default in place.
                mockSSLFactory.createSocket(mockSSLFactory.createSocket(), "localhost", 6895, true);
            } catch (SocketException e) {
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(mockSSLFactory);
            context = originalfactory;
            installed = true;
        } catch (ThreadDeath t) {
            LogUtil.b("enableSSLMonitor ThreadDeath: ", t);
            throw t;
        } catch (Throwable x) {
            LogUtil.b("enableSSLMonitor Throwable: ", x);
            return false;
        }
        return true;
    }

    private static SSLParametersImpl reflectSSLParaImpl(SSLSocketFactory factory) {
        SSLParametersImpl params = null;
        try {
            Field f = ReflectUtil.a(factory.getClass(), SSLParametersImpl.class, false);
            params = (SSLParametersImpl) ReflectUtil.b(f, factory);
        } catch (Throwable e) {

        }
        // The cache is updated first, so if cloning fails the caller still gets the instance just
        // read, or null if reflection failed.
        parameters = params;
        return reflectSSLParaImpl(params);
    }

    private static SSLParametersImpl reflectSSLParaImpl(SSLParametersImpl old) {
        try {
            // Invoking clone with a null old throws, and the catch then returns the cached
            // parameters.
            Method method = SSLParametersImpl.class.getDeclaredMethod("clone");
            method.setAccessible(true);
            return (SSLParametersImpl) method.invoke(old);
        } catch (Throwable e) {
            LogUtil.c("reflectSSLParaImpl Throwable:", e);
        }
        return parameters;
    }

    @Override
    public Socket createSocket() {
        // All six createSocket overloads clone sslParameters per call, so sockets never share this
        // factory's instance while cloning works.
        return new MonitorSSLSocketOld(reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(String host, int port) {
        return new MonitorSSLSocketOld(host, port, reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) {
        return new MonitorSSLSocketOld(host, port, localHost, localPort,
                reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return new MonitorSSLSocketOld(host, port, reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress host, int port,
                               InetAddress localHost, int localPort) {
        return new MonitorSSLSocketOld(host, port, localHost, localPort,
                reflectSSLParaImpl(sslParameters));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) {
        return new MonitorLayeredSSLSocketOld(socket, host, port, autoClose, reflectSSLParaImpl(sslParameters));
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
