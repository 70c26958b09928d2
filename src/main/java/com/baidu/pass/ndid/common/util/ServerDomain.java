package com.baidu.pass.ndid.common.util;

/**
 * NDID所用的服务环境
 */
public enum ServerDomain {
    /**
     * Only one environment is defined.
     */
    DOMAIN_ONLINE
}
