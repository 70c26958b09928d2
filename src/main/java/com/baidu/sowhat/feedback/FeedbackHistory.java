/*
 * Keeps the ids of items the user gave feedback on, newest first and capped at 100. The list is
 * stored in app settings as one string joined by "####". Both methods are synchronized on the
 * class and load the stored string into the list whenever the list is empty in memory.
 */
package com.baidu.sowhat.feedback;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FeedbackHistory {

    private static List<String> history = new ArrayList<String>();

    public synchronized static void addHistory(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        // An empty list means nothing has been loaded in this process, so stored ids are read
        // before the new one is added.
        if (history.size() == 0) {
            String old = CoreInterface.getFactory().getAppSettings("feedback_item").getString("feedback_key", "");
            if (!TextUtils.isEmpty(old)) {
                // Example: stored "a####b" becomes [a, b].
                String[] ids = old.split("####");
                if (ids.length > 0) {
                    history.addAll(Arrays.asList(ids));
                } else {
                    history.add(old);
                }
            }
        }
        // The newest id goes to the front; a repeated id is added again rather than moved.
        history.add(0, itemId);
        if (history.size() > 100) {
            // 复制一份，避免subList层层嵌套
            history = new ArrayList<String>(history.subList(0, 100));
        }
        StringBuilder sb = new StringBuilder();
        for (String id : history) {
            sb.append("####");
            sb.append(id);
        }
        // The loop puts a separator before every id, so cutting off the first one gives the stored
        // form; for [x, a], "####x####a" becomes "x####a". The list is never empty here because
        // itemId was just added.
        CoreInterface.getFactory().getAppSettings("feedback_item").putString("feedback_key", sb.toString().substring("####".length()));
    }

    /**
     * Returns the live list, not a copy. A reference obtained earlier stops tracking later
     * additions once addHistory trims and replaces the list.
     */
    public synchronized static List<String> getHistory() {
        if (history.size() <= 0) {
            String old = CoreInterface.getFactory().getAppSettings("feedback_item").getString("feedback_key", "");
            if (!TextUtils.isEmpty(old)) {
                String[] ids = old.split("####");
                if (ids.length > 0) {
                    history.addAll(Arrays.asList(ids));
                } else {
                    history.add(old);
                }
            }
        }
        return history;
    }

}
