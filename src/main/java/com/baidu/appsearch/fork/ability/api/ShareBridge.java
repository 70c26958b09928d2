package com.baidu.appsearch.fork.ability.api;

import android.app.Activity;
import android.content.Context;

import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.share.ShareContent;
import com.baidu.appsearch.share.ShareManager;

import java.util.HashMap;

/**
 * 插件的分享能力：在当前界面打开宿主的分享面板。
 */
public final class ShareBridge {

    private ShareBridge() {
    }

    public static void openShare(Context context, HashMap<String, String> params, ICallback callback) {
        try {
            // Any exception here, including one from a null params map, reports false to the
            // callback and is not passed on to the plugin.
            Activity activity = CoreAppService.getInstance().getCurrentActivity();
            ShareContent content = new ShareContent();
            content.setTitle(params.get("title"));
            content.setText(params.get("text"));
            content.setUrl(params.get("url"));
            content.setImagePath(params.get("image_path"));
            ShareManager.getInstance(context).shareWithDialog(activity, content, params.get("from"));
            // True means the dialog was requested without an exception, not that the user finished
            // sharing.
            AppLaunchAbility.callbackState(true, callback);
        } catch (Exception e) {
            AppLaunchAbility.callbackState(false, callback);
        }
    }
}
