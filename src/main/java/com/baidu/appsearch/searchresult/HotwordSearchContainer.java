/*
 * Search result list that adds a strip of hotword chips above the results and, on the first page,
 * can add an animation overlay and a card that groups installed apps. handleResult is the entry
 * point for each page. On page 1 with results, it first regroups installed apps in the requestor's
 * data list through setDragListener and schedules the overlay. For every page it then calls
 * fillHotwords and hands the page to the parent list. The animation held in popupView is started
 * from a posted task and stopped in onDestroyView. cachedItemInfo lets a page without hotword data
 * reuse the first hotword item seen.
 */
package com.baidu.appsearch.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.ItemListInfo;
import com.baidu.appsearch.cardstore.model.VideoDetailInfo;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.divider.BottomDividerDecoration;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.views.animation.CardAnimation;
import com.baidu.appsearch.cardstore.views.animation.CardAnimationFactory;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.hotword.HotWordJumper;
import com.baidu.appsearch.searchrequest.HotWordRequestor;
import com.baidu.appsearch.searchword.SearchWordInfo;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.view.EmptyViewWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotwordSearchContainer extends CommonListContainer {
    /**
     * Checked first in fillHotwords; while true, no hotwords are drawn and nothing is cached.
     */
    private boolean hotwordDisabled;
    /**
     * Captured in onCreateView and used later by the overlay task, by hotword inflation and by the
     * installed-app checks.
     */
    private Context context;
    private CardAnimation popupView;
    private SrvAppInfo srvAppInfo;
    private LinearLayout hotwordContainer;
    /**
     * First non-null hotword item returned by the requestor; used as a fallback when a later
     * page's requestor yields none.
     */
    private CommonItemInfo cachedItemInfo;
    /**
     * Reused across calls: setDragListener clears it and refills it with at most 10 entries, then
     * stores this same list in the inserted card.
     */
    private ArrayList<AppItemInfo> installedAppItems = new ArrayList<AppItemInfo>();

    private View hotwordArea;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Stored before anything else so the field is set before the parent builds the view.
        context = getContext();
        View root = super.onCreateView(savedInstanceState);
        hotwordArea = root.findViewById(CardStoreResources.Ids.hotword_area);
        topDividerView = root.findViewById(CardStoreResources.Ids.top_divider);
        hotwordContainer = (LinearLayout) root.findViewById(CardStoreResources.Ids.hotword_container);
        initScrollListener();
        return root;
    }

    @Override
    protected int getLayoutResId() {
        return CardStoreResources.Layout2.searchresult_list_container_layout;
    }

    @Override
    protected RecyclerView.ItemDecoration createFirstDivider() {
        return new BottomDividerDecoration(CardStoreModule.getAppContext(), DividerStyle.F1F1F1_6DP);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 4;
    }

    @Override
    protected void initRequestor(Context context) {
        // Builds the requestor from the list info's URL, page source and ad source; callbacks are
        // not forced onto the main thread.
        requestor = new HotWordRequestor(context, listInfo.mDataUrl);
        requestor.setRequestParamFromPage(listInfo.mFrom);
        requestor.setRequestAdvParam(listInfo.mAdvFrom);
        requestor.setUseMainThreadCallback(false);
        requestor.setParseEnabled(true);
    }


    @Override
    protected LoadingTrigger createLoadingView(Context context) {
        DefaultLoadingAndFailWidget widget = new DefaultLoadingAndFailWidget(context);
        // The empty state shows the searched word, so listInfo must be a SearchWordInfo here.
        widget.setEmptyViewWidget(new EmptyViewWidget(rootView, ((SearchWordInfo) listInfo).getWord()));
        int layoutId = AppResources.Layout2.search_app_occupied_layout;
        widget.setLoadingViewWidget(new ContainerLoadingWidget(widget, layoutId));
        return widget;
    }

    @Override
    protected void handleResult(int pageinfo, ArrayList<CommonItemInfo> itemInfos, AbstractRequestor requestor) {
        final HotWordRequestor hotWordRequestor = (HotWordRequestor) requestor;

        // The page key is set again on every result, so an adapter created after the first page
        // still gets it.
        if (adapter != null) {
            adapter.mPageUnionKey = "searchresult";
        }

        // Page 1 alone triggers the empty state, the installed-app regrouping and the overlay;
        // later pages only refresh the hotwords and append.
        if (pageinfo == 1) {
            if (itemInfos.isEmpty()) {
                // Even on an empty first page, control still reaches fillHotwords, which then only
                // caches, and the parent's handleResult.
                loadingView.onEmpty();
            } else {
                // Runs before super.handleResult so that the installed-app card is already in the
                // requestor's list when the parent consumes the page.
                setDragListener(hotWordRequestor);
                if (hotWordRequestor.animLayerContent != null) {
                    // Creating and attaching the overlay is posted to mainHandler so the view work
                    // runs from the main thread's queue.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            popupView = CardAnimationFactory.create(context, hotWordRequestor.animLayerContent);
                            if (popupView != null) {
                                // A full-size FrameLayout added on top of rootView gives the
                                // animation its own layer over the list.
                                FrameLayout frameLayout = new FrameLayout(context);
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                frameLayout.setLayoutParams(lp);
                                rootView.addView(frameLayout);
                                popupView.attach(frameLayout);
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This re-check matters because onDestroyView may have
                                        // stopped and nulled the animation during the 1000 ms
                                        // delay.
                                        if (popupView != null) {
                                            popupView.start();
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    });
                }

            }

            fillHotwords(itemInfos, hotWordRequestor);

            super.handleResult(pageinfo, itemInfos, requestor);

        } else {
            fillHotwords(itemInfos, hotWordRequestor);

            super.handleResult(pageinfo, itemInfos, requestor);
        }

    }

    /**
     * Draws one chip per hotword pair whose value is non-empty. A click records statistics and
     * jumps through HotWordJumper with the pair's key and value. The strip is made visible only
     * when hotword data exists and dataList is non-empty; this method never hides it again.
     */
    private void fillHotwords(ArrayList<CommonItemInfo> dataList, HotWordRequestor hotWordRequestor) {
        if (hotwordDisabled) {
            return;
        }

        // If replaceUrlPlaceholders returns null, the cached item from an earlier page is used
        // instead.
        CommonItemInfo itemInfo = hotWordRequestor.replaceUrlPlaceholders();
        if (itemInfo == null) {
            itemInfo = cachedItemInfo;
        }
        if (itemInfo != null && !Utility.ListUtil.isEmpty(dataList)) {
            hotwordArea.setVisibility(View.VISIBLE);
            ItemListInfo hotwordItemInfo = (ItemListInfo) itemInfo.getItemData();
            if (hotwordItemInfo != null) {
                String mlogv = null;
                // Old chips are removed first, so each call rebuilds the strip rather than adding
                // to it.
                hotwordContainer.removeAllViews();
                ArrayList<ItemListInfo.ItemPair> hotwords = hotwordItemInfo.items;
                if (hotwords != null) {
                    for (final ItemListInfo.ItemPair pair : hotwords) {
                        if (TextUtils.isEmpty(pair.value)) {
                            continue;
                        }
                        // the suffix starting at the last "@" of the first hotword that has one is reported with the shown count
                        int atIndex = pair.value.lastIndexOf("@");
                        if (mlogv == null && atIndex >= 0) {
                            mlogv = pair.value.substring(atIndex, pair.value.length());
                        }

                        View hotwordView = LayoutInflater.from(context).inflate(CardStoreResources.Layout2.search_hotword_layout_item, hotwordContainer, false);
                        TextView titleView = (TextView) hotwordView.findViewById(CardStoreResources.Ids.tv);
                        titleView.setText(pair.key);
                        hotwordView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("013014", pair.key);
                                Bundle bundle = new Bundle();
                                HotWordJumper.jumpBySource(getContext(), pair.key,
                                        HotWordJumper.JumpSource.APP_BOX_TXT, pair.value, "", bundle);
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("013042", pair.key, pair.value);
                            }
                        });
                        hotwordContainer.addView(hotwordView);

                    }

                    final String finalMlogv = mlogv;
                    // count the hotwords that actually got laid out with a height
                    hotwordContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            int count = 0;
                            for (int i = 0; i < hotwordContainer.getChildCount(); i++) {
                                if (hotwordContainer.getChildAt(i).getHeight() > 0) {
                                    count++;
                                }
                            }
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("013041"
                                    , finalMlogv, "" + count);
                        }
                    });

                }

            }
        }

        // Only the first non-null item is kept; later items never replace it.
        if (cachedItemInfo == null) {
            cachedItemInfo = itemInfo;
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping and nulling the animation also makes the delayed start task in handleResult do
        // nothing.
        if (popupView != null) {
            popupView.stop();
            popupView = null;
        }

        if (srvAppInfo == null) {
            return;
        }
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "0113138",
                srvAppInfo == null ? "" : srvAppInfo.getPackageid(),
                srvAppInfo.getSname(), srvAppInfo.getFromParam()
        );
    }

    // moves up to 10 installed apps out of the result list into one card at the top
    private void setDragListener(HotWordRequestor hotWordRequestor) {
        if (hotWordRequestor == null
                || hotWordRequestor.getAsIntervene() != 0) {
            return;
        }
        List<CommonItemInfo> mHotWordList = hotWordRequestor.getDataList();
        installedAppItems.clear();
        Iterator<CommonItemInfo> iterator = mHotWordList.iterator();
        while (iterator.hasNext()) {
            CommonItemInfo item = iterator.next();
            if ((hotWordRequestor.getRequirementType() == 3
                    || hotWordRequestor.getRequirementType() == 4
                    || hotWordRequestor.getRequirementType() == 5)) {
                if (item.getType() == 1) {
                    AppItemInfo appItem = (AppItemInfo) item.getItemData();
                    if (Utility.OpenAppUtil.isInstalled(context, appItem.getAppInfo().getPackageName())
                            && !TextUtils.equals(appItem.getAppInfo().getPackageName(), context.getPackageName())) {
                        if (installedAppItems.size() < 10) {
                            installedAppItems.add(appItem);
                            // The iterator's own remove is used so the list can shrink while it is
                            // being walked.
                            iterator.remove();
                        }
                    }
                } else if (item.getType() == 5116) {
                    VideoDetailInfo videoDetailInfo = (VideoDetailInfo) item.getItemData();
                    if (videoDetailInfo.style != 2
                            && Utility.OpenAppUtil.isInstalled(context, videoDetailInfo.getItems().get(0).appInfo.getAppInfo().getPackageName())
                            && !TextUtils.equals(videoDetailInfo.getItems().get(0).appInfo.getAppInfo().getPackageName(), context.getPackageName())) {
                        if (installedAppItems.size() < 10) {
                            installedAppItems.add(videoDetailInfo.getItems().get(0).appInfo);
                            iterator.remove();
                        }
                    }
                }
            }
        }

        if (installedAppItems.size() > 0) {
            // If the removals left the list empty, the method returns here and no card is
            // inserted.
            if (hotWordRequestor == null || hotWordRequestor.getDataList() == null || hotWordRequestor.getDataList().size() <= 0) {
                return;
            }

            CommonItemInfo itemInfo = new CommonItemInfo(86);
            itemInfo.setItemData(installedAppItems);
            // When the first item has type 360, the card goes right after it at index 1; otherwise
            // the card becomes the first item.
            if (((CommonItemInfo) hotWordRequestor.getDataList().get(0)).getType() == 360) {
                hotWordRequestor.getDataList().add(1, itemInfo);
            } else {
                hotWordRequestor.getDataList().add(0, itemInfo);
            }
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                    "013022",
                    "" + installedAppItems.size(), hotWordRequestor.getQuery());
        }
    }

    @Override
    protected void initLoadingView(Context context) {
        super.initLoadingView(context);
        // A retry reloads the first page, which again runs the page-1 path in handleResult.
        loadingView.setRetryable(new Retryable() {
            @Override
            public void retry() {
                reloadFirstPage();
            }
        });
    }


}
