/*
 * Sends a broadcast carrying the note action constant, with a fixed creation tip text under the
 * coduer_note_tip extra, to receivers registered for that action.
 */
package com.baidu.appsearch.fork.ability.exp;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 调用到package,plugin相关的接口
 */
public final class PluginProvider {
    private PluginProvider() {
    }

    public static void sendCreateNoteTips(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(BROADCAST_ACTION_NOTE);
        intent.putExtra("coduer_note_tip", "创建成功");
        context.sendBroadcast(intent);
    }

    private static final String BROADCAST_ACTION_NOTE = "com.baidu.appsearch.floatview.FloatService.NOTE";
}
