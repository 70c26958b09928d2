/*
 * Holds a listening ServerSocket, the thread that serves it and the set of connected client
 * sockets, and provides shutdown and state checks. stop closes the listener first, then every
 * client, then waits for the thread to end.
 */
package com.baidu.appsearch.hidownload.invoke;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

public abstract class SocketServer {

    private Thread thread;

    private ServerSocket serverSocket;

    private Set<Socket> clients = new HashSet<Socket>();

    /**
     * Close errors are ignored so that shutdown continues through every socket.
     */
    private static final void closeServer(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static final void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    public void stop() {
        try {
            closeServer(serverSocket);
            closeClients();
            // join blocks until the serving thread ends. A null thread throws, and the exception
            // is caught and printed.
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each client is closed but left in the set.
     */
    public synchronized void closeClients() {
        for (Socket client : clients) {
            closeSocket(client);
        }
    }

    public final boolean isBound() {
        return serverSocket != null && thread != null;
    }

    public final boolean isRunning() {
        // Running means bound, with the listener still open and the thread alive.
        return isBound() && !serverSocket.isClosed() && thread.isAlive();
    }

}
