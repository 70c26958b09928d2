/*
 * Extends the org.apache.harmony OpenSSLSocketImpl so that each stream it returns is wrapped in a
 * ResponseInputStream or RequestOutputStream that receives this socket as its
 * TransactionStateHolder. startHandshake records the calling thread id and times the handshake. On
 * an IOException it reports the failure to RecordCache under the host queued for this thread in
 * SocketHooks.threadNames, or under getHostname() when none is queued, and then rethrows. No
 * transaction states are kept here: addStats ignores its argument and both state getters return
 * null.
 */
package com.baidu.xray.agent.socket.ssl;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.socket.SocketHooks;
import com.baidu.xray.agent.socket.TransactionState;
import com.baidu.xray.agent.socket.TransactionStateHolder;
import com.baidu.xray.agent.socket.stream.RequestOutputStream;
import com.baidu.xray.agent.socket.stream.ResponseInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl;
import org.apache.harmony.xnet.provider.jsse.SSLParametersImpl;

public class LegacyOpenSSLSocketImpl extends OpenSSLSocketImpl implements TransactionStateHolder {
    /**
     * Id of the thread that most recently entered startHandshake, set even when the handshake then
     * fails; getStateTime returns it.
     */
    private long handshakeThreadId;

    private ResponseInputStream inputStream;
    private RequestOutputStream outputStream;

    /**
     * Milliseconds taken by the last handshake that completed; within this class it is only
     * written and logged.
     */
    private int handshakeTimeMs;

    public LegacyOpenSSLSocketImpl(final InetAddress inetAddress, final int port,
                                   final InetAddress clientAddress, final int clientPort, final SSLParametersImpl parameters)
            throws IOException {
        super(inetAddress, port, clientAddress, clientPort, parameters);
    }

    public LegacyOpenSSLSocketImpl(final InetAddress inetAddress, final int port, final SSLParametersImpl parameters)
            throws IOException {
        super(inetAddress, port, parameters);
    }

    public LegacyOpenSSLSocketImpl(final String host, final int port, final InetAddress clientAddress, final int clientPort,
                                   final SSLParametersImpl parameters) throws IOException {
        super(host, port, clientAddress, clientPort, parameters);
    }

    public LegacyOpenSSLSocketImpl(final String host, final int port, final SSLParametersImpl parameters)
            throws IOException {
        super(host, port, parameters);
    }

    protected LegacyOpenSSLSocketImpl(final SSLParametersImpl parameters) {
        super(parameters);
    }

    @Override
    public void addStats(final TransactionState stats) {

    }

    @Override
    public TransactionState getCurrentState() {
        return null;
    }

    @Override
    public TransactionState getLatestState() {
        return null;
    }

    @Override
    public long getStateTime() {
        return handshakeThreadId;
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        final InputStream originInputStream = super.getInputStream();
        if (originInputStream == null) {
            return null;
        }
        Logger.debug("get InputStream in open SSL socket impl Old");
        Logger.debug("XrayOpenSSLSocketImplOld->new InputStream");
        // A new wrapper is built and stored on each call, so repeated calls replace the field; a
        // null stream from the superclass is returned unwrapped.
        inputStream = new ResponseInputStream(this, originInputStream);
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        final OutputStream originOutputStream = super.getOutputStream();
        if (originOutputStream == null) {
            return null;
        }
        Logger.debug("XrayOpenSSLSocketImplOld->new OutputStream");
        // Same pattern as getInputStream: every call wraps afresh and overwrites outputStream.
        outputStream = new RequestOutputStream(this, originOutputStream);
        return outputStream;
    }

    @Override
    public int getSoTimeout() throws SocketException {
        return super.getSoTimeout();
    }

    @Override
    public void handshakeCompleted() {
        super.handshakeCompleted();
        Logger.debug("XrayOpenSSLSocketImplOld 结束握手的时间是：" + System.currentTimeMillis());
    }

    @Override
    public void setSoTimeout(final int i) throws SocketException {
        super.setSoTimeout(i);
    }

    @Override
    public synchronized void startHandshake() throws IOException {
        try {
            // Captured before the superclass call so getStateTime reports this thread even when
            // the handshake throws.
            handshakeThreadId = Thread.currentThread().getId();
            final long handshakeStartTimeMs = System.currentTimeMillis();
            super.startHandshake();
            // Wall-clock difference narrowed to int; a start at 1000 and an end at 1250 give 250
            // ms.
            handshakeTimeMs = (int) (System.currentTimeMillis() - handshakeStartTimeMs);
            Logger.debug("XrayOpenSSLSocketImplOld ssl time：" + handshakeTimeMs);
            // On success the thread's queued host entry is discarded so a later lookup by the same
            // thread id does not pick it up.
            SocketHooks.threadNames.remove(Thread.currentThread().getId());
        } catch (IOException e) {
            // Removing the entry both reads and clears it; getHostname() is the fallback when
            // nothing was queued for this thread.
            String host = SocketHooks.threadNames.remove(Thread.currentThread().getId());
            if (host == null) {
                host = getHostname();
            }
            // The port reported is always 443, whatever port the socket actually uses.
            RecordCache.recordError(host, 443, "SSL startHandshake error", e);
            throw e;
        } catch (final Exception e) {
            // Non-IO exceptions are printed and rethrown.
            e.printStackTrace();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
    }
}
