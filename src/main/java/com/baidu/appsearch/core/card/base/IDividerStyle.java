/*
 * Describes a divider as a type code plus a drawable held as a plain object.
 */
package com.baidu.appsearch.core.card.base;

import android.support.annotation.Keep;

@Keep
public interface IDividerStyle {
    int getType();
    Object getDrawable();
}
