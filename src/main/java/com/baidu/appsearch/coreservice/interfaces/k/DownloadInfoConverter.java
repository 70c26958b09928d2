package com.baidu.appsearch.coreservice.interfaces.k;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.megapp.maruntime.Download;

/**
 * utility converter class easy DownloadInfo used.
 *
 */
final public class DownloadInfoConverter {

    /**
     * convert Download to DownloadInfo
     * if given param download is null, then return null DownloadInfo
     * @param download the input value
     * @return a output DownloadInfo
     */
    public static DownloadInfo toDownloadInfo(Download download) {

        // A null download yields null rather than an empty DownloadInfo, so callers must check the
        // result.
        if (download == null) {
            return null;
        }

        DownloadInfo info = new DownloadInfo();

        info.setDownloadId(download.getId());
        info.setDownloadUri(download.getUri());

        info.setState(toDownloadInfoState(download.getState()));
        info.setFilePath(download.getSaved_path_for_user());
        info.setFileName(download.getDownloadFileName());
        info.setMimetype(download.getMimetype());

        info.setCurrentBytes(download.getCurrent_bytes());
        info.setTotalBytes(download.getTotal_bytes());
        info.setProgress(download.getProgress());

        info.setDownloadUrlHost(download.getUri_host());
        info.setDownloadFailedType(download.getFailed_type());

        return info;
    }

    public static DownloadInfo.DownloadState toDownloadInfoState(Download.DownloadState state) {

        // Example: PAUSE maps to PAUSED and WAITING to WAITINGDOWNLOAD; a null state throws
        // NullPointerException at this switch.
        switch (state) {
            case WAITING:
                return DownloadInfo.DownloadState.WAITINGDOWNLOAD;
            case DOWNLOADING:
                return DownloadInfo.DownloadState.DOWNLOADING;
            case PAUSE:
                return DownloadInfo.DownloadState.PAUSED;
            case FINISH:
                return DownloadInfo.DownloadState.DOWNLOAD_FINISH;
            // FAILED, CANCEL, UNKNOWN and any other value all become DOWNLOAD_ERROR, so after
            // conversion a cancelled download cannot be told apart from a failed one.
            case FAILED:
            case CANCEL:
            case UNKNOWN:
            default:
                return DownloadInfo.DownloadState.DOWNLOAD_ERROR;
        }
    }
}
