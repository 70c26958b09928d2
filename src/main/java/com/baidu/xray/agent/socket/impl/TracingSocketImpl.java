/*
 * Wraps the platform's plain socket implementation to time TCP connects and to wrap its streams
 * for traffic observation. Each connect variant first records the calling thread's id, then
 * measures the milliseconds spent in the superclass connect. Where the address gives one, it keeps
 * the resolved IP. For port 443 it also stores a ConnectionRecord in the shared map and maps the
 * thread id to the host in SocketHooks.threadNames. The stream getters pass this object as holder
 * to the stream wrappers. getCurrentState builds a state from what connect recorded, so it is only
 * filled in after a successful connect. addTransaction and getLatestState form a first-in,
 * first-out queue of states.
 */
package com.baidu.xray.agent.socket.impl;

import android.text.TextUtils;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.socket.SocketHooks;
import com.baidu.xray.agent.socket.TransactionState;
import com.baidu.xray.agent.socket.TransactionStateHolder;
import com.baidu.xray.agent.socket.stream.RequestOutputStream;
import com.baidu.xray.agent.socket.stream.ResponseInputStream;
import com.baidu.xray.agent.transaction.RecordCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PlainSocketImpl;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.Queue;

public final class TracingSocketImpl extends PlainSocketImpl implements
        TransactionStateHolder {

    /**
     * LinkedList is not thread-safe, so every add and poll synchronizes on this queue itself.
     */
    private final Queue<TransactionState> transactions = new LinkedList<TransactionState>();

    private final static String EMPTY_STRING = "";

    // 调用 connect 的线程 id
    private long _retainedTag = 0;
    /**
     * Milliseconds taken by the last successful connect, narrowed to int; it stays 0 until one
     * succeeds and keeps the old value if a later connect fails.
     */
    private int connectTime = 0;
    /**
     * Only the InetAddress and SocketAddress connect variants set this; after a hostname-only
     * connect it stays empty.
     */
    private String ip = EMPTY_STRING;

    /**
     * Hold the most recent wrappers; each getter call replaces the previous reference.
     */
    private ResponseInputStream _retainedResponseInputStream;
    private RequestOutputStream _retainedRequestOutputStream;

    @Override
    public void addTransaction(TransactionState transactionState) {
        synchronized (transactions) {
            Logger.debug("创建transaction，add入队列...");
            transactions.add(transactionState);
        }
    }

    @Override
    public TransactionState getCurrentState() {
        TransactionState state = new TransactionState();
        state.setIp(ip == null ? "" : ip);
        state.setPort(port);
        Logger.debug("OutputStream->createTransaction:ip = " + ip + ", port = " + port);
        String scheme = "http://";
        if (port == 443) {
            scheme = "https://";
        }
        state.setScheme(scheme);
        state.setTcpTime(connectTime);
        return state;
    }

    @Override
    public TransactionState getLatestState() {
        synchronized (transactions) {
            Logger.debug("获取transaction，poll出队列...");
            // Hands back the oldest queued state, or null when the queue is empty.
            return transactions.poll();
        }
    }

    @Override
    public long getStateTime() {
        // Returns the id of the thread that last called connect, or 0 if connect was never called.
        return _retainedTag;
    }

    @Override
    public final void close() throws IOException {
        try {
            super.close();
        } catch (IOException e) {
            Logger.error("PlainSocketImpl close IOException!!!", e);
            throw e;
        } catch (Exception e) {
            Logger.error("PlainSocketImpl close error!!!", e);
            throw e;
        }
    }

    @Override
    public final void connect(String hostname, int port) throws IOException {
        Long startTime = System.currentTimeMillis();
        Logger.debug("connect1:" + startTime);
        try {
            // The thread id is stored before connecting, so it is set even when the connect fails.
            _retainedTag = Thread.currentThread().getId();
            super.connect(hostname, port);
            Long endTime = System.currentTimeMillis();
            // For example, a start of 1000 and an end of 1045 give a connectTime of 45.
            connectTime = (int) (endTime - startTime);

            // Because the key is host plus thread id, "example.com" on thread 12 becomes
            // "example.com12", and a later connect to the same host on the same thread overwrites
            // that entry; no IP is recorded here.
            if (port == 443 && !TextUtils.isEmpty(hostname)) {
                ConnectionRecord record = new ConnectionRecord();
                record.setHost(hostname);
                record.setPort(port);
                record.setConnectTime(connectTime);
                ConnectionRecord.records.put(record.getHostAddress() + Thread.currentThread().getId(), record);
                SocketHooks.threadNames.put(Thread.currentThread().getId(), hostname);
            }
        } catch (IOException e) {
            Logger.error("TCP连接失败");
            RecordCache.recordError(hostname, port, "tcp connect error", e);
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
    }

    @Override
    public final void connect(InetAddress inetAddress, int port) throws IOException {
        Long startTime = System.currentTimeMillis();
        Logger.debug("connect2:" + startTime);
        String host = EMPTY_STRING;
        String ip = EMPTY_STRING;
        try {
            _retainedTag = Thread.currentThread().getId();
            super.connect(inetAddress, port);
            Long endTime = System.currentTimeMillis();
            connectTime = (int) (endTime - startTime);

            // With a null address, host and ip stay empty, so a 443 record is then keyed by the
            // thread id alone.
            if (inetAddress != null) {
                host = RecordCache.parseHost(inetAddress);
                ip = RecordCache.parseIp(inetAddress);
                Logger.debug("PlainSocketImpl:host = " + host + "\n ip = " + ip);
                this.ip = ip;
            }

            // The port argument is checked here, while the SocketAddress variant below must read
            // the field because its second argument is a timeout.
            if (port == 443) {
                ConnectionRecord record = new ConnectionRecord();
                record.setHost(host);
                record.setIp(ip);
                record.setPort(443);
                record.setConnectTime(connectTime);
                ConnectionRecord.records.put(record.getHostAddress() + Thread.currentThread().getId(), record);
                SocketHooks.threadNames.put(Thread.currentThread().getId(), host);
            }
        } catch (IOException e) {
            Logger.error("TCP连接失败");
            // With a null address the error is reported against an empty host.
            RecordCache.recordError(inetAddress == null ? host : inetAddress.getHostName(), port, "tcp connect error", e);
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
    }

    @Override
    public final void connect(SocketAddress remoteAddr, int timeout) throws IOException {
        Long startTime = System.currentTimeMillis();
        Logger.debug("connect3:" + startTime);
        String host = EMPTY_STRING;
        String ip = EMPTY_STRING;
        try {
            _retainedTag = Thread.currentThread().getId();
            super.connect(remoteAddr, timeout);
            Long endTime = System.currentTimeMillis();
            connectTime = (int) (endTime - startTime);

            // Any other SocketAddress type leaves host and ip empty and this.ip unchanged from an
            // earlier connect.
            if (remoteAddr != null
                    && remoteAddr instanceof InetSocketAddress) {
                InetSocketAddress socketAddress = (InetSocketAddress) remoteAddr;
                host = RecordCache.parseHost(socketAddress);
                ip = RecordCache.parseIp(socketAddress);
                Logger.debug("PlainSocketImpl:host = " + host + "\n ip = " + ip);
                this.ip = ip;
            }

            // Reads the port field, which the superclass fills from the address during connect.
            if (this.port == 443) {
                ConnectionRecord record = new ConnectionRecord();
                record.setHost(host);
                record.setIp(ip);
                record.setPort(443);
                record.setConnectTime(connectTime);
                ConnectionRecord.records.put(record.getHostAddress() + Thread.currentThread().getId(), record);
                SocketHooks.threadNames.put(Thread.currentThread().getId(), host);
            }
        } catch (IOException e) {
            Logger.error("TCP连接失败");
            // The host is chosen from the connected address first, then from the requested
            // InetSocketAddress, and otherwise stays empty.
            InetAddress inetAddress = getInetAddress();
            if (inetAddress != null) {
                host = inetAddress.getHostName();
            } else if (remoteAddr instanceof InetSocketAddress) {
                host = ((InetSocketAddress) remoteAddr).getHostName();
            }
            RecordCache.recordError(host, getPort(), "tcp connect error", e);
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        Logger.debug("XrayPlainSocketImpl->new InputStream here");
        try {
            InputStream in = super.getInputStream();
            // A null stream is passed through unwrapped.
            if (in == null) {
                return null;
            }
            // This object is passed as holder so the wrapper can reach the transaction queue and
            // state methods.
            _retainedResponseInputStream = new ResponseInputStream(this, in);
            return _retainedResponseInputStream;
        } catch (Exception e) {
            Logger.error("getInputStream error:", e);
            // On any failure the raw superclass stream is returned instead; if the superclass call
            // itself failed, this second call can throw to the caller.
            return super.getInputStream();
        }
    }

    @Override
    public final Object getOption(int optID) throws SocketException {
        return super.getOption(optID);
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        Logger.debug("XrayPlainSocketImpl->new OutputStream here");
        try {
            OutputStream out = super.getOutputStream();
            if (out == null) {
                return null;
            }
            // Same pattern as the input side: the raw stream is wrapped with this object as
            // holder.
            _retainedRequestOutputStream = new RequestOutputStream(this, out);
            return _retainedRequestOutputStream;
        } catch (Exception e) {
            Logger.error("getOutputStream error:", e);
            // Falls back to the unwrapped stream, which may throw again if the superclass was the
            // failing part.
            return super.getOutputStream();
        }
    }

    @Override
    public final void setOption(int optID, Object val) throws SocketException {
        super.setOption(optID, val);
    }
}
