package com.baidu.appsearch.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.baidu.appsearch.module.MessageEvent;

/**
 * 页面跳转的处理者。
 */
public interface JumpHandler {

    /**
     * 处理跳转，返回 (是否已处理, 是否已启动页面)，不处理时返回null。
     */
    Pair<Boolean, Boolean> handle(Context context, Intent intent, MessageEvent event, Bundle bundle);

    /** 定义页面类型常量的类 */
    Class<?> getPageClass();
}
