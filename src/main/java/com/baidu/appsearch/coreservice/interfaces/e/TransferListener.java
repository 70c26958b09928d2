package com.baidu.appsearch.coreservice.interfaces.e;

/**
 * Implementations get the same callback on start, pause and cancel, so status and errors for one
 * id go to one place.
 */
public interface TransferListener {

    void sendRequest(Object id, TransferCallback callback);

    void pauseTransfer(Object id, TransferCallback callback);

    void cancelTransfer(Object id, TransferCallback callback);
}
