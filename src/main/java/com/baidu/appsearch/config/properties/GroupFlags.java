package com.baidu.appsearch.config.properties;

import android.content.ContentValues;
import android.content.Context;

/**
 * 修改各组中某个属性的标记。
 */
public final class GroupFlags {

    private GroupFlags() {
    }

    /**
     * 把modules各组中键为key的属性的标记设为flag。
     */
    public static void setGroupFlag(Context context, String key, byte flag, String... modules) {
        // A null array is a no-op, and an empty one leaves the loop with nothing to do.
        if (modules == null) {
            return;
        }
        PropertyGroupDao dao = new PropertyGroupDao(context);
        PropertyDatabase db = PropertyDbHelper.getInstance(context).getPropertyDatabase();
        for (String module : modules) {
            // Groups with no row in the groups table are skipped, so this never creates a group or
            // a property row.
            PropertyGroup group = dao.queryGroup(module);
            if (group != null) {
                ContentValues values = new ContentValues();
                values.put("flag", flag);
                // Only existing rows that match both the group id and the key change; a key absent
                // from the group updates nothing.
                db.update("properties", values, "group_id=? and prop_key=?",
                        new String[] {String.valueOf(group.getId()), key});
            }
        }
    }
}
