/*
 * Turns an exception into a negative error code and a text stack trace on a TransactionState,
 * choosing the code by the exception's simple class name. A null exception or an unlisted name
 * gives -1, and because any nonzero code selects TransactionState's error layout, even a null
 * exception turns the record into an error record, keeping the default stack text.
 */
package com.baidu.xray.agent.transaction;

import com.baidu.xray.agent.util.Logger;

public class ErrorCodeResolver {

    public static void resolveErrorCode(TransactionState mNetworkEvent, Exception ex) {

        try {
            if (ex == null) {
                mNetworkEvent.setErrorCode(-1);

                return;
            }

            String name = ex.getClass().getName();
            if (name == null) {
                mNetworkEvent.setErrorCode(-1);

                return;
            }

            String shortName = "UnknownException";

            // The simple name is everything after the last dot: java.net.SocketTimeoutException
            // gives SocketTimeoutException and so -1014, while a name with no dot keeps
            // UnknownException, which matches nothing and yields -1.
            int lastDotIndex = name.lastIndexOf(".");
            if (lastDotIndex >= 0) {
                shortName = name.substring(lastDotIndex + 1);
            }

            // Matching is by exact name rather than instanceof, so a subclass whose own name is
            // not listed here falls through to -1.
            if (shortName.equals("SocketTimeoutException")) {
                mNetworkEvent.setErrorCode(-1014);
            } else if (shortName.equals("SSLHandshakeException")) {
                mNetworkEvent.setErrorCode(-1013);
            } else if (shortName.equals("ConnectException")) {
                mNetworkEvent.setErrorCode(-1004);
            } else if (shortName.equals("SocketException")) {
                mNetworkEvent.setErrorCode(-1015);
            } else if (shortName.equals("UnknownHostException")) {
                mNetworkEvent.setErrorCode(-1003);
            } else if (shortName.equals("MalformedURLException")) {
                mNetworkEvent.setErrorCode(-1000);
            } else if (shortName.equals("SSLException")) {
                mNetworkEvent.setErrorCode(-1200);
            } else if (shortName.equals("ProtocolException")) {
                mNetworkEvent.setErrorCode(-1012);
            } else if (shortName.equals("ConnectTimeoutException")) {
                mNetworkEvent.setErrorCode(-1016);
            } else if (shortName.equals("TimeoutException")) {
                mNetworkEvent.setErrorCode(-1001);

            } else if (shortName.equals("NoRouteToHostException")) {
                mNetworkEvent.setErrorCode(-1017);
            } else {
                mNetworkEvent.setErrorCode(-1);
            }

            // The stack text is the full class name, then the message (the word null when there is
            // none), then one line per frame.
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(ex.getClass().getName()).append("\n");
            stringBuilder.append(ex.getMessage()).append("\n");

            StackTraceElement[] stackTraceElements = ex.getStackTrace();

            for (int i = 0; i < stackTraceElements.length; i++) {
                stringBuilder.append("\n").append(stackTraceElements[i]);
            }

            Logger.debug("堆栈信息是：" + stringBuilder.toString());

            if (!stringBuilder.toString().isEmpty()) {
                mNetworkEvent.setErrorStack(stringBuilder.toString());
            }
        } catch (Exception ex1) {

            // Any Exception while resolving, for example from a null transaction, is logged here
            // and does not reach the caller.
            Logger.error("setErrorCodeFromException error!!!", ex1);
        }
    }
}
