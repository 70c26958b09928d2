/*
 * Keeps app-wide game reservation state and runs reserve, cancel and phone-number requests,
 * turning each outcome into toasts and broadcast events. A successful reserve moves on to a phone
 * step: a known number is submitted directly, otherwise a dialog asks for one. Reserves that
 * finish while that dialog is open are queued and submitted once a valid number is entered. The
 * number and the per-package states live only in this singleton's memory. Every request is built
 * by buildSubscribeParams, and every callback ends in handleResult.
 */
package com.baidu.appsearch.cardstore.appdetail.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.OrderStateInfo;
import com.baidu.appsearch.cardstore.requests.GameOrderDeleteRequestor;
import com.baidu.appsearch.cardstore.requests.GameOrderRequestor;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.common.SrvAppService;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.Utility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 游戏预约/取消预约管理器 */
public final class GameSubscribeManager {

    private static GameSubscribeManager instance;

    /**
     * Last known order state per package id. It is written only by the subscribe and
     * cancelSubscribe callbacks; phone submissions don't change it.
     */
    private Map<String, Integer> subscribeStates = new HashMap<String, Integer>();

    /**
     * The phone dialog built most recently; queueOrSubscribe checks isShowing on it to decide
     * whether to queue.
     */
    private CommonDialog dialog;
    /**
     * Number accepted by the dialog. Once set, later reservations submit it without showing the
     * dialog again.
     */
    private String phoneNumber;
    /**
     * Package id and from-page pairs from reservations that succeeded while the dialog was
     * showing, waiting for a number.
     */
    private List<Pair<String, String>> pendingSubscribes =
            new ArrayList<Pair<String, String>>();

    /**
     * Created lazily. The second null check inside the lock stops two threads that both saw null
     * from building two instances.
     */
    public static GameSubscribeManager getInstance() {
        if (instance == null) {
            synchronized (GameSubscribeManager.class) {
                if (instance == null) {
                    instance = new GameSubscribeManager();
                }
            }
        }
        return instance;
    }

    private GameSubscribeManager() {
    }

    /**
     * Returns null for a package with no recorded state, which is distinct from a recorded 0.
     */
    public Integer getState(String packageId) {
        if (subscribeStates.containsKey(packageId)) {
            return subscribeStates.get(packageId);
        }
        return null;
    }

    /** 预约游戏 */
    public void subscribe(final String packageId, final String fromPage) {
        String params = buildSubscribeParams(packageId, "", "");
        GameOrderRequestor requestor = new GameOrderRequestor(
                CardStoreModule.getAppContext(), params);
        requestor.setRequestParamFromPage(fromPage);
        // A failure, or a success without a result, still reaches handleResult with null info, so
        // the user always gets a toast.
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                OrderStateInfo info = ((GameOrderRequestor) (requestor)).result;
                if (info != null) {
                    // Only a parsed result updates the state map; a failure keeps the previous
                    // value.
                    subscribeStates.put(packageId, info.orderState);
                    handleResult(packageId, fromPage, "10001", info, true);
                } else {
                    handleResult(packageId, fromPage, "10001", null, true);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                handleResult(packageId, fromPage, "10001", null, true);
            }
        });
    }

    /** 取消预约 */
    public void cancelSubscribe(final String packageId, final String fromPage) {
        String params = buildSubscribeParams(packageId, "", "");
        GameOrderDeleteRequestor requestor = new GameOrderDeleteRequestor(CardStoreModule.getAppContext(), params);
        requestor.setRequestParamFromPage(fromPage);
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                OrderStateInfo info = ((GameOrderDeleteRequestor) (requestor)).result;
                if (info != null) {
                    // The cancel result is forced to state 0 before it is stored and broadcast,
                    // whatever the server returned.
                    info.orderState = 0;
                    subscribeStates.put(packageId, info.orderState);
                    handleResult(packageId, fromPage, "10004",
                            info, true);
                } else {
                    handleResult(packageId, fromPage, "10004",
                            null, true);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                handleResult(packageId, fromPage, "10004",
                        null, true);
            }
        });
    }

    /** 带手机号预约游戏
     * @param showTip 成功后是否弹提示 */
    public void subscribeWithPhone(final String packageId, final String fromPage, final boolean showTip) {
        // Uses the stored phoneNumber and leaves subscribeStates untouched.
        String params = buildSubscribeParams(packageId, phoneNumber, "");
        GameOrderRequestor requestor = new GameOrderRequestor(CardStoreModule.getAppContext(), params);
        requestor.setRequestParamFromPage(fromPage);
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                OrderStateInfo info = ((GameOrderRequestor) (requestor)).result;
                if (info != null) {
                    handleResult(packageId, fromPage, "10003", info, showTip);
                } else {
                    handleResult(packageId, fromPage, "10003", null, showTip);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                handleResult(packageId, fromPage, "10003", null, showTip);
            }
        });
    }

    /**
     * Branches on the type code passed by the caller: 10001 from subscribe, 10003 from
     * subscribeWithPhone and 10004 from cancelSubscribe. Any other code does nothing.
     */
    private void handleResult(final String packageId, final String fromPage, final String type,
            OrderStateInfo info, boolean showTip) {
        // The state event is broadcast even when info is null. orderState 1 counts as success and
        // continues to the phone step.
        if ("10001".equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            bundle.putSerializable("packageid", packageId);
            EventManager.getInstance(CardStoreModule.getAppContext()).sendActionWithExtras(
                    "com.baidu.appsearch.cardstore.game.subscribe.state", bundle);

            if (info!= null && 1 == info.orderState) {
                Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                        .getAppContext().getString(CardStoreResources.Strings.subscribe_success_go_to_personal_center)
                        , true);
                queueOrSubscribe(packageId, fromPage);
            } else {
                Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                        .getAppContext().getString(CardStoreResources.Strings.subscribe_fail), true);
            }

            // Routes to the dialog activity after every reserve outcome, success or not.
            RoutInfo routInfo = new RoutInfo(PageId.VIEW_DIALOG_ACTIVITY);
            Bundle args = new Bundle();
            args.putString("DIALOG_VIEW_CREATOR_CLASS_STR",
                    "com.baidu.appsearch.games.gameorder.ViewDialogGamePhoneOrder");
            routInfo.setBundle(args);
            CoreInterface.getFactory().getPageRouter()
                    .routTo(CardStoreModule.getAppContext(), routInfo);
        } else if ("10003".equals(type)) {
            // phoneState 1 counts as success. With showTip false a success is silent, but a
            // failure still shows a toast.
            if (info != null && 1 == info.phoneState) {
                if (showTip) {
                    Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                        .getAppContext().getString(CardStoreResources.Strings.subscribe_phone_submit_success), true);
                }
            } else {
                Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                        .getAppContext().getString(CardStoreResources.Strings.subscribe_phone_submit_fail), true);
            }
        } else if ("10004".equals(type)) {
            Bundle b = new Bundle();
            b.putSerializable("info", info);
            b.putSerializable("packageid", packageId);
            EventManager.getInstance(CardStoreModule.getAppContext()).sendActionWithExtras(
                    "com.baidu.appsearch.cardstore.game.cancel.subscribe.state", b);

            // Any non-null info counts as a successful cancel, since its state was already forced
            // to 0.
            if (info != null) {
                Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                        .getAppContext().getString(CardStoreResources.Strings.subscribe_delete_success), true);
            } else {
                Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                        .getAppContext().getString(CardStoreResources.Strings.subscribe_delete_fail), true);
            }
        }
    }

    /** PHONE可以为空, 但cmd为是预约PHONE时, PHONE不能为空 */
    private String buildSubscribeParams(String packageId, String PHONE, String cmd) {
        // Returns null for an empty packageId, or for cmd 10003 without a phone.
        if (TextUtils.isEmpty(packageId)) {
            return null;
        }
        if ("10003".equals(cmd)) {
            if (TextUtils.isEmpty(PHONE)) {
                return null;
            }
        }

        try {
            // The JSON of packageid, cmd and phone goes with the user id to loadData. encodeBytes
            // turns the bytes into utf-8 text, which is then URL-encoded for use as a request
            // parameter; an empty result is returned as is.
            JSONObject dataJson = new JSONObject();
            dataJson.put("packageid", packageId);
            dataJson.put("cmd", cmd);
            dataJson.put("phone", PHONE);

            SrvAppService tools = CoreInterface.getFactory().getCommonTools();
            byte[] organicData = tools.loadData(CoreInterface.getFactory().getIdentity().getUid(),
                    dataJson.toString());
            String encodedData = tools.encodeBytes(organicData, "utf-8");
            if (!TextUtils.isEmpty(encodedData)) {
                encodedData = URLEncoder.encode(encodedData, "utf-8");
            }

            return encodedData;
        } catch (Exception e) {
        }
        // Any exception along the way yields null instead of propagating.
        return null;
    }

    /**
     * Queues while the dialog is showing, so only one dialog is open at a time. Without a stored
     * number it opens the dialog; otherwise it submits the stored number without a success toast.
     */
    private void queueOrSubscribe(String packageName, String fromPage) {
        if (dialog != null && dialog.isShowing()) {
            pendingSubscribes.add(new Pair<String, String>(packageName, fromPage));
        } else if (TextUtils.isEmpty(phoneNumber)) {
            showPhoneDialog(packageName, fromPage);
        } else {
            subscribeWithPhone(packageName, fromPage, false);
        }
    }

    private void flushPending() {
        // Copies and then clears before sending, so each queued entry is submitted once and the
        // shared list is already empty for new entries.
        List<Pair<String, String>> pending = new ArrayList<Pair<String, String>>(pendingSubscribes);
        pendingSubscribes.clear();
        for (Pair<String, String> entry : pending) {
            subscribeWithPhone(entry.first, entry.second, false);
        }
    }

    /**
     * Returns without a current activity. The reservation then gets no phone step and is not
     * queued either.
     */
    private void showPhoneDialog(final String packageId, final String fromPage) {
        Object currentActivity = CoreInterface.getFactory().getActivityLifecycleManager()
                .getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        final Activity activity = (Activity) currentActivity;

        LayoutInflater inflater = (LayoutInflater) CardStoreModule.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                CardStoreResources.Layout2.game_phone_subscribe_dialog, null, false);

        final EditText phoneEdit =
                (EditText) view.findViewById(CardStoreResources.Ids.edittext_phone);

        TextView funcBtn = (TextView) view.findViewById(CardStoreResources.Ids.ok);
        funcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty input only closes the dialog; the dismiss listener restores the
                    // window, and queued entries stay queued for a later dialog.
                    String text = phoneEdit.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        dialog.dismiss();
                        return;
                    }

                    // Non-numeric text makes Long.valueOf throw, which is caught below as an
                    // invalid number. The range keeps values strictly between 10000000000 and
                    // 20000000000, that is 11-digit numbers starting with 1: 13800000000 passes
                    // and 9123456789 fails.
                    final long phone = Long.valueOf(text);
                    if (phone > 10000000000L && phone < 20000000000L) {
                        // The number is stored first so that subscribeWithPhone and flushPending
                        // both send it. The dialog is dismissed only after the requests are
                        // issued.
                        phoneNumber = String.valueOf(phone);
                        subscribeWithPhone(packageId, fromPage, true);
                        flushPending();
                        dialog.dismiss();
                        CoreInterface
                                .getFactory()
                                .getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache(
                                        "");
                    } else {
                        // An out-of-range number leaves the dialog open for another try.
                        Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                            .getAppContext().getString(CardStoreResources.Strings.phone_num_not_valid), true);
                    }
                } catch (Exception e) {
                    Utility.themeAttrHelper.showToast(CardStoreModule.getAppContext(), CardStoreModule
                            .getAppContext().getString(CardStoreResources.Strings.phone_num_not_valid), true);
                }
            }
        });
        // Built against the current activity. The dialog field is replaced each time this runs.
        CommonDialog.Builder builder = new CommonDialog.Builder(CardStoreModule.getAppContext(),
                activity).setCustomView(view, true)
                .setBackgroundRes(CardStoreResources.Colors.transparent)
                .setGravity(CardStoreResources.DividerResources.libui_icon)
                .setPositiveButtonStyle(2);
        dialog = builder.buildCenterDialog();
        // Every dismissal, by the button or otherwise, undoes dimWindow.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                restoreWindow(activity);
            }
        });
        // Dimming comes before show and is paired with the restore in the dismiss listener.
        dimWindow(activity);
        dialog.show();
    }

    /**
     * Sets the activity window's alpha to 0.4 and adds the dim-behind flag. restoreWindow clears
     * the flag and resets alpha to 1.0, so the two must stay paired.
     */
    private void dimWindow(Activity activity) {

        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.4f;
        window.setAttributes(params);
    }

    private void restoreWindow(Activity activity) {

        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        window.setAttributes(params);
    }
}
