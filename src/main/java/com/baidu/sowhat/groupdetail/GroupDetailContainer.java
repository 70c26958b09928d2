/*
 * Builds the group detail list from items already parsed into GroupDetailInfo. It passes the app
 * info to items that accept it, and it swaps the server's score item for one combined score card
 * placed right after the extra-info item. It then fetches the signed-in user's own score and up to
 * three comments to fill that card. The list comes from memory through a local requestor, not from
 * a new page request. While resumed, it listens for a tab-switch broadcast and passes the tab
 * index to the multi-tab container found among its dependencies.
 */
package com.baidu.sowhat.groupdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.appdetail.request.LocalItemListRequestor;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailLoadingContainer;
import com.baidu.appsearch.cardstore.appdetail.infos.AppDetailExtraInfo;
import com.baidu.appsearch.cardstore.asevent.DetailToGameTabEvent;
import com.baidu.appsearch.cardstore.commoncontainers.AppInfoAppender;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.MyAppScoreRequestor;
import com.baidu.sowhat.comment.CommentListRequestor;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.sowhat.comment.CommentListRequestor;
import com.baidu.sowhat.item.CommentBundle;
import com.baidu.sowhat.item.CommentScoreInfo;
import com.baidu.sowhat.item.CommonCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件用于填装组装页面数据
 *
 */
public class GroupDetailContainer extends AppDetailLoadingContainer implements EventListener {

    /**
     * Set in setDependency and null when no multi-tab container is given, in which case tab-switch
     * events do nothing.
     */
    private MultiTabListContainer tabContainer;
    /**
     * Created on the first recommend load and reused afterwards, so each later call asks the same
     * requestor for its next page.
     */
    private CommentListRequestor relatedRequestor;
    /**
     * Gathers comments across pages until at least three are held or no page is left.
     */
    private List<CommonItemInfo> recommendItems;
    /**
     * Stays 0 when no AppDetailExtraInfo item exists, so the card then goes first; with several
     * such items the last one decides.
     */
    private int insertIndex; //应该处于的index
    /**
     * Its data is always the CommentBundle set in onInitData, which bindRecommendItems casts back.
     */
    private CommonItemInfo scoreItem;
    private GroupDetailInfo groupInfo;
    /**
     * Changes only on a successful request that returns a score, or through setUserScore.
     */
    private CommonCommentInfo userScore;
    /**
     * The score item sent by the server; if several exist, the last one found is used.
     */
    private CommonItemInfo infoItem;


    @Override
    public void setDependency(List<Containerable> dependencies) {
        // With more than one MultiTabListContainer in the list, the last one is kept.
        for (int i = 0; i < dependencies.size(); i++) {
            Containerable c = dependencies.get(i);
            if (c instanceof MultiTabListContainer) {
                tabContainer = (MultiTabListContainer) c;
            }
        }
    }

    @Override
    public void onInitData() {

        groupInfo = (GroupDetailInfo) mInfo.getData();
        // Without app info, the base class's onInitData and both requests are skipped as well, not
        // only the card setup.
        if (groupInfo.appInfo == null) {
            return;
        }
        // A single pass appends app info, finds the slot after the extra-info item and picks up
        // the server score item.
        for (int i = 0; i < groupInfo.items.size(); i++) {
            CommonItemInfo cii = groupInfo.items.get(i);
            if (cii.getItemData() instanceof AppInfoAppender) {
                ((AppInfoAppender) cii.getItemData()).append(groupInfo.appInfo);
            }
            if (cii.getItemData() instanceof AppDetailExtraInfo) {
                // For example, extra info at index 2 puts the score card at index 3.
                insertIndex = i + 1;
            }
            if (cii.getItemData() instanceof CommentScoreInfo) {
                infoItem = cii;
            }
        }
        scoreItem = new CommonItemInfo(9010);
        CommentBundle bundle = new CommentBundle();
        bundle.appInfo = groupInfo.appInfo;
        if (infoItem != null) {
            // The server's score item is removed and its data moved into the combined score card.
            // insertIndex was worked out on the original list, so it moves back by one when the
            // removed item came before it.
            int infoIndex = groupInfo.items.indexOf(infoItem);
            groupInfo.items.remove(infoItem);
            // Example: items [A, Score, Extra, B] give insertIndex 3. Removing Score leaves [A,
            // Extra, B], and insertIndex drops to 2, so the card still lands right after Extra.
            if (infoIndex >= 0 && infoIndex < insertIndex) {
                insertIndex--;
            }
            // When no server score item exists, scoreInfo is not set here and the card carries
            // only the app info.
            bundle.scoreInfo = (CommentScoreInfo) infoItem.getItemData();
        }
        scoreItem.setItemData(bundle);
        // The card is already in the list when the base class runs, and later bindRecommendItems
        // replaces the adapter entry at this same index.
        groupInfo.items.add(insertIndex, scoreItem);
        super.onInitData();
        loadMyScore();
        loadRecommendList();
    }

    private void loadMyScore() {
        // Only logged-in users are asked; a failed request is ignored, and userScore keeps
        // whatever it held.
        if (CoreInterface.getFactory().getPassportManager().isLogin()) {
            final MyAppScoreRequestor scoreRequestor = new MyAppScoreRequestor(
                    getContext(), ServerUrlConfig.getUrlByKey("get_my_app_score"));
            scoreRequestor.setPackageId(groupInfo.appInfo.getPackageid());
            scoreRequestor.setThreadId(groupInfo.appInfo.getThreadId());
            scoreRequestor.request(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    // A success without a score leaves an earlier userScore in place.
                    if (scoreRequestor.getMyScore() != null) {
                        userScore = scoreRequestor.getMyScore();
                    }
                }

                @Override
                public void onFailed(AbstractRequestor requestor, int statusCode) {

                }
            });
        }
    }

    private void loadRecommendList() {
        if (relatedRequestor == null) {
            relatedRequestor = new CommentListRequestor(getContext(),
                    groupInfo.appInfo.getThreadId());
            recommendItems = new ArrayList<>();
        }
        // A call made while a page is still loading is dropped, so pages never overlap.
        if (relatedRequestor.isRequesting()) {
            return;
        }
        relatedRequestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                recommendItems.addAll(((CommentListRequestor) requestor).getDataList());
                // Example: page one yields 1 comment and more pages exist, so it asks again; page
                // two yields 4, making 5, and the first 3 are bound. If the pages run out at 2,
                // both are bound. A failure stops paging, and nothing is bound.
                if (recommendItems.size() < 3 &&
                        relatedRequestor.isHasNextPage()) {
                    loadRecommendList();
                } else {
                    if (recommendItems.size() >= 3) {
                        bindRecommendItems(recommendItems.subList(0, 3));
                    } else {
                        bindRecommendItems(recommendItems);
                    }
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int statusCode) {

            }
        });
    }

    private void bindRecommendItems(List<CommonItemInfo> recommendItems) {
        // With no comments, the bundle keeps whatever comments it had and the adapter is not
        // touched.
        if (Utility.ListUtil.isEmpty(recommendItems)) {
            return;
        }
        CommentBundle bundle = (CommentBundle) scoreItem.getItemData();
        // Entries whose data is not a CommonCommentInfo are skipped, so the bundle may end up with
        // fewer comments than were passed.
        bundle.comments = new ArrayList<>(recommendItems.size());
        for (CommonItemInfo cii : recommendItems) {
            if (cii.getItemData() instanceof CommonCommentInfo) {
                bundle.comments.add((CommonCommentInfo) cii.getItemData());
            }
        }
        // Posting runs the adapter change on the UI thread. Putting the same card back and calling
        // notifyItemChanged rebinds it with the new comments instead of treating it as an insert
        // or a removal.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.getData().remove(insertIndex);
                adapter.getData().add(insertIndex, scoreItem);
                adapter.notifyItemChanged(insertIndex);
            }
        });
    }

    @Override
    protected void initRequestor(Context context) {
        // Gives the local requestor the same items list that onInitData edits.
        GroupDetailInfo info = (GroupDetailInfo) mInfo.getData();
        requestor = new LocalItemListRequestor(context, info.items);
    }


    public void setDragListener(DetailToGameTabEvent event) {
        // A null event or a negative index does nothing.
        if (event != null && event.gameIndex >= 0) {
            if (tabContainer != null) {
                tabContainer.selectTab(event.gameIndex);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause unregisters the same action string, so the two
        // strings must match.
        EventManager.getInstance(getContext()).register(
                "com.baidu.appsearch.detail.to.game.tab", this);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000502", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.detail.to.game.tab", this);
    }

    @Override
    public void onEvent(String action, Bundle bundle) {
        // Only this action switches the tab; other actions are ignored.
        if (action.equals("com.baidu.appsearch.detail.to.game.tab")) {
            setDragListener(new DetailToGameTabEvent(bundle));
        }
    }

    public CommonCommentInfo getUserScore() {
        return userScore;
    }

    public void setUserScore(CommonCommentInfo userScore) {
        this.userScore = userScore;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
    }
}
