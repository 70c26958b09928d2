/*
 * Keeps a lazily created shared instance holding two in-memory sets. reset empties both sets and
 * drops the shared instance, so the next getInstance call builds a fresh object.
 */
package com.baidu.appsearch.personalcenter.cache;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class PersonalCenterCache {
    private static PersonalCenterCache instance = null;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd",
            Locale.getDefault());

    private PersonalCenterCache() {

    }

    public static PersonalCenterCache getInstance() {
        if (instance == null) {
            instance = new PersonalCenterCache();
        }
        return instance;
    }

    private Set<String> stringSet = new HashSet<>();
    private HashSet<Object> objectSet = new HashSet<>();

    public void reset() {
        objectSet.clear();
        stringSet.clear();
        // Anyone still holding the old reference keeps an emptied object afterwards.
        instance = null;
    }
}
