/*
 * Holder for search page jump data: title, URL, route info, fromBack flag and f tag. It has no
 * setters. The no-argument constructor leaves every field null and fromBack false.
 */
package com.baidu.appsearch.hotword;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

/**
 * 统一处理跳转至search的一些必要信息
 */
public class SearchJumpConfig {
    private String title;               // search页面的标题
    
    private String url;                 // 要拉起的url
    
    private RoutInfo routInfo;
    
    private boolean fromBack = false;
    
    private String fromTag;             // 上报用的f参数
    
    public SearchJumpConfig() {
    }
    
    public SearchJumpConfig(String title, String url, RoutInfo routInfo, boolean fromBack, String fromTag) {
        this.title = title;
        this.url = url;
        this.routInfo = routInfo;
        this.fromBack = fromBack;
        this.fromTag = fromTag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFromBack() {
        return fromBack;
    }
    
    public RoutInfo getRoutInfo() {
        return routInfo;
    }

    public String getFromTag() {
        return fromTag;
    }
}
