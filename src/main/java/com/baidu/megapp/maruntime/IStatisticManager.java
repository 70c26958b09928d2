/*
 * Declares event recording under a string key, carrying only the key, one value or a list of
 * values. Each form has a cached variant and a variant that skips the cache.
 */
package com.baidu.megapp.maruntime;

import android.content.Context;

public interface IStatisticManager {

    void addValueListUEStatisticCache(Context context, String key, String... alue);

    void addValueListUEStatisticWithoutCache(Context context, String key, String... values);

    void addOnlyKeyUEStatisticCache(Context context, String key);

    void addOnlyKeyUEStatisticWithoutCache(Context context, String OnlyKey);

    void addOnlyValueUEStatisticCache(Context context, String key, String value);

    void addOnlyValueUEStatisticWithoutCache(Context context, String key, String value);
}
