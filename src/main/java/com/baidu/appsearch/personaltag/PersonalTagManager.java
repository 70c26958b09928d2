/*
 * Fetches a user's candidate interest tags from the server, shows them for selection and sends the
 * chosen ones back. requestTags runs a get request and, on success, stores the tags and opens
 * PersonalTagSelectActivity, which reads them through getTags. The activity passes the chosen tags
 * to saveTags, which posts them through the long-lived requestor switched to set mode.
 */
package com.baidu.appsearch.personaltag;

import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.requestor.AbstractRequestor;

import java.util.List;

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
     * Double-checked locking builds the single instance; only the first call's context is used,
     * reduced to its application context, and later arguments are ignored.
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

    public void saveTags(List<String> tags) {
        if (requestor == null) {
            return;
        }
        requestor.setSelectedTags(tags);
        requestor.request(null);
    }

    /**
     * First start: reads the tags (action 1) and, when there are any, opens the selection screen.
     */
    public void requestTags() {
        // A fresh requestor is used because it starts in get mode, while the shared one may
        // already have been switched to set mode by saveTags.
        final PersonalTagRequestor reader = new PersonalTagRequestor(context);
        reader.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                tags = reader.getTags();
                if (!tags.isEmpty()) {
                    // The stored context is an application context, so starting an activity from
                    // it needs FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(new Intent(context, PersonalTagSelectActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
            }
        });
    }

    /**
     * Returns the tags the last successful requestTags read; null before that, so callers must
     * handle null.
     */
    public List<String> getTags() {
        return tags;
    }
}
