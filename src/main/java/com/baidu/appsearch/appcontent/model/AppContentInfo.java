package com.baidu.appsearch.appcontent.model;

/**
 * 应用内容信息：高速下载完成页展示的四条扫描结果。
 */
public class AppContentInfo {
    /**
     * The four results in display order; any field left unset is null.
     */
    public String resultOne;
    public String resultTwo;
    public String resultThree;
    public String resultFour;
}
