/*
 * Orders download records by download id, highest first.
 */
package com.baidu.appsearch.module;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;

import java.util.Comparator;

public class DownloadIdComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDownloadId((DownloadAppInfo) lhs, (DownloadAppInfo) rhs);
    }

    /**
     * Returns 1 when rhs has the larger id, placing lhs after it; ids 5 and 9 give 1, so 9 sorts
     * before 5. The same instance or equal ids give 0.
     */
    public int compareDownloadId(DownloadAppInfo lhs, DownloadAppInfo rhs) {
        boolean sameId = (rhs == lhs || rhs.getDownloadId() == lhs.getDownloadId());
        if (sameId) {
            return 0;
        }

        if (rhs.getDownloadId() > lhs.getDownloadId()) {
            return 1;
        } else if (rhs.getDownloadId() == lhs.getDownloadId()) {
            return 0;
        } else {
            return -1;
        }
    }
}
