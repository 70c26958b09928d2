// Smallest stand-in for the SSL socket of the old (harmony) platform SSL provider, a hidden API that newer
// platforms lack: it only lets the monitoring agent's subclass compile; every SSL call says it is absent.
package org.apache.harmony.xnet.provider.jsse;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class OpenSSLSocketImpl extends SSLSocket {
    protected OpenSSLSocketImpl(SSLParametersImpl parameters) {
    }

    protected OpenSSLSocketImpl(String host, int port, SSLParametersImpl parameters) throws IOException {
        super(host, port);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, SSLParametersImpl parameters) throws IOException {
        super(address, port);
    }

    protected OpenSSLSocketImpl(String host, int port, InetAddress localAddress, int localPort,
            SSLParametersImpl parameters) throws IOException {
        super(host, port, localAddress, localPort);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, InetAddress localAddress, int localPort,
            SSLParametersImpl parameters) throws IOException {
        super(address, port, localAddress, localPort);
    }

    public void handshakeCompleted() {
    }

    private static UnsupportedOperationException absent() {
        return new UnsupportedOperationException("hidden platform SSL socket is absent on this platform");
    }

    public String[] getSupportedCipherSuites() { throw absent(); }
    public String[] getEnabledCipherSuites() { throw absent(); }
    public void setEnabledCipherSuites(String[] suites) { throw absent(); }
    public String[] getSupportedProtocols() { throw absent(); }
    public String[] getEnabledProtocols() { throw absent(); }
    public void setEnabledProtocols(String[] protocols) { throw absent(); }
    public SSLSession getSession() { throw absent(); }
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) { throw absent(); }
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) { throw absent(); }
    public void startHandshake() throws IOException { throw absent(); }
    public void setUseClientMode(boolean mode) { throw absent(); }
    public boolean getUseClientMode() { throw absent(); }
    public void setNeedClientAuth(boolean need) { throw absent(); }
    public boolean getNeedClientAuth() { throw absent(); }
    public void setWantClientAuth(boolean want) { throw absent(); }
    public boolean getWantClientAuth() { throw absent(); }
    public void setEnableSessionCreation(boolean flag) { throw absent(); }
    public boolean getEnableSessionCreation() { throw absent(); }
}
