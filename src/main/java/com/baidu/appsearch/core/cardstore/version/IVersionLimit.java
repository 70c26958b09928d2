package com.baidu.appsearch.core.cardstore.version;

import android.support.annotation.Keep;

/**
 * 带有接口版本要求的卡片
 */
@Keep
public interface IVersionLimit {
    /**
     * @return 所需的接口版本号
     */
    int getRequiredInterfaceVersion();
}
