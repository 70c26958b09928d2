/*
 * Opens the screenshot viewer for one image. It builds a route to SHOT_VIEW_ACTIVITY whose bundle
 * holds a one-element URL list, a start index of 0 and a GIF flag, then hands the route to the
 * page router.
 */
package com.baidu.sowhat.shot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

import java.util.HashMap;

public final class ShotImageRouter {

    public static void openShotViewer(Context context, HashMap<String, String> params) {

        RoutInfo routInfo = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);

        Bundle bundle = new Bundle();
        bundle.putInt("shot_image_index", 0);
        // True only when params "type" equals "1"; a missing type gives false. params must be
        // non-null.
        bundle.putBoolean("is_gif", TextUtils.equals(params.get("type"), "1"));

        // The "url" value is used as is, so a missing url yields a one-element array holding null.
        String[] urls = new String[] {
                params.get("url")
        };
        bundle.putStringArray("shot_image_list", urls);

        routInfo.setBundle(bundle);

        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
    }
}
