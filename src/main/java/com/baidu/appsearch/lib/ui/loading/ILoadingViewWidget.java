package com.baidu.appsearch.lib.ui.loading;

import android.support.annotation.Keep;
import android.view.View;

/**
 * Contract for a child page of DefaultLoadingAndFailWidget. setupView is called on every state
 * change and must hide the view for states not its own.
 */
@Keep
public interface ILoadingViewWidget {
    /**
     * 修改Loading Anim Type
     * 
     * @param type
     *            动画类型
     */
    void setLoadingAnimType(LoadingAnimType type);

    /**
     * 设置加载提示文案
     * 
     * @param msg
     *            加载提示文案
     */
    void setLoadingMessage(String msg);

    /**
     * 设置空内容展示文案
     * 
     * @param msg
     *            空内容提示文案
     */
    void setEmptyMessage(String msg);

    /**
     * 注册失败按钮事件
     * 
     * @param failListener
     *            失败按钮的点击监听
     */
    void setFailListener(View.OnClickListener failListener);

    /**
     * 获取定制页面根view
     * 
     * @return 根节点
     */
    View getView();

    /**
     * 根据状态更新页面
     * 
     * @param state
     *            页面状态
     */
    void setupView(int state);
}
