/*
 * SSL socket layered over an existing Socket through Conscrypt's OpenSSLSocketImplWrapper. It acts
 * as the TransactionStateHolder for the ResponseInputStream and RequestOutputStream it creates
 * around the underlying streams. startHandshake records the thread id, adds the handshake duration
 * to a running total, and resolves hostName once from SocketHooks.threadNames or the peer address;
 * a handshake IOException is sent to RecordCache and rethrown. getCurrentState assembles a new
 * TransactionState from those fields plus the ConnectionRecord for host name and thread id, while
 * finished states pass through a synchronized FIFO queue. close logs any failure before rethrowing
 * it.
 */
package com.baidu.xray.agent.socket.ssl;

import com.android.org.conscrypt.OpenSSLSocketImplWrapper;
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
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

public class WrappedOpenSSLSocket extends OpenSSLSocketImplWrapper implements TransactionStateHolder {

    /**
     * Arguments go straight to the wrapper superclass; autoClose is not read anywhere in this
     * class.
     */
    protected WrappedOpenSSLSocket(Socket socket, String hostname, int port,
            boolean autoClose, SSLParametersImpl sslParameters)
            throws IOException {
        super(socket, hostname, port, autoClose, sslParameters);
    }

    @Override
    public void addStats(final TransactionState stats) {
        // The queue's own monitor guards every add and poll, as LinkedList is not synchronized.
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
        TransactionState transactionState = new TransactionState();
        ConnectionRecord connectionRecord = null;

        Logger.debug("create connection stats");
        // Host, TCP time and IP are set only after a handshake has resolved hostName; an empty
        // name is treated like null.
        if (hostName != null && hostName.length() > 0) {
            transactionState.setHost(hostName);
            // Key is host name plus thread id as text, e.g. "example.com" with thread 9 becomes
            // "example.com9".
            connectionRecord = ConnectionRecord.records.get(hostName + handshakeThreadId);
        }
        if (connectionRecord != null) {
            transactionState.setTcpTime(connectionRecord.getConnectTime());
            transactionState.setIp(connectionRecord.getIp());
        }
        int port = this.getPort();
        transactionState.setPort(port);
        transactionState.setScheme(port == 443 ? "https://" : "http://");
        // Reports the total accumulated across all completed handshakes on this socket, not just
        // the last one.
        transactionState.setSslTime(handshakeTimeMs);

        return transactionState;
    }

    @Override
    public TransactionState getLatestState() {
        synchronized (pendingStats) {
            // Returns and removes the oldest queued state, or null when none is pending.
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
        try {
            super.close();
        } catch (IOException e) {
            // Failures are logged and then rethrown unchanged, so callers still see them.
            Logger.error("OpenSSLSocketImplWrapper close IOException!!!", e);
            throw e;
        } catch (Exception e) {
            Logger.error("OpenSSLSocketImplWrapper close error!", e);
            throw e;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        final InputStream originalInputStream = super.getInputStream();
        if (null == originalInputStream) {
            return null;
        }
        Logger.debug("XrayOpenSSLSocketImplWrapper->new InputStream here");
        // Each call wraps anew and replaces the stored field; a null superclass stream is passed
        // back as is.
        inputStream = new ResponseInputStream(this, originalInputStream);
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        final OutputStream originalOutputStream = super.getOutputStream();
        if (null == originalOutputStream) {
            return null;
        }
        Logger.debug("XrayOpenSSLSocketImplWrapper->new OutputStream here");
        outputStream = new RequestOutputStream(this, originalOutputStream);
        return outputStream;
    }

    @Override
    public void handshakeCompleted() {
        super.handshakeCompleted();
        Logger.debug("XrayOpenSSLSocketImplWrapper 结束握手的时间是：" + System.currentTimeMillis());
    }

    @Override
    public synchronized void startHandshake() throws IOException {
        try {
            handshakeThreadId = Thread.currentThread().getId();
            // 记录开始握手的时间
            long handshakeStartTimeMs = System.currentTimeMillis();
            super.startHandshake();
            // 计算ssl时间
            int pastMS = (int) (System.currentTimeMillis() - handshakeStartTimeMs);
            // Added to, not replaced: handshakes of 120 ms and then 80 ms on this socket leave 200
            // ms.
            handshakeTimeMs += pastMS;
            Logger.debug("XrayOpenSSLSocketImplWrapper ssl time：" + handshakeTimeMs + "; increase:" + pastMS);

            if (hostName == null) {
                // Resolved only on the first successful handshake; later handshakes keep that
                // value.
                hostName = SocketHooks.threadNames.remove(Thread.currentThread().getId());
            }
            if (hostName == null) {
                InetAddress address = getInetAddress();
                if (address != null) {
                    hostName = address.getHostName();
                }
            }
        } catch (IOException e) {
            // The thread's queued entry is consumed but not stored in hostName; host may remain
            // null if no peer address is known.
            String host = SocketHooks.threadNames.remove(Thread.currentThread().getId());
            if (host == null) {
                InetAddress address = getInetAddress();
                if (address != null) {
                    host = address.getHostName();
                }
            }
            // Port is fixed at 443 for the error record.
            RecordCache.recordError(host, 443, "SSL startHandshake error", e);
            throw e;
        } catch (final Exception e) {
            // Non-IO exceptions are printed and rethrown; no time is added for that attempt.
            e.printStackTrace();
            throw e;
        }
    }
    // ******************************************private member****************************

    /**
     * Queue of stats<br>
     * 记录处理过程的列表
     */
    private final Queue<TransactionState> pendingStats = new LinkedList<>();

    /**
     * record time for handshake<br>
     * 握手的ssl时间开销
     */
    private int handshakeTimeMs = 0;

    /**
     * thread id<br>
     * 握手的线程id
     */
    private long handshakeThreadId;

    /**
     * hostname reference
     */
    private String hostName = null;
}
