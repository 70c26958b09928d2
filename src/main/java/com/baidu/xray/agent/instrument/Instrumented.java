package com.baidu.xray.agent.instrument;

/**
 * 标记已被 Xray 插桩的类，无成员。
 */
public @interface Instrumented {
}
