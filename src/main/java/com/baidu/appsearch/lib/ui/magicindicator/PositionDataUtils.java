/*
 * Returns the list entry for an index inside the list. Outside the list, it builds new data from
 * the nearest end item, shifted sideways by that item's width for each step beyond the end.
 */
package com.baidu.appsearch.lib.ui.magicindicator;

import android.annotation.TargetApi;
import android.os.Build;

import com.baidu.appsearch.lib.ui.magicindicator.widget.model.PositionData;

import java.util.List;

/**
 * Description: 取指定位置的PositionData，越界时按首尾项的宽度平移推算
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PositionDataUtils {
    public static PositionData getPositionData(List<PositionData> data, int index) {
        // An empty list fails either way, since data.get throws IndexOutOfBoundsException for any
        // index.
        if (index >= 0 && index <= data.size() - 1) {
            return data.get(index);
        }
        // A fresh object is returned, so the entries in the list are not changed.
        PositionData result = new PositionData();
        PositionData refData;
        int offset;
        if (index < 0) {
            // A negative offset shifts left: index -2 lands two widths to the left of the first
            // item.
            offset = index;
            refData = data.get(0);
        } else {
            // Example: size 3 and index 4 give offset 2, two widths right of the last item; index -1
            // gives one width left of the first. Vertical edges are copied.
            offset = index - data.size() + 1;
            refData = data.get(data.size() - 1);
        }
        result.left = refData.left + refData.width() * offset;
        result.top = refData.top;
        result.right = refData.right + refData.width() * offset;
        result.bottom = refData.bottom;
        result.contentLeft = refData.contentLeft + refData.width() * offset;
        result.contentTop = refData.contentTop;
        result.contentRight = refData.contentRight + offset * refData.width();
        result.contentBottom = refData.contentBottom;
        return result;
    }
}
