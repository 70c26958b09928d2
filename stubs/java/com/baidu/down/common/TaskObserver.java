// Stand-in for the maker's download engine: the callbacks a task reports to, on the engine's threads.
// failedType: 1 network or HTTP error, 2 no space left, 3 the file cannot be written, 5 the file is damaged.
package com.baidu.down.common;

public interface TaskObserver {
    void onDownloadStart(long id, long fileLength, String etag);

    void onDownloadProgress(long id, long transferredBytes, long speed);

    void onDownloadSuccess(long id, long fileLength);

    void onDownloadFail(long id, String reason, int failedType);
}
