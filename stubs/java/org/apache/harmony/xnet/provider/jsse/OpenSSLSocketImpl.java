// Smallest stand-in for the SSL socket of the old (harmony) platform SSL provider, a hidden API that newer
// platforms lack: it only lets the monitoring agent's subclass compile; every SSL call says it is absent
// (the later provider's stand-in, which it extends, does that).
package org.apache.harmony.xnet.provider.jsse;

import java.io.IOException;
import java.net.InetAddress;

public class OpenSSLSocketImpl extends com.android.org.conscrypt.OpenSSLSocketImpl {
    protected OpenSSLSocketImpl(SSLParametersImpl parameters) {
        // Every constructor here drops the parameters, unlike the platform class, which uses them.
        super(null);
    }

    protected OpenSSLSocketImpl(String host, int port, SSLParametersImpl parameters) throws IOException {
        super(host, port, null);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, SSLParametersImpl parameters) throws IOException {
        super(address, port, null);
    }

    protected OpenSSLSocketImpl(String host, int port, InetAddress localAddress, int localPort,
            SSLParametersImpl parameters) throws IOException {
        super(host, port, localAddress, localPort, null);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, InetAddress localAddress, int localPort,
            SSLParametersImpl parameters) throws IOException {
        super(address, port, localAddress, localPort, null);
    }
}
