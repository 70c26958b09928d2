package com.baidu.appsearch.coreservice.interfaces.e;

/**
 * Implementations get the same callback on start, pause and cancel, so status and errors for one
 * request go to one place.
 */
public interface TransferListener {

    void sendRequest(Object request, TransferCallback callback);

    void pauseTransfer(Object request, TransferCallback callback);

    void cancelTransfer(Object request, TransferCallback callback);
}
