package com.baidu.appsearch.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.appsearch.module.MessageEvent;

/**
 * 最后的跳转处理：其他处理者都不处理的网页类跳转，交给系统打开url。
 */
public final class DefaultJumpHandler implements JumpHandler {

    @Override
    public Pair<Boolean, Boolean> handle(Context context, Intent intent, MessageEvent event, Bundle bundle) {
        // null means not handled, so the chain can go on; only WEB events that have a URL are
        // taken.
        if (event == null || event.getType() != LinkPageType.WEB || TextUtils.isEmpty(event.url)) {
            return null;
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(event.url));
        // Handled but no page started: the caller must still start the prepared ACTION_VIEW
        // intent.
        return new Pair<Boolean, Boolean>(true, false);
    }

    @Override
    public Class<?> getPageClass() {
        // This handler defines no page constants.
        return null;
    }
}
