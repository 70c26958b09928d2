// Smallest stand-in for the platform SSL provider's socket wrapper (hidden API, absent from newer platforms):
// it only lets the monitoring agent's subclass compile; every SSL call says it is absent.
package com.android.org.conscrypt;

import java.io.IOException;
import java.net.Socket;

public class OpenSSLSocketImplWrapper extends OpenSSLSocketImpl {
    protected OpenSSLSocketImplWrapper(Socket socket, String hostname, int port, boolean autoClose,
            SSLParametersImpl sslParameters) throws IOException {
        // Ignores socket; the platform wraps it.
        super(sslParameters);
    }
}
