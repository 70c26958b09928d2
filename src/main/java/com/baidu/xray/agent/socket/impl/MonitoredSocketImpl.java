/*
 * Wraps an existing SocketImpl so that socket operations still run on that delegate while connect
 * times, peer addresses and stream traffic are captured. SocketImpl's operations are protected, so
 * most calls go through reflective Method objects that the static block looks up once. Before each
 * such call the inherited address, fd, localport and port fields are copied into the delegate, and
 * afterwards they are copied back. Connect overloads time the delegated call and, for port 443,
 * store a ConnectionRecord. Streams are wrapped, and TransactionState objects pass through a
 * synchronized FIFO queue.
 */
package com.baidu.xray.agent.socket.impl;

import android.text.TextUtils;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.socket.ReflectException;
import com.baidu.xray.agent.socket.ReflectUtil;
import com.baidu.xray.agent.socket.SocketHooks;
import com.baidu.xray.agent.socket.TransactionState;
import com.baidu.xray.agent.socket.TransactionStateHolder;
import com.baidu.xray.agent.socket.XrayWrapperException;
import com.baidu.xray.agent.socket.stream.RequestOutputStream;
import com.baidu.xray.agent.socket.stream.ResponseInputStream;
import com.baidu.xray.agent.transaction.RecordCache;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.util.LinkedList;
import java.util.Queue;

public class MonitoredSocketImpl extends SocketImpl implements TransactionStateHolder {
    /**
     * -包装的SOcketImpl对象
     */
    private SocketImpl delegate;
    /**
     * 连接状态队列
     */
    private final Queue<TransactionState> statsQueue = new LinkedList<>();
    /**
     * 连接的IP地址
     */
    private String dataLength = "";
    /**
     * The wrappers are cached so that repeated stream requests on the same underlying stream
     * return the same wrapper object.
     */
    private ResponseInputStream inputWrapper;
    private RequestOutputStream outputWrapper;
    /**
     * Milliseconds spent in the last delegated connect, truncated to int and reported as the TCP
     * time.
     */
    private int connectTimeMs;
    /**
     * Id of the thread that last called a connect overload. It is 0 until the first connect.
     */
    private long threadId;

    /**
     * SocketImpl的一些属性
     */
    private static Field addressField;
    /**
     * These reflect SocketImpl's protected fields so they can be read from and written to the
     * delegate, which is a different instance.
     */
    private static Field localportField;
    private static Field fdField;
    private static Field portField;
    /**
     * Indexes into hookMethods. Each constant must equal the slot the static block fills with the
     * matching SocketImpl method.
     */
    private static final int ACCEPT_METHOD = 0;
    private static final int AVAILABLE_METHOD = 1;
    private static final int BIND_METHOD = 2;
    private static final int CLOSE_METHOD = 3;
    private static final int CONNECT_INETADDRESS_INT_METHOD = 4;
    private static final int CONNECT_SOCKETADDRESS_INT_METHOD = 5;
    private static final int CONNECT_STRING_INT_METHOD = 6;
    private static final int CREATE_METHOD = 7;
    private static final int GETFILEDESCRIPTOR_METHOD = 8;
    private static final int GETINETADDRESS_METHOD = 9;
    private static final int GETINPUTSTREAM_METHOD = 10;
    private static final int GETLOCALPORT_METHOD = 11;
    private static final int GETOUTPUTSTREAM_METHOD = 12;
    private static final int GETPORT_METHOD = 13;
    private static final int LISTEN_METHOD = 14;
    private static final int SENDURGENTDATA_METHOD = 15;
    private static final int SETPERFORMANCEPREFERENCES_METHOD = 16;
    private static final int SHUTDOWNINPUT_METHOD = 17;
    private static final int SHUTDOWNOUTPUT_METHOD = 18;
    private static final int SUPPORTSURGENTDATA_METHOD = 19;

    /**
     * 表示反射初始化是否成功
     */
    private static boolean reflectionReady;
    /**
     * SocketImpl的方法
     */
    private static Method[] hookMethods = new Method[20];
    /**
     * 静态初始化时的错误
     */
    private static Throwable lastError;

    /**
     * Copying the fields at construction makes the wrapper start with the delegate's current
     * address, fd and ports.
     */
    public MonitoredSocketImpl(SocketImpl delegate) {
        if (delegate == null) {
            throw new NullPointerException("delegate was null");
        } else {
            this.delegate = delegate;
            syncFieldsFromDelegate();
        }
    }
    /**
     * 包装系统采集的inputStream
     * <p>
     * 1.没有替换delegate和没有创建inputStream
     * 2.替换了delegate
     *
     */
    private InputStream wrapInputStream(InputStream dataInputStream) {

        if (dataInputStream != null) {
            // A new wrapper is made only when none exists or isDelegate reports the cached one
            // does not wrap this stream. A null stream passes through unwrapped.
            if (inputWrapper == null || !inputWrapper.isDelegate(dataInputStream)) {
                Logger.info("XraySocketImpl->new InputStream here");
                inputWrapper = new ResponseInputStream(this, dataInputStream);
            }
            dataInputStream = inputWrapper;
        }

        return dataInputStream;
    }
    /**
     * 包装系统采集的OutputStream
     */
    private OutputStream wrapOutputStream(OutputStream dataOutputStream) {

        if (dataOutputStream != null) {
            // Same reuse rule as for input, so writes through repeated getOutputStream calls share
            // one RequestOutputStream.
            if (outputWrapper == null || !outputWrapper.isDelegate(dataOutputStream)) {
                Logger.info("XraySocketImpl->new OutputStream here");
                outputWrapper = new RequestOutputStream(this, dataOutputStream);
            }
            dataOutputStream = outputWrapper;
        }
        return dataOutputStream;
    }

    @SuppressWarnings("unchecked")
    private <T> T invokeHook(int index, Object[] args) throws Exception {
        // The wrapper's fields are pushed into the delegate first, so the delegate acts on the
        // same address, fd and ports the wrapper holds.
        syncFieldsToDelegate();

        try {
            return (T) hookMethods[index].invoke(delegate, args);
        } catch (IllegalArgumentException e) {
            Logger.error("IllegalArgumentException error!", e);
        } catch (IllegalAccessException e) {
            Logger.error("IllegalAccessException error!", e);
        } catch (InvocationTargetException e) {
            // The delegate's own failure is carried inside InvocationTargetException. Exceptions
            // are rethrown unchanged, so an IOException from connect still reaches callers as an
            // IOException. Errors and other throwables are logged and wrapped in ReflectException.
            Throwable target = e.getTargetException();
            if (null == target) {
                throw new XrayWrapperException(e);
            } else if (target instanceof Exception) {
                throw (Exception) target;
            } else {
                if (target instanceof Error) {
                    Logger.fatal("fetal ERROR!!");
                }

                throw new ReflectException(target);
            }
        } catch (ClassCastException e) {
            Logger.error("ClassCastException error!", e);
        } catch (Exception e) {
            Logger.error("Exception error!", e);
        } finally {
            // This copies back even after a failure, so the wrapper mirrors whatever the delegate
            // set. For example, after a successful connect, this.port holds the delegate's port,
            // which connect(SocketAddress, int) then checks.
            syncFieldsFromDelegate();
        }

        // This is reached only after a logged reflection failure. available() turns the null into
        // an XrayWrapperException.
        return null;
    }

    /**
     * Used by overrides that declare no checked exception. Runtime exceptions pass through, and
     * checked ones are wrapped in the unchecked XrayWrapperException.
     */
    private <T> T invokeHookChecked(int index, Object[] args) {
        try {
            return this.invokeHook(index, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new XrayWrapperException(e);
        }
    }
    /**
     * 复制属性
     */
    private void syncFieldsFromDelegate() {
        // This runs after every reflective call and in the constructor. An access failure here
        // throws rather than logs, unlike the opposite direction.
        try {
            this.address = (InetAddress) addressField.get(this.delegate);
            this.fd = (FileDescriptor) fdField.get(this.delegate);
            this.localport = localportField.getInt(this.delegate);
            this.port = portField.getInt(this.delegate);
        } catch (IllegalArgumentException e) {
            throw new XrayWrapperException(e);
        } catch (IllegalAccessException e) {
            throw new XrayWrapperException(e);
        }
    }

    private void syncFieldsToDelegate() {

        try {
            // Failures here are only logged, so the delegate call still proceeds with whatever
            // field values the delegate already had.
            addressField.set(this.delegate, this.address);
            fdField.set(this.delegate, this.fd);
            localportField.setInt(this.delegate, this.localport);
            portField.setInt(this.delegate, this.port);
        } catch (IllegalArgumentException e) {
            Logger.error("IllegalArgumentException error!", e);
        } catch (IllegalAccessException e) {
            Logger.error("IllegalAccessException error!", e);
        }

    }

    /**
     * Used by overrides that declare IOException. IOException and runtime exceptions keep their
     * type, and any other checked exception is wrapped.
     */
    private Object invokeDelegate(int index, Object[] args) throws IOException {
        try {
            return this.invokeHook(index, args);
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new XrayWrapperException(e);
        }
    }

    private static void setLastError(Throwable throwable) {
        lastError = throwable;
    }

    @Override
    public void addStats(TransactionState transactionState) {
        // The queue is shared with readers calling getLatestState, so every add and poll locks on
        // it.
        synchronized (statsQueue) {
            statsQueue.add(transactionState);
        }
    }

    @Override
    protected void accept(SocketImpl socketImpl) throws IOException {
        this.invokeDelegate(ACCEPT_METHOD, new Object[]{socketImpl});
    }

    @Override
    protected int available() throws IOException {
        Integer available = (Integer) this.invokeDelegate(AVAILABLE_METHOD, new Object[0]);
        // A null means invokeHook swallowed a reflection error, and it is reported instead of
        // being unboxed.
        if (available == null) {
            throw new XrayWrapperException("Received dataSource null Integer");
        }
        return available;
    }

    @Override
    protected void bind(InetAddress address, int port) throws IOException {
        this.invokeDelegate(BIND_METHOD, new Object[]{address, port});
    }
    @Override
    public TransactionState getCurrentState() {
        Logger.info("MonitorSocketImpl createNewStats:");
        // Each call builds a fresh state from the last connect. The queue is untouched.
        TransactionState state = new TransactionState();
        state.setIp((this.dataLength == null) ? "" : this.dataLength);
        state.setPort(this.port);
        state.setScheme((this.port == 443) ? "https://" : "http://");
        state.setTcpTime(this.connectTimeMs);
        return state;
    }

    @Override
    public TransactionState getLatestState() {
        synchronized (this.statsQueue) {
            // Returns the oldest queued state and removes it, or null when the queue is empty.
            return this.statsQueue.poll();
        }
    }

    @Override
    public long getStateTime() {
        // Returns the thread id recorded by connect, not a time value.
        return this.threadId;
    }

    @Override
    protected void close() throws IOException {
        Logger.info("XraySocketImpl -> close 关闭socket连接！");
        this.invokeDelegate(CLOSE_METHOD, new Object[0]);
    }

    @Override
    protected void connect(String host, int port) throws IOException {
        try {
            long startTime = System.currentTimeMillis();
            this.threadId = Thread.currentThread().getId();
            // The timer spans only the delegated connect. Non-IO exceptions below are printed and
            // rethrown to the caller.
            this.invokeDelegate(CONNECT_STRING_INT_METHOD, new Object[]{host, port});
            long endTime = System.currentTimeMillis();
            // For example, a start of 1000 ms and an end of 1085 ms store 85. The timer stops only
            // when the delegate returns normally.
            this.connectTimeMs = (int) (endTime - startTime);
            Logger.info("TCP建联时间1： " + this.connectTimeMs);
            // This check uses the port argument. The given host string is stored as both host and
            // IP because no address has been resolved here.
            if (port == 443 && !TextUtils.isEmpty(host)) {
                ConnectionRecord record = new ConnectionRecord();
                record.setHost(host);
                record.setIp(host);
                record.setPort(port);
                record.setConnectTime(this.connectTimeMs);
                // The key is the record's host address string followed by the current thread id,
                // so a lookup needs both the same address and the same thread.
                ConnectionRecord.records.put(record.getHostAddress() + Thread.currentThread().getId(), record);
                // This maps the connecting thread to its host. A later 443 connect on the same
                // thread overwrites the entry.
                SocketHooks.threadNames.put(Thread.currentThread().getId(), host);
            }
        } catch (IOException e) {
            RecordCache.recordError(host, port, "tcp connection error", e);
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void connect(InetAddress address, int port) throws IOException {
        String host = "";
        String ip = "";

        try {
            long startTime = System.currentTimeMillis();
            this.threadId = Thread.currentThread().getId();
            this.invokeDelegate(CONNECT_INETADDRESS_INT_METHOD, new Object[]{address, port});
            long endTime = System.currentTimeMillis();
            this.connectTimeMs = (int) (endTime - startTime);
            Logger.info("TCP建联时间2： " + this.connectTimeMs);
            // With a null address, host and ip stay empty and dataLength keeps its previous value.
            if (address != null) {
                host = RecordCache.parseHost(address);
                ip = RecordCache.parseIp(address);
                Logger.info("SocketImpl:dataSource = " + host + "\n length = " + ip);
                this.dataLength = ip;
            }

            // Unlike the SocketAddress overload, this checks the port argument rather than the
            // field synced back from the delegate.
            if (port == 443) {
                ConnectionRecord record = new ConnectionRecord();
                record.setHost(host);
                record.setIp(ip);
                record.setPort(443);
                record.setConnectTime(this.connectTimeMs);
                ConnectionRecord.records.put(record.getHostAddress() + Thread.currentThread().getId(), record);
                SocketHooks.threadNames.put(Thread.currentThread().getId(), host);
            }
        } catch (IOException e) {
            // The error is recorded under the address's host name when available, otherwise under
            // the empty host.
            String hostName = (address != null) ? address.getHostName() : host;
            RecordCache.recordError(hostName, port, "tcp connection error", e);
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void connect(SocketAddress address, int timeout) throws IOException {

        String host = "";
        try {
            long startTime = System.currentTimeMillis();
            this.threadId = Thread.currentThread().getId();
            this.invokeDelegate(CONNECT_SOCKETADDRESS_INT_METHOD, new Object[]{address, timeout});
            long endTime = System.currentTimeMillis();
            this.connectTimeMs = (int) (endTime - startTime);
            Logger.info("TCP建联时间3： " + this.connectTimeMs);
            String ip = "";

            // host and ip are filled only for InetSocketAddress. Other SocketAddress types leave
            // both empty.
            if (address != null && address instanceof InetSocketAddress) {
                InetSocketAddress socketAddress = (InetSocketAddress) address;
                host = RecordCache.parseHost(socketAddress);
                ip = RecordCache.parseIp(socketAddress);
                Logger.info("SocketImpl:dataSource = " + host + "\n length = " + ip);
                this.dataLength = ip;
            }

            // this.port was refreshed from the delegate by invokeHook's finally step, so this
            // tests the port the delegate actually connected to.
            if (this.port == 443) {
                ConnectionRecord record = new ConnectionRecord();
                record.setHost(host);
                record.setIp(ip);
                record.setPort(443);
                record.setConnectTime(this.connectTimeMs);
                ConnectionRecord.records.put(record.getHostAddress() + Thread.currentThread().getId(), record);
                SocketHooks.threadNames.put(Thread.currentThread().getId(), host);
            }
        } catch (IOException e) {
            // This asks the delegate again for its address. When it has none, the host comes from
            // the InetSocketAddress, and it stays empty for other address types.
            InetAddress inetAddress = this.getInetAddress();
            if (inetAddress != null) {
                host = inetAddress.getHostName();
            } else if (address instanceof InetSocketAddress) {
                InetSocketAddress socketAddress = (InetSocketAddress) address;
                host = socketAddress.getHostName();
            }
            RecordCache.recordError(host, this.getPort(), "tcp connect error", e);
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    @Override
    protected void create(boolean stream) throws IOException {
        this.invokeDelegate(CREATE_METHOD, new Object[]{stream});
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // This goes through the delegate rather than the inherited fd field, and the field is then
        // resynced from the delegate.
        return (FileDescriptor) this.invokeHookChecked(GETFILEDESCRIPTOR_METHOD, new Object[0]);
    }

    @Override
    protected InetAddress getInetAddress() {
        return (InetAddress) this.invokeHookChecked(GETINETADDRESS_METHOD, new Object[0]);
    }
    /**
     * 包装系统采集inputStream
     *
     */
    @Override
    protected InputStream getInputStream() throws IOException {
        InputStream stream = (InputStream) this.invokeDelegate(GETINPUTSTREAM_METHOD, new Object[0]);

        try {
            stream = this.wrapInputStream(stream);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable e) {
            // 包装失败时返回原始流
        }
        return stream;
    }

    @Override
    protected int getLocalPort() {
        return (Integer) this.invokeHookChecked(GETLOCALPORT_METHOD, new Object[0]);
    }

    @Override
    public Object getOption(int code) throws SocketException {
        // getOption and setOption are public on SocketImpl, so they call the delegate directly
        // without reflection or field syncing.
        return this.delegate.getOption(code);
    }

    @Override
    protected OutputStream getOutputStream() throws IOException {
        OutputStream stream = (OutputStream) this.invokeDelegate(GETOUTPUTSTREAM_METHOD, new Object[0]);

        try {
            stream = this.wrapOutputStream(stream);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable e) {
            // 包装失败时返回原始流
        }

        return stream;
    }

    @Override
    protected int getPort() {
        return (Integer) this.invokeHookChecked(GETPORT_METHOD, new Object[0]);
    }

    @Override
    protected void listen(int backlog) throws IOException {
        this.invokeDelegate(LISTEN_METHOD, new Object[]{backlog});
    }

    @Override
    protected void sendUrgentData(int data) throws IOException {
        this.invokeDelegate(SENDURGENTDATA_METHOD, new Object[]{data});
    }

    @Override
    public void setOption(int code, Object value) throws SocketException {
        this.delegate.setOption(code, value);
    }

    @Override
    protected void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        // The checked variant is used because this override declares no IOException.
        this.invokeHookChecked(SETPERFORMANCEPREFERENCES_METHOD, new Object[]{connectionTime, latency, bandwidth});
    }

    @Override
    protected void shutdownInput() throws IOException {
        this.invokeDelegate(SHUTDOWNINPUT_METHOD, new Object[0]);
        Logger.info("XrayPlainSocketImpl -> shutdownInput17 关闭stream连接！");
    }

    @Override
    protected void shutdownOutput() throws IOException {
        this.invokeDelegate(SHUTDOWNOUTPUT_METHOD, new Object[0]);
        Logger.info("XrayPlainSocketImpl -> shutdownInput18 关闭stream连接！");
    }

    @Override
    protected boolean supportsUrgentData() {
        return (Boolean) this.invokeHookChecked(SUPPORTSURGENTDATA_METHOD, new Object[0]);
    }
    @Override
    public String toString() {
        return this.delegate.toString();
    }

    static {
        // Starting at 20, one past the last slot, badIndex means no missing method was found until
        // the search below replaces it.
        int badIndex = 20;

        try {
            addressField = SocketImpl.class.getDeclaredField("address");
            fdField = SocketImpl.class.getDeclaredField("fd");
            localportField = SocketImpl.class.getDeclaredField("localport");
            portField = SocketImpl.class.getDeclaredField("port");
            AccessibleObject[] fields = new AccessibleObject[]{addressField, fdField, localportField, portField};
            // After this call, the get and set calls in the sync methods can reach SocketImpl's
            // protected fields.
            ReflectUtil.makeAccessible(fields);
            hookMethods[ACCEPT_METHOD] = SocketImpl.class.getDeclaredMethod("accept", SocketImpl.class);
            hookMethods[AVAILABLE_METHOD] = SocketImpl.class.getDeclaredMethod("available");
            hookMethods[BIND_METHOD] = SocketImpl.class.getDeclaredMethod("bind", InetAddress.class, Integer.TYPE);
            hookMethods[CLOSE_METHOD] = SocketImpl.class.getDeclaredMethod("close");
            hookMethods[CONNECT_INETADDRESS_INT_METHOD] = SocketImpl.class.getDeclaredMethod("connect", InetAddress.class, Integer.TYPE);
            hookMethods[CONNECT_SOCKETADDRESS_INT_METHOD] = SocketImpl.class.getDeclaredMethod("connect", SocketAddress.class, Integer.TYPE);
            hookMethods[CONNECT_STRING_INT_METHOD] = SocketImpl.class.getDeclaredMethod("connect", String.class, Integer.TYPE);
            hookMethods[CREATE_METHOD] = SocketImpl.class.getDeclaredMethod("create", Boolean.TYPE);
            hookMethods[GETFILEDESCRIPTOR_METHOD] = SocketImpl.class.getDeclaredMethod("getFileDescriptor");
            hookMethods[GETINETADDRESS_METHOD] = SocketImpl.class.getDeclaredMethod("getInetAddress");
            hookMethods[GETINPUTSTREAM_METHOD] = SocketImpl.class.getDeclaredMethod("getInputStream");
            hookMethods[GETLOCALPORT_METHOD] = SocketImpl.class.getDeclaredMethod("getLocalPort");
            hookMethods[GETOUTPUTSTREAM_METHOD] = SocketImpl.class.getDeclaredMethod("getOutputStream");
            hookMethods[GETPORT_METHOD] = SocketImpl.class.getDeclaredMethod("getPort");
            hookMethods[LISTEN_METHOD] = SocketImpl.class.getDeclaredMethod("listen", Integer.TYPE);
            hookMethods[SENDURGENTDATA_METHOD] = SocketImpl.class.getDeclaredMethod("sendUrgentData", Integer.TYPE);
            hookMethods[SETPERFORMANCEPREFERENCES_METHOD] = SocketImpl.class.getDeclaredMethod("setPerformancePreferences", Integer.TYPE, Integer.TYPE, Integer.TYPE);
            hookMethods[SHUTDOWNINPUT_METHOD] = SocketImpl.class.getDeclaredMethod("shutdownInput");
            hookMethods[SHUTDOWNOUTPUT_METHOD] = SocketImpl.class.getDeclaredMethod("shutdownOutput");
            hookMethods[SUPPORTSURGENTDATA_METHOD] = SocketImpl.class.getDeclaredMethod("supportsUrgentData");
            // reflectionReady is set only when all four fields and all 20 methods were found and
            // made accessible.
            ReflectUtil.makeAccessible(hookMethods);
            reflectionReady = true;
        } catch (SecurityException e) {
            reflectionReady = false;
            Logger.error("静态初始化块：SecurityException", e);
            setLastError(e);
        } catch (NoSuchMethodException e) {

            reflectionReady = false;

            // 找出第一个未能获取到的方法
            for (int i = 0; i < 20; ++i) {
                if (hookMethods[i] == null) {
                    badIndex = i;
                    break;
                }
            }
            Logger.error("Bad method: " + badIndex, e);
            setLastError(new ReflectException("Bad method: " + badIndex, e));
        } catch (NoSuchFieldException e) {
            reflectionReady = false;
            String fieldName = "unknown";
            // Fields are assigned in the order address, fd, localport, port, so the first one
            // still null is the one that was not found.
            if (addressField == null) {
                fieldName = "sddress";
            } else if (fdField == null) {
                fieldName = "fd";
            } else if (localportField == null) {
                fieldName = "localport";
            } else if (portField == null) {
                fieldName = "port";
            }
            Logger.error("No such field: " + fieldName, e);
            setLastError(new ReflectException("No such field: " + fieldName, e));
        } catch (Throwable e) {
            reflectionReady = false;
            Logger.error("静态初始化块：Throwable", e);
            setLastError(e);
        }

    }
}
