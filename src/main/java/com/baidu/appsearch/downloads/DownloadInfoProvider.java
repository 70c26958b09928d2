/*
 * Exposes the app manager's in-memory download map through a content provider. Queries on
 * downloads or downloads/<id> build a MatrixCursor row by row from each DownloadAppInfo, with the
 * download state mapped to a small status code. The update call is used as a counter rather than a
 * write: two paths return how many downloads are finished, or finished and flagged as hints.
 * Insert, delete and getType do nothing. The UriMatcher built in onCreate is the only shared
 * state, and query and update both rely on its codes.
 */
package com.baidu.appsearch.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App下载信息内容提供者
 */
public class DownloadInfoProvider extends ContentProvider {

    /**
     * Maps the provider's four paths to codes 1 to 4; it is set once in onCreate, so query and
     * update assume onCreate has already run.
     */
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        initMatcher();

        // Returning true reports a successful load; the setup above has no failure case.
        return true;
    }

    /**
     * 初始化UriMatcher
     */
    private void initMatcher() {
        addUris();

    }

    /**
     * URI路径
     */
    private void addUris() {
        // NO_MATCH makes any path outside the four below match as -1, which falls into the default
        // branches of query and update.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.baidu.appsearch.downloadinfoprovider",
                "uri_path_download_total", 1);
        uriMatcher.addURI("com.baidu.appsearch.downloadinfoprovider",
                "uri_path_unread_download_count", 2);
        uriMatcher.addURI("com.baidu.appsearch.downloadinfoprovider",
                "downloads", 3);
        // The # wildcard accepts only a numeric segment, so downloads/abc matches nothing rather
        // than code 4.
        uriMatcher.addURI("com.baidu.appsearch.downloadinfoprovider",
                "downloads/#", 4);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        // Any exception from building the cursor is caught and the caller gets null, the same as
        // for an unmatched path.
        try {
            // Codes 1 and 2 are answered through update, not here; only the two downloads paths
            // produce a cursor.
            switch (uriMatcher.match(uri)) {
                case 3:
                case 4:
                    cursor = queryDownloads(uri, projection);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // The map is fetched before the path is checked, so it is read even for unmatched paths
        // that then return 0.
        ConcurrentHashMap<String, DownloadAppInfo> downloadMap = CoreInterface.getFactory().getAppManager()
                .getAllDownloadAppMap();
        int resultCount = 0;
        // values, selection and selectionArgs are ignored and the return value carries the count:
        // three finished entries, one of them with hints set, give 3 on path 1 and 1 on path 2.
        switch (uriMatcher.match(uri)) {
            case 1:
                // A null map counts as zero rather than failing.
                if (downloadMap != null) {
                    for (DownloadAppInfo downloadInfo : downloadMap.values()) {
                        if (downloadInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                            resultCount++;
                        }
                    }
                }
                return resultCount;
            case 2:
                if (downloadMap != null) {
                    for (DownloadAppInfo downloadInfo : downloadMap.values()) {
                        // Counts only entries that are both finished and flagged by isHints.
                        if (downloadInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_FINISH
                                && downloadInfo.isHints()) {
                            resultCount++;
                        }
                    }
                }
                return resultCount;
            default:
                break;
        }
        return 0;
    }

    /**
     * 查询下载列表
     *
     * @param projection
     *            选择字段
     */
    private Cursor queryDownloads(Uri uri, String[] projection) {
        // -1 means no id filter; it stays -1 for the plain downloads path.
        long downloadId = -1;
        if (4 == uriMatcher.match(uri)) {
            // parseId reads the last path segment, so downloads/42 gives 42.
            downloadId = ContentUris.parseId(uri);
        }
        if (projection == null) {
            // With the default projection the _id column matches none of the branches below and is
            // filled with null.
            projection = DownloadColumns.PROJECTION;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        Map<String, DownloadAppInfo> downloadInfos = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap();
        // A null map returns no cursor at all instead of an empty one.
        if (downloadInfos == null) {
            return null;
        }
        for (DownloadAppInfo downloadInfo : downloadInfos.values()) {
            // Any id of zero or less disables filtering: downloads/0 lists every entry,
            // downloads/42 only those whose download id is 42.
            if (downloadId <= 0 || downloadId == downloadInfo.getDownloadId()) {
                ArrayList<Object> row = new ArrayList<Object>();
                // Values are added in projection order so each row lines up with the cursor's
                // column names.
                for (String column : projection) {
                    if ("id".equals(column)) {
                        row.add(downloadInfo.getDownloadId());
                    } else if ("package_name".equals(column)) {
                        row.add(downloadInfo.getAppInfo().getPackageName());
                    } else if ("version_code".equals(column)) {
                        row.add(downloadInfo.getAppInfo().getVersionCode());
                    } else if ("url".equals(column)) {
                        row.add(downloadInfo.getDownloadUri());
                    } else if ("save_path".equals(column)) {
                        row.add(downloadInfo.getFilePath());
                    } else if ("total_bytes".equals(column)) {
                        row.add(downloadInfo.getTotalBytes());
                    } else if ("current_bytes".equals(column)) {
                        row.add(downloadInfo.getCurrentBytes());
                    } else if ("state".equals(column)) {
                        row.add(toStatusCode(downloadInfo.getState()));
                    } else if ("type".equals(column)) {
                        // Silent downloads report type 2, all others 1.
                        row.add(downloadInfo.isIsSilentDownload() ? 2 : 1);
                    } else {
                        // Unknown column names still get a slot so the row length matches the
                        // projection.
                        row.add(null);
                    }
                }
                cursor.addRow(row);
            }
        }
        // Registers the requested uri so observers notified on it can requery.
        cursor.setNotificationUri(getContext().getContentResolver(),
                uri);

        return cursor;
    }

    /**
     * 将下载状态映射为状态码
     */
    private int toStatusCode(DownloadInfo.DownloadState downloadState) {
        // Several states collapse to one code: queued, waiting and wifi-ordered give 0,
        // downloading 1, paused 2, error and packing failure 3, deleted 4, finished and packing 5;
        // any other state also gives 4.
        switch (downloadState) {
            case WILLDOWNLOAD:
                return 0;
            case WAITINGDOWNLOAD:
                return 0;
            case WIFI_ORDER_DOWNLOAD:
                return 0;
            case DOWNLOADING:
                return 1;
            case DOWNLOAD_ERROR:
                return 3;
            case DOWNLOAD_FINISH:
            case PACKING:
                return 5;
            case DELETE:
                return 4;
            case PAUSED:
                return 2;
            case PACKING_FAIL:
                return 3;
            default:
                return 4;
        }
    }

}
