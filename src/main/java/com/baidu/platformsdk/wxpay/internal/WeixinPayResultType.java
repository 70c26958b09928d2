/*
 * Lists the four payment outcomes, each paired with a label and an index from 0 to 3. Only the
 * index is readable from outside.
 */
package com.baidu.platformsdk.wxpay.internal;

/**
 * 微信支付结果类
 */
public enum WeixinPayResultType {
    success("充值成功", 0), fail("充值失败", 1), submit("已提交", 2), cancel("取消", 3);

    private WeixinPayResultType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    // 成员变量
    private String name;
    private int index;

    // 普通方法
    public int getIndex() {
        return index;
    }
}
