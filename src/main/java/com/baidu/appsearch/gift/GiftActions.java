/*
 * Runs the gift-code and gift-order flows for gift screens. getGift and orderGift first make sure
 * the user is logged in, and otherwise defer the work to a one-shot login listener. getGift then
 * either uses a code the gift already holds or asks the server for one; orderGift sends an order
 * or cancel-order request through GiftOrderRequest. Progress is kept in GiftInfo.state on the
 * shared GiftInfo object. Each request is announced through synchronous local broadcasts
 * ("request.getcode" or "request.order") whose result_type is 3 when it starts, 1 on success and 2
 * on failure.
 */
package com.baidu.appsearch.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.appcontent.adapter.KeyedList;
import com.baidu.appsearch.appdistribute.caller.LoginCallBack;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.cardstore.model.ImageInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.Utility;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public final class GiftActions {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * When the user is logged in the gift is handled immediately; otherwise it is handled later
     * from the login callback, so callers cannot assume anything has happened when this returns.
     */
    public static void getGift(final Context context, final GiftInfo giftInfo, final String fparam, final Callback2 callback, final IBinder binder) {

        final boolean isLogin = LoginHelper.isLogin();
        if (isLogin) {
            handleGiftCode(context, giftInfo, fparam, callback, binder);
        } else {
            // The listener removes itself on its first callback whatever the outcome, so a
            // cancelled or failed login does not leave it waiting for a later login; only task_tag
            // 1 goes on to the gift.
            LoginHelper.registerListener(new LoginCallBack() {

                @Override
                public void login(String callBackCode, Integer task_tag) {
                    if (task_tag.intValue() == 1) {
                        handleGiftCode(context, giftInfo, fparam, callback, binder);
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112331");
                    }
                    LoginHelper.unregisterListener(this);
                }
            });
            // Login is started only after the listener is registered, so its callback cannot be
            // missed.
            LoginHelper.loginOrLoginOut(true);
            Utility.ThemeAttrHelper.showToast(context, R.string.gift_get_need_login, true);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112330");
        }
    }

    /**
     * Picks the path from two facts: whether the gift is a VIP gift (vipAppInfo set) and whether
     * it already has a code. An empty code leads to a server request. Only the non-VIP path copies
     * an existing code to the clipboard; the VIP path shows the dialog without copying.
     */
    private static void handleGiftCode(final Context context, final GiftInfo giftInfo, String fparam, final Callback2 callback,
            final IBinder binder) {
        final ImageLoader2 loader = ImageLoader2.getInstance();
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (giftInfo.vipAppInfo == null) {
            if (TextUtils.isEmpty(giftInfo.code)) {
                //request code server
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112301", giftInfo.giftId, fparam);
                requestGift(context, giftInfo, fparam, callback, binder);
            } else {
                //copy gift code
                final ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(giftInfo.code);
                showCopyDialog(context, giftInfo, inflater, loader, fparam, callback);
                //统计礼包复制次数
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112302", giftInfo.giftId, fparam);

            }
        } else { // VIP code
            if (TextUtils.isEmpty(giftInfo.code)) {
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112307", giftInfo.giftId, fparam);
                requestGift(context, giftInfo, fparam, callback, binder);
            } else {
                showCopyDialog(context, giftInfo, inflater, loader, fparam, callback);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112308", giftInfo.giftId, fparam);
            }
        }
    }

    /**
     * Offers to start the target game if its key is among the installed apps, or to download it
     * otherwise. For a VIP gift whose app is installed, no dialog appears and the VIP intent is
     * launched at once. Returns silently if giftInfo or its appInfo is null, and this check
     * applies to VIP gifts too.
     */
    private static void showCopyDialog(final Context context, final GiftInfo giftInfo, final LayoutInflater inflater, final ImageLoader2 loader,
            final String fparam, Callback2 callback) {
        if (giftInfo == null || giftInfo.appInfo == null) {
            return;
        }
        View dialogView = inflater.inflate(R.layout.dialog_view_copy_gift, null);
        TextView textView = (TextView)dialogView.findViewById(R.id.item_title);
        // The text is parsed as HTML. It is the generic hint when usage is empty; otherwise it is
        // the usage label, a full-width colon and the usage text.
        textView.setText(Html.fromHtml(TextUtils.isEmpty(giftInfo.usage) ? context.getString(R.string.gift_copy_hint_message) : context.getString(
                R.string.gift_usage)
                + "："
                + giftInfo.usage));
        ImageView imgview = (ImageView)dialogView.findViewById(R.id.gift_fromicon);
        loader.load(giftInfo.icon, imgview);
        TextView fromTextView = (TextView)dialogView.findViewById(R.id.gift_from);
        fromTextView.setText(giftInfo.from);
        final boolean isVip = giftInfo.vipAppInfo != null;
        // VIP gifts target the app in vipAppInfo rather than the gift's own app, so the install
        // check and any launch follow that app.
        SrvAppInfo info = isVip ? giftInfo.vipAppInfo.appInfo : giftInfo.appInfo.getAppInfo();
        String packageName = info.getKey();
        boolean isapptoButton = false;
        String buttonText = null;
        // The installed check is keyed by getKey(), while the non-VIP launch below uses
        // getPackageName().
        if (CoreInterface.getFactory().getAppManager().getInstalledKeysList().containsKey(packageName)) {
            isapptoButton = true;
            buttonText = isVip ? ApplicationModule.getAppContext()
                    .getString(R.string.start_vip_game, giftInfo.vipAppInfo.appInfo.getSname())
                    : ApplicationModule.getAppContext()
                            .getString(R.string.start_game);
        } else {
            buttonText = ApplicationModule.getAppContext().getString(R.string.download_and_start_game);
        }
        if (isVip && isapptoButton) {
            launchIntentUri(context, giftInfo.vipAppInfo.intentUri, giftInfo.vipAppInfo.appInfo.getPackageName());
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112312", giftInfo.giftId, fparam);
            return;
        }
        // The anonymous listener can only capture final or effectively final locals, and
        // isapptoButton is reassigned above, so it needs a final copy.
        final boolean isapptButtonFinal = isapptoButton;
        final CommonDialog dialog = new CommonDialog.Builder(ApplicationModule.getAppContext(), context)
                .setCustomView(dialogView)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the choice made for the label: launch when installed, otherwise
                        // download. VIP launches go through the stored intent URI, and the others
                        // through the package manager's launch intent.
                        if (isVip) {
                            if (isapptButtonFinal) {
                                launchIntentUri(context, giftInfo.vipAppInfo.intentUri, giftInfo.vipAppInfo.appInfo.getPackageName());
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112312", giftInfo.giftId, fparam);
                            } else {
                                downloadOrStartApp(context, giftInfo.vipAppInfo.appInfo);
                            }
                        } else {
                            SrvAppInfo info = giftInfo.appInfo.getAppInfo();
                            if (isapptButtonFinal) {
                                String packageName = info.getPackageName();
                                if (packageName != null) {
                                    try {
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launch activity. Any exception from starting the
                                        // intent is ignored, and the dialog still closes.
                                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        // skip any exceptions!
                                    }
                                }
                            } else {
                                downloadOrStartApp(context, info);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButtonStyle(2)
                .build();
        if (isVip) {
            dialog.setTitle(R.string.gift_copy_hint_title_vip);
        } else {
            dialog.setTitle(R.string.gift_copy_hint_title);
        }
        dialog.show();
    }

    /**
     * Takes whatever step the app's download record needs and shows a "downloading" toast when a
     * download or update was started or continues. For example, a finished download is installed
     * without a toast, a paused one is resumed with a toast, and a packing failure does nothing.
     */
    private static void downloadOrStartApp(final Context context, SrvAppInfo info) {
        boolean isDownloadOrUpdate = false;
        KeyedList<SrvAppInfo> list = new KeyedList<SrvAppInfo>();
        list.putItem(info.getKey(), info);
        // The download map is looked up by the same key the install check uses; a hit means the
        // app already has a download record in some state.
        DownloadAppInfo appinfo = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap().get(info.getKey());
        if (appinfo != null) {
            // 表明正在下载
            DownloadState state = appinfo.getState();
            if (state == DownloadState.DOWNLOAD_FINISH) {
                CoreInterface.getFactory().getAppManager().installApk(appinfo.getAppInfo().getKey());
                isDownloadOrUpdate = false;
            } else if (state == DownloadState.WILLDOWNLOAD) {
                CoreInterface.getFactory().getDownloadManager().downloadApp(info);
                isDownloadOrUpdate = true;
            } else if (state == DownloadState.DOWNLOAD_ERROR) {
                CoreInterface.getFactory().getDownloadManager().redownload(appinfo.getAppInfo());
                isDownloadOrUpdate = true;
            } else if (state == DownloadState.PACKING_FAIL) {
                isDownloadOrUpdate = false;
            } else {
                // Any state not matched above counts as in progress and gets the toast; only
                // PAUSED needs an explicit resume.
                if (state == DownloadState.PAUSED) {
                    CoreInterface.getFactory().getDownloadManager().resume(appinfo.getDownloadId(), true);
                }
                isDownloadOrUpdate = true;
            }
        } else {
            // With no download record, an installed copy that has update info is updated, and
            // anything else is downloaded fresh; both cases show the toast.
            InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager().getInstalledPnamesList().get(info.getPackageName());
            if (installedAppInfo != null && installedAppInfo.getUpdateInfo() != null) {
                CoreInterface.getFactory().getAppManager().updateFromSrvAppInfo(info);
            } else {
                CoreInterface.getFactory().getDownloadManager().downloadApp(info);
            }
            isDownloadOrUpdate = true;
        }
        if (isDownloadOrUpdate) {
            Utility.ThemeAttrHelper.showToast(context, info.getSname() + context.getString(R.string.gift_downloading), true);
        }
    }

    /**
     * Asks the server for a code unless one is already being requested or today's quota is known
     * to be used up. State 1 is set and broadcast with result_type 3 before the request goes out.
     * The callback also fires at that point, not when the server answers.
     */
    public static void requestGift(final Context context, final GiftInfo giftInfo, String fparam, final Callback2 callback, final IBinder binder) {
        // 1 means a code request is already in progress
        if (giftInfo.state == 1) {
            return;
        }
        // Only an exact 0 stops the request; -1, meaning no count is stored for today, lets it go
        // ahead.
        if (getRemainingCount(context) == 0) {
            Utility.ThemeAttrHelper.showToast(context, R.string.gift_get_enough, true);
            return;
        }
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.type = 2;
        imageInfo.title = giftInfo.giftId;
        imageInfo.topicId = giftInfo.fromPage;
        imageInfo.fParam = giftInfo.trackingParam;
        imageInfo.extra = giftInfo.advItem;
        giftInfo.state = 1;
        if (callback != null) {
            callback.onComplete();
        }
        Intent intent = new Intent("request.getcode");
        intent.putExtra("result_type", 3);
        intent.putExtra("result_giftinfo", giftInfo);
        // sendBroadcastSync runs the registered receivers before returning, so they have already
        // seen state 1 when the request starts.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
        GiftCodeRequest request = new GiftCodeRequest(context);
        request.setGiftInfo(giftInfo);
        request.request(new AbstractRequestor.OnRequestListener() {

            @Override
            public void onSuccess(AbstractRequestor requestor) {
                // Both outcomes go through onCodeResult, which resets the state and broadcasts
                // result_type 1 or 2.
                onCodeResult(context, (GiftOrderRequest) requestor, 1);
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int reason) {
                onCodeResult(context, (GiftOrderRequest) requestor, 2);
            }
        });
        if (giftInfo.vipAppInfo != null) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112311", giftInfo.giftId, fparam);
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112305", giftInfo.giftId, fparam);
        }
    }

    /**
     * The status goes back to 0 on success and on failure; result_type 1 carries the gift with its
     * code, 2 the failure, with the server's message as a toast.
     */
    private static void onCodeResult(Context context, GiftOrderRequest requestor, int resultType) {
        GiftInfo currentGift = requestor.getGiftInfo();
        currentGift.state = 0;
        // A server message is shown whenever one is present, after success as well as after
        // failure.
        if (!TextUtils.isEmpty(requestor.errorMessage)) {
            Utility.ThemeAttrHelper.showToast(context, requestor.errorMessage, true);
        }
        Intent intent = new Intent("request.getcode");
        intent.putExtra("result_type", resultType);
        intent.putExtra("result_giftinfo", currentGift);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    public interface Callback2 {
        void onComplete();
    }

    /**
     * Opens an intent URI limited to the given package. A malformed URI or a failed start is
     * ignored, so callers get no signal either way.
     */
    private static void launchIntentUri(Context context, String intentPattern, String pname) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(intentPattern, 0);
        } catch (URISyntaxException e) {
            // parse fail!
            return;
        }
        // setPackage stops the intent from resolving to an activity in another app.
        intent.setPackage(pname);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // skip any exceptions!
        }
    }

    /**
     * Uses the same one-shot login gate as getGift, leading to requestOrder.
     */
    public static void orderGift(final Context context, final GiftInfo giftInfo, final String fparam, final Callback2 callback) {
        boolean isLogin = LoginHelper.isLogin();
        if (isLogin) {
            requestOrder(context, giftInfo, fparam, callback);
        } else {
            LoginHelper.registerListener(new LoginCallBack() {

                @Override
                public void login(String callBackCode, Integer task_tag) {
                    if (task_tag.intValue() == 1) {
                        requestOrder(context, giftInfo, fparam, callback);
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112335");
                    }
                    LoginHelper.unregisterListener(this);
                }
            });
            LoginHelper.loginOrLoginOut(true);
            Utility.ThemeAttrHelper.showToast(context, R.string.gift_order_need_login, true);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112334");

        }
    }

    /**
     * Sends an order or a cancel-order request depending on the gift's current isOrdered,
     * broadcasts result_type 3 right away, then 1 or 2 from the listener. Both listener branches
     * reset the state to 0, which is what lets a later order request past the guard below.
     */
    private static void requestOrder(final Context context, final GiftInfo giftInfo, final String fparam, Callback2 callback) {
        // 3 and 4 mean an order or cancel-order request is in progress
        if (giftInfo.state == 3 || giftInfo.state == 4) {
            return;
        }
        GiftOrderRequest request = new GiftOrderRequest(context);
        request.setGiftInfo(giftInfo);
        request.request(new AbstractRequestor.OnRequestListener() {

            @Override
            public void onSuccess(AbstractRequestor requestor) {
                GiftOrderRequest currentrequestor = (GiftOrderRequest)requestor;
                GiftInfo currentGift = currentrequestor.getGiftInfo();
                currentGift.state = 0;
                // parseResult flips isOrdered when it reports success, so true here means the
                // order just went through. For example, isOrdered false plus server error_no 0
                // becomes true, which shows the order-success toast.
                if (TextUtils.isEmpty(currentrequestor.errorMessage)) {
                    Utility.ThemeAttrHelper.showToast(context, currentGift.isOrdered ? R.string.gift_order_success : R.string.gift_cancel_order_success, true);
                } else {
                    Utility.ThemeAttrHelper.showToast(context, currentrequestor.errorMessage, true);
                }
                Intent intent = new Intent("request.order");
                intent.putExtra("result_type", 1);
                intent.putExtra("result_giftinfo", currentGift);
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112336", giftInfo.giftId, fparam);

            }

            @Override
            public void onFailed(AbstractRequestor requestor, int reason) {
                GiftOrderRequest currentrequestor = (GiftOrderRequest)requestor;
                GiftInfo currentGift = currentrequestor.getGiftInfo();
                currentGift.state = 0;
                // Here isOrdered true selects the cancel-order failure text and false the order
                // failure text, the reverse of the success mapping.
                if (TextUtils.isEmpty(currentrequestor.errorMessage)) {
                    Utility.ThemeAttrHelper.showToast(context, currentGift.isOrdered ? R.string.gift_cancel_order_fail : R.string.gift_order_fail, true);
                } else {
                    Utility.ThemeAttrHelper.showToast(context, currentrequestor.errorMessage, true);
                }
                Intent intent = new Intent("request.order");
                intent.putExtra("result_type", 2);
                intent.putExtra("result_giftinfo", currentGift);
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);

            }
        });
        // 3 marks an order and 4 a cancellation, matching op "order" and "corder" in
        // GiftOrderRequest's body.
        if (!giftInfo.isOrdered) {
            giftInfo.state = 3;
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112314", giftInfo.giftId, fparam);
        } else {
            giftInfo.state = 4;
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112315", giftInfo.giftId, fparam);
        }
        if (callback != null) {
            callback.onComplete();
        }
        Intent intent = new Intent("request.order");
        intent.putExtra("result_type", 3);
        intent.putExtra("result_giftinfo", giftInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    /**
     * Reads today's remaining gift-code count from the "user_info_pref" settings, stored as JSON
     * with "date" and "num". Returns -1 when there is no user, no entry, a date other than today,
     * an empty or unparsable num, or any other exception. For example, {"date": today, "num": "3"}
     * gives 3, and the same entry from yesterday gives -1.
     */
    public static int getRemainingCount(Context context) {
        int remainningCount = -1;
        String bduss = LoginHelper.getUserBduss();
        if (bduss != null) {
            try {
                // The key is per user because it is built from the bduss through buildKey.
                String key = "gift_left_" + CoreInterface.getFactory().getCommonTools().buildKey(bduss, context);
                String content = CoreInterface.getFactory().getAppSettings("user_info_pref").getString(key, null);
                // A missing entry gives null content, so this constructor throws and the empty
                // catch leaves -1.
                JSONObject json = new JSONObject(content);
                String date = json.optString("date");
                String num = json.optString("num");
                // A stored count is trusted only when its date matches Utility.DateHelper's format
                // of the current time, compared ignoring case.
                if (date.equalsIgnoreCase(Utility.DateHelper.formatDate(System.currentTimeMillis()))) {
                    if (!TextUtils.isEmpty(num)) {
                        remainningCount = Integer.parseInt(num);
                    }
                }
            } catch (Exception e) {
            }
        }
        return remainningCount;
    }

}
