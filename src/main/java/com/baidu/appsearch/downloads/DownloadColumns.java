/*
 * Lists the default columns that download queries return when no projection is given.
 */
package com.baidu.appsearch.downloads;

public interface DownloadColumns {

    /** 默认查询字段 */
    String[] PROJECTION = new String[] { "_id", "id",
            "package_name", "version_code", "url", "save_path",
            "total_bytes", "current_bytes", "state", "type" };
}
