/*
 * Declares how a provider returns a View for one of two type codes.
 */
package com.baidu.megapp.maruntime;

import android.view.View;

public interface IViewProviderFactory {

    public static final int VIEW_TYPE_FLOAT = 0;
    public static final int VIEW_TYPE_MANAGEMENTENTRY = 1;

    View getView(int type);
}
