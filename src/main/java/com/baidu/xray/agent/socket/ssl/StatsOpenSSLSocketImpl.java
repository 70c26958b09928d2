/*
 * Conscrypt OpenSSL socket that times its own handshake and acts as the TransactionStateHolder for
 * the ResponseInputStream and RequestOutputStream it creates around its streams. startHandshake
 * stores the calling thread id and the duration, and resolves hostName once, first from
 * SocketHooks.threadNames and otherwise from the peer address. getCurrentState combines those
 * values with the ConnectionRecord keyed by host name plus thread id to build a fresh
 * TransactionState. addStats and getLatestState pass finished states through a synchronized FIFO
 * queue. A handshake IOException is reported to RecordCache before being rethrown.
 */
package com.baidu.xray.agent.socket.ssl;

import com.android.org.conscrypt.OpenSSLSocketImpl;
import com.android.org.conscrypt.SSLParametersImpl;
import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.socket.SocketHooks;
import com.baidu.xray.agent.socket.TransactionState;
import com.baidu.xray.agent.socket.TransactionStateHolder;
import com.baidu.xray.agent.socket.impl.ConnectionRecord;
import com.baidu.xray.agent.socket.stream.RequestOutputStream;
import com.baidu.xray.agent.socket.stream.ResponseInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 用于统计SSL握手时间及SSL数据传输
 */
public class StatsOpenSSLSocketImpl extends OpenSSLSocketImpl implements
        TransactionStateHolder {

    /**
     * Queue of stats<br>
     * 记录处理过程的列表
     */
    private final Queue<TransactionState> pendingStats = new LinkedList<>();

    /**
     * record time for handshake<br>
     * 握手的ssl时间开销
     */
    private int handshakeTimeMs;

    /**
     * thread id<br>
     * 握手的线程id
     */
    private long handshakeThreadId;

    /**
     * hostname reference
     */
    private String hostName = null;

    protected StatsOpenSSLSocketImpl(SSLParametersImpl sslParameters) {
        super(sslParameters);
    }

    public StatsOpenSSLSocketImpl(String hostname, int port, InetAddress clientAddress,
            int clientPort, SSLParametersImpl sslParameters)
            throws IOException {
        super(hostname, port, clientAddress, clientPort, sslParameters);
    }

    public StatsOpenSSLSocketImpl(String hostname, int port,
            SSLParametersImpl sslParameters) throws IOException {
        super(hostname, port, sslParameters);
    }

    public StatsOpenSSLSocketImpl(InetAddress inetAddress, int port, InetAddress clientAddress, int clientPort,
            SSLParametersImpl sslParameters) throws IOException {
        super(inetAddress, port, clientAddress, clientPort, sslParameters);
    }

    public StatsOpenSSLSocketImpl(InetAddress inetAddress, int port,
            SSLParametersImpl sslParameters) throws IOException {
        super(inetAddress, port, sslParameters);
    }

    @Override
    public void addStats(final TransactionState stats) {
        // Both addStats and getLatestState lock the queue itself, since LinkedList is not
        // synchronized.
        synchronized (pendingStats) {
            pendingStats.add(stats);
        }
    }

    private ResponseInputStream inputStream;
    private RequestOutputStream outputStream;

    /**
     * Get current state of ssl connection
     *
     * @return the current connection stats
     */
    @Override
    public TransactionState getCurrentState() {
        // A new object is built on every call; before a successful handshake hostName is null, so
        // host, TCP time and IP are left unset and sslTime is 0.
        TransactionState transactionState = new TransactionState();
        ConnectionRecord connectionRecord = null;
        if (hostName != null && hostName.length() > 0) {
            transactionState.setHost(hostName);
            // Lookup key is the host name concatenated with the handshake thread id, e.g.
            // "example.com" and 17 give "example.com17", so only a record stored under that same
            // pair matches.
            connectionRecord = ConnectionRecord.records.get(hostName + handshakeThreadId);
        }
        if (connectionRecord != null) {
            transactionState.setTcpTime(connectionRecord.getConnectTime());
            transactionState.setIp(connectionRecord.getIp());
        }
        int port = this.getPort();
        transactionState.setPort(port);
        transactionState.setScheme(port == 443 ? "https://" : "http://");
        transactionState.setSslTime(handshakeTimeMs);

        return transactionState;
    }

    @Override
    public TransactionState getLatestState() {
        synchronized (pendingStats) {
            // poll returns the oldest queued state in FIFO order, or null when the queue is empty.
            return pendingStats.poll();
        }
    }

    /**
     * Getter for thread id<br>
     */
    @Override
    public long getStateTime() {
        return this.handshakeThreadId;
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        final InputStream originalInputStream = super.getInputStream();
        if (originalInputStream == null) {
            return null;
        }
        Logger.debug("XrayOpenSSLSocketImpl->new InputStream");
        // Each call wraps afresh and overwrites the field; a null from the superclass passes
        // through unwrapped.
        this.inputStream = new ResponseInputStream(this, originalInputStream);
        return this.inputStream;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        final OutputStream originalOutputStream = super.getOutputStream();
        if (originalOutputStream == null) {
            return null;
        }
        Logger.debug("get OutputStream in open SSL socket impl");
        Logger.debug("XrayOpenSSLSocketImpl->new OutputStream");
        this.outputStream = new RequestOutputStream(this, originalOutputStream);
        return this.outputStream;
    }

    @Override
    public int getSoTimeout() throws SocketException {
        return super.getSoTimeout();
    }

    @Override
    public void handshakeCompleted() {
        super.handshakeCompleted();
        Logger.debug("XrayOpenSSLSocketImpl 结束握手的时间是：" + System.currentTimeMillis());
    }

    @Override
    public void setSoTimeout(int timeout) throws SocketException {
        super.setSoTimeout(timeout);
    }

    @Override
    public synchronized void startHandshake() throws IOException {
        try {
            // Set before the superclass call, so it reflects this attempt even if the handshake
            // throws.
            this.handshakeThreadId = Thread.currentThread().getId();
            // 记录开始握手的时间
            long handshakeStartTimeMs = System.currentTimeMillis();
            super.startHandshake();
            // 计算ssl时间
            handshakeTimeMs = (int) (System.currentTimeMillis() - handshakeStartTimeMs);
            Logger.debug("XrayOpenSSLSocketImpl ssl time：" + handshakeTimeMs);
            // hostName is resolved only once; a later handshake on this socket keeps the first
            // value and leaves any newly queued entry in SocketHooks.threadNames.
            if (hostName == null) {
                hostName = SocketHooks.threadNames.remove(Thread.currentThread().getId());
            }
            if (hostName == null) {
                // Fallback when no host was queued for this thread; InetAddress.getHostName may
                // perform a reverse lookup and returns the textual IP if that fails.
                InetAddress address = getInetAddress();
                if (address != null) {
                    hostName = address.getHostName();
                }
            }
        } catch (IOException e) {
            // On failure the queued entry is consumed into a local only, so hostName stays unset;
            // host can still be null when neither source is available.
            String host = SocketHooks.threadNames.remove(Thread.currentThread().getId());
            if (host == null) {
                InetAddress address = getInetAddress();
                if (address != null) {
                    host = address.getHostName();
                }
            }
            // Errors are always reported against port 443, regardless of getPort().
            RecordCache.recordError(host, 443, "SSL startHandshake error", e);
            throw e;
        } catch (final Exception e) {
            // Non-IO exceptions are printed and rethrown, so callers still see the failure and
            // handshakeTimeMs keeps its old value.
            e.printStackTrace();
            throw e;
        }
    }

}
