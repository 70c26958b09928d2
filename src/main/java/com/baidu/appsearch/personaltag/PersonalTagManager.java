package com.baidu.appsearch.personaltag;

import android.content.Context;

import java.util.List;

/**
 * Process-wide holder of the tag list and the requestor that saves a selection.
 */
public final class PersonalTagManager {
    private static PersonalTagManager instance;
    private List<String> tags;

    private PersonalTagRequestor requestor;
    private Context context;

    private PersonalTagManager(Context context) {
        if (context != null) {
            requestor = new PersonalTagRequestor(context);
        }
        this.context = context;
    }

    /**
     * Double-checked creation; the application context is kept so no activity outlives its screen
     * through the singleton.
     */
    public static PersonalTagManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PersonalTagManager.class) {
                if (instance == null) {
                    instance = new PersonalTagManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Without a requestor nothing is sent. The request is fire-and-forget with no listener.
     */
    public void saveTags(List<String> tags) {
        if (requestor == null) {
            return;
        }
        requestor.setSelectedTags(tags);
        requestor.request(null);
    }

    /**
     * Returns the field as held; nothing shown assigns it, so callers must handle null.
     */
    public List<String> getTags() {
        return tags;
    }
}
