package com.baidu.appsearch.downloadmodel;

/**
 * 下载列表分组标题的数据：分组类型和条数
 */
public class DownloadHeaderData {
    /**
     * Plain holder with no validation: type and count are kept exactly as set.
     */
    private int type;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
