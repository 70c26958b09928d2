/*
 * Treats a null or zero-size list as empty.
 */
package com.baidu.appsearch.util;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return !(list != null && list.size() > 0);
    }

}
