/*
 * Stays hidden until the show event arrives for its app. It then fetches a card list from the URL
 * bound as searchKey and embeds the first returned card in its own layout. onBindView stores the
 * app and URL and hides the area. Attach and detach add and remove the event listener. onEvent
 * matches the package id and calls show, which requests data the first time and afterwards rebinds
 * the card it already loaded.
 */
package com.baidu.appsearch.cardstore.cards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.asevent.ShowRecommendAppEvent;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.MarsAppCard;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.resource.AppResource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card that stays hidden until the "show recommend app" event arrives for its app,
 * then loads a recommended card from the server and shows it.
 */
public class RecommendCardCreator extends AbsCardstoreCardCreator implements EventListener {
    private LinearLayout contentContainer;
    private View errorView;
    private ViewGroup rootContainer;
    private Context context;
    private View recommendRoot;
    /**
     * The child creator chosen by the loaded item's view type. It stays null until the first
     * successful load, which is how show decides whether to make a request.
     */
    private BaseCardCreator cardCreator;
    /**
     * The item bound into cardCreator, kept so rebindCard can bind it again.
     */
    private CommonItemInfo itemInfo;
    private ImageView loadingView;
    private View cardView;
    private Activity activity;

    public void show() {
        if (rootContainer != null) {
            rootContainer.setVisibility(View.VISIBLE);
        }
        if (recommendRoot != null) {
            recommendRoot.setVisibility(View.VISIBLE);
        }
        // Only the first show makes a request; later shows refresh the existing child card without
        // another request.
        if (cardCreator == null) {
            showLoading();
            requestRecommend();
        } else {
            rebindCard();
        }
    }

    private void requestRecommend() {
        // Without a URL no request is made and the error view is shown straight away.
        if (TextUtils.isEmpty(searchKey)) {
            showError();
            return;
        }
        RecommendRequest recommendRequest = new RecommendRequest(context, searchKey);
        // The bound app's package name and type are sent as request parameters.
        recommendRequest.addRequestParam("pnames", appData.getAppInfo().getPackageName());
        recommendRequest.addRequestParam("type", appData.getAppInfo().getType());
        recommendRequest.setParseEnabled(true);
        recommendRequest.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                ArrayList<CommonItemInfo> vector = (ArrayList<CommonItemInfo>) ((CardListRequestor) requestor)
                        .getDataList();
                // A null or empty list counts as an error. Otherwise only the first item is used
                // and the rest are ignored.
                if (vector == null || vector.size() == 0) {
                    showError();
                } else {
                    addCard(vector.get(0));
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errCode) {
                showError();
            }

        });
    }

    /**
     * Reuses CardListRequestor's parsing and also copies the response's title into the outer
     * creator's title field.
     */
    class RecommendRequest extends CardListRequestor {
        RecommendRequest(Context context, String url) {
            super(context, url);
        }

        @Override
        protected synchronized void parseData(JSONObject response) throws
                JSONException,
                Exception {
            super.parseData(response);
            // optString returns the fixed default string when the response has no title key.
            RecommendCardCreator.this.title = response.optString("title", "安装此应用的人还喜欢");
        }
    }

    /**
     * Creates the child card's view with no parent, gives the child this card's context and
     * activity, binds the item at position 0, logs the child's display statistic and appends the
     * view to contentContainer. The title shown is whatever parseData stored.
     */
    private void addCard(CommonItemInfo commonItemInfo) {
        itemInfo = commonItemInfo;
        titleView.setText(title);
        cardCreator = CardFactoryWrapper.getInstance().getCreatorByViewType(
                commonItemInfo.getType());
        cardView = cardCreator.createView(context, LayoutInflater.from(context), null, null, null);
        cardCreator.setContext(context);
        cardCreator.setActivity(activity);
        cardCreator.onBindView(commonItemInfo, 0);
        cardCreator.addDisplayStatistic();
        contentContainer.addView(cardView);
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("0113137");
    }

    private void rebindCard() {
        // Rebinding the stored item lets the child card refresh its state each time the area is
        // shown again.
        if (cardCreator != null && itemInfo != null) {
            cardCreator.onBindView(itemInfo, 0);
        }
    }

    private void showError() {
        // Clearing the animation before hiding stops the spinner started by showLoading.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // A new loading animation is loaded on every showLoading call; onSuccess and showError
        // clear it.
        Animation loadingAnim = AnimationUtils.loadAnimation(context, AppResource.Anim.blank_page_loading_view_anim_v9);
        loadingView.setAnimation(loadingAnim);
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.recommend_card_layout;
    }

    private AppItemInfo appData;
    private TextView titleView;
    private String title;
    private String searchKey;

    @Override
    protected void onCreateView(View view) {
        recommendRoot = view.findViewById(CardStoreResources.Ids.recommend_layout_root);
        // Context and activity are cached here because addCard runs later from a request callback
        // and passes them to the child creator.
        context = getContext();
        activity = getActivity();
        contentContainer = (LinearLayout) recommendRoot.findViewById(CardStoreResources.Ids.contentcard);
        loadingView = (ImageView) recommendRoot.findViewById(CardStoreResources.Ids.loadingView);
        errorView = recommendRoot.findViewById(CardStoreResources.Ids.errormsg);
        titleView = (TextView) recommendRoot.findViewById(CardStoreResources.Ids.title);
        recommendRoot.setVisibility(View.GONE);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int i) {
        // marsUrl becomes searchKey, which requestRecommend uses as the request URL.
        MarsAppCard data = (MarsAppCard) commonItemInfo.getItemData();
        appData = data.appInfo;
        searchKey = data.marsUrl;
        // Every bind hides the area again until the next matching show event.
        recommendRoot.setVisibility(View.GONE);
    }

    @Override
    protected int type() {
        return 5117;
    }

    @Override
    public void onEvent(String type, Bundle data) {
        // Reacts only to the show-recommend event whose packageId equals the bound app's package
        // id, and does nothing if the area is already visible.
        if (type.equals("com.baidu.appsearch.show.recommend.app")) {
            ShowRecommendAppEvent event = new ShowRecommendAppEvent(data);
            if (TextUtils.equals(event.packageId, appData.getAppInfo().getPackageid())) {
                if (recommendRoot.getVisibility() != View.VISIBLE) {
                    show();
                }
            }
        }
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.show.recommend.app", this);
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registering on attach and unregistering on detach means only cards currently in a window
        // receive the event.
        EventManager.getInstance(getContext()).register("com.baidu.appsearch.show.recommend.app", this);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> style = new SparseArray<IDividerStyle>();
        // Key 5116 maps to no divider and key 5051 to the F1F1F1_5DP style; no other keys are set.
        style.put(5116, DividerStyle.NONE);
        style.put(5051, DividerStyle.F1F1F1_5DP);
        return style;
    }
}
