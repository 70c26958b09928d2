package com.baidu.appsearch.downloadbutton;

import android.view.View;

import com.baidu.appsearch.download.DownloadActiveState;

/**
 * <p>
 * 能够跟随View 状态变化而改变状态的类
 * </p>
 *
 */
public abstract class ViewBoundButton extends DownloadActiveState {

    // 作用是用来和View的状态进行绑定，简化操作的时候的状态区分
    private View mView;

    /**
     * The view is held for the object's lifetime and gets every setActive call; it is not checked
     * for null.
     */
    public ViewBoundButton(View view) {
        mView = view;
    }

    /**
     * 接口的具体实现，将状态应用到绑定的View上
     * 
     * @see {@link DownloadActiveState#setActive(boolean)}
     */
    @Override
    public void setActive(boolean active) {
        applyToView(mView, active);
    }

    /**
     * 应用到具体的View上面
     * 
     * @param view 需要改变的View<br>
     * @param active 是否处于激活状态
     */
    public abstract void applyToView(View view, boolean active);

}
