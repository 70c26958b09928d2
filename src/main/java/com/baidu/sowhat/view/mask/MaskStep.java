package com.baidu.sowhat.view.mask;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导蒙层的一步：提示视图，以及锚点镂空区域的圆角、上下延伸（像素）
 */
public interface MaskStep {

    /**
     * Builds the hint view shown for this step, using the inflater the caller supplies.
     */
    View inflateView(LayoutInflater inflater);

    int getSlotCount();

    /** 镂空圆角，dp */
    int getSlotSize();

    /** 镂空区域在锚点上方延伸的像素 */
    int getTopOffset();

    /** 镂空区域在锚点下方延伸的像素 */
    int getBottomOffset();
}
