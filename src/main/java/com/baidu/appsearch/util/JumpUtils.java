/*
 * Routes a MessageEvent to an Android screen: open first rejects events that need a newer app
 * version, offering an update dialog, or whose URL fails the domain whitelist. It then asks the
 * registered JumpHandlers in turn to fill one shared Intent. A handler's Pair reports whether it
 * claimed the event (first) and whether it already finished the jump itself (second). Otherwise
 * open merges extras, sets task flags and starts the Intent, returning whether the launch
 * happened.
 */
package com.baidu.appsearch.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.MessageEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 跳转工具类，具体执行跳转的在具体的JumpHandler，这个类负责跳转之前的前置操作，
 * 管理JumpHandler并发起跳转
 */
public final class JumpUtils {
    /**
     * Copy-on-write, so open can iterate while another thread registers a handler without a
     * ConcurrentModificationException.
     */
    private static List<JumpHandler> handlers = new CopyOnWriteArrayList<JumpHandler>();

    /**
     * 将跳转处理器save起来，后加入的优先处理
     */
    public static void addHandler(JumpHandler handler) {
        if (handler != null) {
            // Inserting at index 0 makes the most recently added handler the first one open
            // consults; adding the same handler twice lists it twice.
            handlers.add(0, handler);
        }
    }

    static List<JumpHandler> getHandlers() {
        // Returns the live list, not a copy, so changes made through it affect open.
        return handlers;
    }

    public static boolean open(Context context, MessageEvent event) {
        return open(context, event, null);
    }

    public static boolean open(Context context, MessageEvent event, Bundle bundle) {
        if (context == null || event == null) {
            return false;
        }
        int currentVersion = Utility.OpenAppUtil.getVersionCode(context.getApplicationContext());
        // Both version codes must be positive for the check to apply; e.g. installed 100 and
        // required 120 shows the update dialog and aborts, while an unknown installed version of 0
        // skips the check.
        if (currentVersion > 0 && event.minVersionCode > 0 && currentVersion < event.minVersionCode) {
            showUpdateDialog(context, event.updateTip);
            return false;
        }

        Intent intent = new Intent();
        Pair<Boolean, Boolean> result = null;

        event.getType();

        /* 需要校验时，跳转目标地址的域名必须在白名单内. */
        if (event.checkDomain != null && event.checkDomain
                && event.getType() != 4
                && !TextUtils.isEmpty(event.url)
                && !isDomainAllowed(event.url, context)) {
            return false;
        }

        // Stops at the first handler whose result has first set to true; if none does, result
        // holds whatever the last handler returned, which may be null.
        for (JumpHandler h : handlers) {
            if (h == null) {
                continue;
            }
            result = h.handle(context, intent, event, bundle);
            if (result != null && result.first.booleanValue()) {
                break;
            }
        }

        // A null result from the last handler consulted fails the jump without starting anything.
        if (result == null) {
            return false;
        }

        // second set to true means the handler completed the jump itself, so the Intent is not
        // started here.
        if (result.second.booleanValue()) {
            return true;
        }

        // The caller's bundle is copied first, so a key also present in event.extras takes the
        // event's value.
        if (bundle != null || event.extras != null) {
            Bundle bd = new Bundle();
            if (bundle != null) {
                bd.putAll(bundle);
            }
            if (event.extras != null) {
                bd.putAll(event.extras);
            }
            intent.putExtras(bd);
        }

        int requestcode = 0;
        try {
            // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task,
            // clearing what was in it.
            if (event.needBack2Home) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            // 非Activity的context或明确要求时，标记为new_task
            if (!(context instanceof Activity) || event.newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("need_back2home", event.needBack2Home);

            if (!(Utility.Validator.isNullOrEmpty(event.fParam))) {
                intent.putExtra("extra_fpram", event.fParam);
            }
            if (!(Utility.Validator.isNullOrEmpty(event.advParam))) {
                intent.putExtra("extra_advparam", event.advParam);
            }
            if (event.extras != null) {
                // getInt yields 0 when the key is absent, which selects a plain startActivity
                // below.
                requestcode = event.extras.getInt("plugin_requestcode_key");
            }

            // A result can only be requested through an Activity, so a non-zero code from any
            // other context still uses startActivity.
            if (requestcode != 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestcode);
            } else {
                context.startActivity(intent);
            }

            return true;

        } catch (Exception e) {
            // Any launch failure, such as no Activity matching the Intent, is reported as false
            // rather than thrown.
            return false;
        }
    }

    private static List<String> getWhitelist(Context context) {
        String domains = JumpDomainStore.getDomainWhitelist(context);
        if (!TextUtils.isEmpty(domains)) {
            // Entries are not trimmed, so " a.com" in the stored list would not equal "a.com".
            String[] domain = domains.split(",");
            if (domain == null) {
                return null;
            }
            return Arrays.asList(domain);
        }
        return null;
    }

    private static boolean isDomainAllowed(String url, Context context) {
        String domain = Utility.getDomain(url);
        List<String> whitelist = getWhitelist(context);
        if (whitelist == null || whitelist.size() <= 0) {
            // 没有白名单时默认放通
            return true;
        }
        // A URL from which no domain is extracted passes only when the debug flag skipDomainCheck
        // is set.
        if (TextUtils.isEmpty(domain)) {
            return DebugConfig.skipDomainCheck;
        }

        // Matching is exact and case-sensitive: with whitelist "a.com,b.com", "b.com" passes but
        // "m.b.com" does not unless skipDomainCheck is on.
        for (String item : whitelist) {
            if (TextUtils.equals(domain, item)) {
                return true;
            }
        }

        if (DebugConfig.skipDomainCheck) {
            return true;
        }

        return false;
    }

    private static void showUpdateDialog(final Context context, String msg) {
        // An empty tip falls back to the generic check-update text from resources.
        if (TextUtils.isEmpty(msg)) {
            msg = context.getResources().getString(AppResources.string.jumputil_checkupdate);
        }
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(AppResources.string.dialog_title)
                .setMessage(msg).setPositiveButton(AppResources.string.checkupdate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button only broadcasts the update-check action; the dialog
                        // itself starts nothing else.
                        EventManager.getInstance(context).sendAction("com.baidu.appsearch.update.check");
                    }
                })
                .setNegativeButton(AppResources.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButtonStyle(2).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Any exception from show is swallowed, so open still returns false whether or not the
        // dialog appeared.
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }
}
