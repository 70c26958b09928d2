/*
 * Maps the generic DataService share calls onto the app's share stack, as one lazily created
 * instance. The DataBean entry copies bean fields into a new ShareContent and opens the share
 * dialog through ShareManager. The two-argument share shows a ready ShareContent in that dialog.
 * showShare records the share and then passes it to ShareLauncher.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.ShareLauncher;
import com.baidu.appsearch.share.ShareContent;
import com.baidu.appsearch.share.ShareManager;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.coreservice.interfaces.i.DataService;
import com.baidu.callback.JsonCallback;

import java.util.HashMap;

public final class ShareAdapter implements DataService{

    private static DataService instance;

    private ShareManager manager;

    private HashMap<Object, Object> extras = new HashMap<>();

    private ShareAdapter(Context context) {
        // Only the context given to the first getInstance call reaches ShareManager.
        manager = ShareManager.getInstance(context);
    }

    public static synchronized DataService getInstance(Context context) {
        if (instance == null) {
            instance = new ShareAdapter(context);
        }
        return instance;
    }


    @Override
    public void share(Object context, DataBean bean) {
        // A null context or bean is ignored. A non-null context must be an Activity.
        if (context != null && bean != null) {
            Activity target = (Activity) context;
            // TextUtils.isEmpty is true for both null and "", so a param is stored only under a
            // real name.
            if (!TextUtils.isEmpty(bean.getParamName())) {
                manager.putParam(bean.getParamName(), bean.getParamValue());
            }

            ShareContent shareContent = new ShareContent();
            shareContent.setTitle(bean.getPackageName());
            shareContent.setText(bean.getVersionName());
            shareContent.setImageUri(Uri.parse(bean.getFilePath()));
            shareContent.setImagePath(bean.getDownloadUrl());
            shareContent.setUrl(bean.getMd5());
            // The bean's signature becomes the dialog's third argument.
            manager.shareWithDialog(target, shareContent, bean.getSignature());
        }
    }

    @Override
    public void share(Object target, Object context) {
        // Note the argument order: target is the ShareContent and context the Activity. An empty
        // string stands in for the third argument.
        manager.shareWithDialog((Activity) context, (ShareContent) target, "");
    }

    @Override
    public void showShare(Object target, Object activity, Object callback, String md5, String packageName, int height, boolean isUpdate,
                           String activityId) {
        // The share is recorded before the launcher sends it. activity must be an Activity and
        // callback a JsonCallback.
        manager.recordShare((Activity) activity, (ShareContent) target, md5);
        ShareLauncher.shareContent((ShareContent) target,
                (Activity) activity, (JsonCallback) callback, md5,
                packageName, height, isUpdate, activityId);
    }
}
