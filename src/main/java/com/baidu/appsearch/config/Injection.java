package com.baidu.appsearch.config;

import java.util.HashMap;

/**
 * 配置类的默认值注入：init返回键到值（url或设置值）的表。
 */
public interface Injection {

    /**
     * May return null; both base classes then use an empty table. BaseConfigURL calls this again
     * each time it rebuilds.
     */
    HashMap init();
}
