/*
 * Shows a feedback popup for a content item and wires what each choice does. A chosen reason
 * triggers the caller's callback, uploads the reason to the configured feedback URL, records a
 * statistic and adds the item to FeedbackHistory. A report click records a statistic and opens the
 * report page, logging the user in first when needed. A static timestamp rejects opens that come
 * within 500 ms of the last recorded one. reportExposure separately sends an item's exposure to
 * another configured URL.
 */
package com.baidu.sowhat.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.requestor.http.NetRequest;

import java.util.HashMap;

public final class FeedbackHelper {

    public interface FeedbackCallback {

        void onDislikeConfirmed();
    }

    /**
     * Shared by both show methods, but only showPopupForView writes it.
     */
    private static long lastClickTime;

    /**
     * Rejects a null activity or popup, an empty itemId, or a call within 500 ms of lastClickTime,
     * and leaves lastClickTime unchanged.
     */
    public static void showPopup(final Activity activity, final BaseFeedbackPopup popup, final String advItem, final String itemId,
                                 final String statF, final String itemType, final FeedbackCallback callback) {
        if (activity == null || popup == null || TextUtils.isEmpty(itemId)) {
            return;
        }
        // Example: with lastClickTime at 10000 and the clock at 10300, the difference is 300,
        // which is below 500, so nothing is shown.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        setupPopup(activity, popup, itemId, advItem, statF, itemType, callback);
    }

    public static void showPopupForView(final Activity activity, final View anchor, final String itemId, final String advItem,
                                        final String item4Text, final String statF, final FeedbackCallback callback) {
        if (activity == null || anchor == null || TextUtils.isEmpty(itemId)) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // A new TextFeedbackPopup is built on each accepted call; setItem4Text can run straight
        // away because the base constructor has already assigned item4View through bindItemViews.
        TextFeedbackPopup popup = new TextFeedbackPopup(activity, anchor);
        popup.setItem4Text(item4Text);

        // This path always sends an empty item type.
        setupPopup(activity, popup, itemId, advItem, statF, "", callback);
    }

    /**
     * The listener is set before showAtAnchor, so the popup never shows without handlers. The
     * exposure statistic is recorded after showAtAnchor, even when that method returned early for
     * an off-screen anchor.
     */
    private static void setupPopup(final Context context, final BaseFeedbackPopup popup, final String itemId,
                                   final String advItem, final String statF, final String itemType, final FeedbackCallback callback) {
        popup.setListener(new BaseFeedbackPopup.FeedbackListener() {
            @Override
            public void onReasonSelected(String reason) {
                // The callback runs first, then the upload, the statistic and the history write,
                // all on the thread that delivered the click.
                if (callback != null) {
                    callback.onDislikeConfirmed();
                }
                // 上传不喜欢的原因
                String baseUrl = CardStoreConfigUrl.getInstance(context).getUrl("feedback_url");
                NetRequest.HttpRequestBuilder builder = new NetRequest.HttpRequestBuilder();
                // A null or empty advItem is sent as an empty adv_item value; the request's status
                // and error callbacks do nothing with the result.
                NetRequest request = builder
                        .setUrl(baseUrl)
                        .addQueryParam("itemid", itemId)
                        .addQueryParam("item_type", itemType)
                        .addQueryParam("timestamp", String.valueOf(System.currentTimeMillis()))
                        .addQueryParam("dislike_reason", reason)
                        .addQueryParam("adv_item", TextUtils.isEmpty(advItem) ? "" : advItem)
                        .build();
                CoreInterface.getFactory().getNetManager().sendRequest(request, new TransferCallback() {
                    @Override
                    public void onStatus(int statusCode, String tag) {

                    }

                    @Override
                    public void onError(int errorType, String tag) {

                    }
                });
                // 统计reason
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("itemId", itemId);
                params.put("f", statF);
                params.put("reason", reason);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000317", params);
                // 加入反馈列表
                FeedbackHistory.addHistory(itemId);
            }

            @Override
            public void onReportClicked() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("itemId", itemId);
                params.put("f", statF);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000316", params);
                // 进入举报页面
                if (LoginCaller.isLogin()) {
                    openFeedbackPage(context, itemId);
                } else {
                    CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void login(PassportInfo passportInfo) {
                            openFeedbackPage(context, itemId);
                        }

                        @Override
                        public void logout(PassportInfo passportInfo) {

                        }
                    });
                }
            }
        });
        popup.showAtAnchor();
        // 统计曝光
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemId", itemId);
        params.put("f", statF);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000315", params);
    }

    /**
     * Routes to the feedback page with the item id under the "itemId:" prefix, in the page mode
     * these bundle keys select.
     */
    private static void openFeedbackPage(Context context, String itemId) {
        RoutInfo info = new RoutInfo(PageId.FEEDBACK);
        Bundle b = new Bundle();
        b.putBoolean("ufo_is_myfeedback_key", false);
        b.putInt("ufo_page_type", 1);
        b.putString("ufo_prefix", "itemId:" + itemId);
        info.setBundle(b);
        CoreInterface.getFactory().getPageRouter().routTo(context, info);
    }

    /**
     * Sends item id, current timestamp and adv_item (empty when advItem is null or empty) and
     * ignores the outcome.
     */
    public static void reportExposure(Context context, String itemId, String advItem) {
        String baseUrl = CardStoreConfigUrl.getInstance(context).getUrl("vpstatistics_url");
        NetRequest.HttpRequestBuilder builder = new NetRequest.HttpRequestBuilder();
        NetRequest request = builder
                .setUrl(baseUrl)
                .addQueryParam("itemid", itemId)
                .addQueryParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addQueryParam("adv_item", TextUtils.isEmpty(advItem) ? "" : advItem)
                .build();
        CoreInterface.getFactory().getNetManager().sendRequest(request, new TransferCallback() {
            @Override
            public void onStatus(int statusCode, String tag) {

            }

            @Override
            public void onError(int errorType, String tag) {

            }
        });
    }

}
