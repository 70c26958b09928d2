/*
 * Renders a titled, horizontally paged list of recommended apps, with each page column stacking
 * two apps vertically. onCreateView sets up a horizontal RecyclerView with a PagerSnapHelper and
 * edge-aware spacing. onBindView hands the group's app list to RecommendAdapter. The adapter turns
 * every pair of apps into one row holder. RecommendRowHolder drives two AppListItemCreator
 * instances on the two stacked item views, reshaping them to fit the column.
 */
package com.baidu.appsearch.cardstore.cards;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.RecommendGroup;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.List;

/**
 * 搜索推荐卡片，横向分页，每页纵向展示两个应用
 *
 */
public class SearchRecommendCardCreator extends AbsCardstoreCardCreator {

    private TextView titleView;
    private RecyclerView recyclerView;
    private RecommendGroup cardData;
    private RecommendAdapter recommendAdapter;

    public SearchRecommendCardCreator() {
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.search_recommend_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.recommend_app_title);
        recyclerView = (RecyclerView) view.findViewById(CardStoreResources.Ids.recommend_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        recommendAdapter = new RecommendAdapter();
        recyclerView.setAdapter(recommendAdapter);

        // Spacing per column: the first column gets leftMargin on its outer left side, the last
        // gets it on its outer right, and every inner side gets listMargin. With a single column,
        // the first-column branch wins, so its right side gets listMargin. Both dimensions are
        // read from resources on each call.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int listMargin = view.getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.new_video_card_list_margin);
                int leftMargin = view.getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.new_video_card_left_margin);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = leftMargin;
                    outRect.right = listMargin;
                } else if (parent.getChildAdapterPosition(view) == recommendAdapter.getItemCount() - 1) {
                    outRect.right = leftMargin;
                    outRect.left = listMargin;
                } else {
                    outRect.right = listMargin;
                    outRect.left = listMargin;
                }
            }
        });
        // Snaps each horizontal fling so one column settles into place.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, final int position) {
        cardData = (RecommendGroup)commonItemInfo.getItemData();
        // An empty title leaves the title view's text as it was.
        if (!TextUtils.isEmpty(cardData.title)) {
            titleView.setText(cardData.title);
        }
        // A List never equals null, so the first bind always installs the apps. Later binds with
        // an equal list skip the full refresh.
        if (!cardData.apps.equals(recommendAdapter.getItems())) {
            recommendAdapter.setItems(cardData.apps);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps key 5116 to the F1F1F1_5DP divider style for the gap below this card.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerWithCards = new SparseArray<>();
        dividerWithCards.put(5116, DividerStyle.F1F1F1_5DP);
        return dividerWithCards;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 5121;
    }

    /**
     * Each adapter position is one column that shows two consecutive apps from items.
     */
    private class RecommendAdapter extends RecyclerView.Adapter {
        private List<AppItemInfo> items;
        public LayoutInflater inflater = LayoutInflater.from(SearchRecommendCardCreator.this.getContext());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createRowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindRowHolder((RecommendRowHolder)holder, position);
        }

        public List<AppItemInfo> getItems() {
            return this.items;
        }

        public void setItems(List<AppItemInfo> items) {
            this.items = items;
        }

        /**
         * viewType is ignored: every row is a vertical LinearLayout holding two
         * common_app_list_item_new views, top then bottom.
         */
        public RecommendRowHolder createRowHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = this.inflater;
            View leftItemView = this.inflater.inflate(CardStoreResources.Layout2.common_app_list_item_new, parent, false);
            View rightItemView = inflater.inflate(CardStoreResources.Layout2.common_app_list_item_new, parent, false);
            LinearLayout rowLayout = new LinearLayout(SearchRecommendCardCreator.this.getContext());
            rowLayout.setOrientation(LinearLayout.VERTICAL);
            rowLayout.addView(leftItemView);
            rowLayout.addView(rightItemView);
            return new RecommendRowHolder(rowLayout, leftItemView, rightItemView);
        }

        /**
         * Column n shows apps 2n and 2n+1. For example, column 3 binds apps 6 and 7.
         */
        public void bindRowHolder(RecommendRowHolder holder, int position) {
            List<AppItemInfo> recommendItemInfo = this.items;
            int newPosition = position *= 2;
            holder.bindItems(recommendItemInfo.get(newPosition), this.items.get(newPosition + 1));
        }

        /**
         * Integer division: 5 apps give 2 columns, and the fifth app is not shown.
         */
        @Override
        public int getItemCount() {
            return this.items.size() / 2;
        }
    }

    /**
     * Owns one AppListItemCreator per stacked slot; both live as long as the holder and are
     * rebound on each bind.
     */
    private class RecommendRowHolder extends RecyclerView.ViewHolder {
        private AppListItemCreator leftItemCreator = new AppListItemCreator();
        private AppListItemCreator rightItemCreator = new AppListItemCreator();

        RecommendRowHolder(ViewGroup layout, View leftItemView, View rightItemView) {
            super(layout);
            setupItemLayout(this.leftItemCreator, leftItemView);
            setupItemLayout(this.rightItemCreator, rightItemView);
        }

        /**
         * The creator needs its context and activity set before onCreateView, because the layout
         * params read next belong to views that onCreateView sets up. The download view gets a 4
         * dp left margin. The item layout loses its margins and is set to 88% of the screen width;
         * for example, a 1080 px screen gives (int)(1080 * 0.88) = 950 px.
         */
        private void setupItemLayout(AppListItemCreator itemCreator, View view) {
            itemCreator.setContext(SearchRecommendCardCreator.this.getContext());
            itemCreator.setActivity(SearchRecommendCardCreator.this.getActivity());
            itemCreator.onCreateView(view);

            RelativeLayout.LayoutParams downloadViewLp = (RelativeLayout.LayoutParams) itemCreator.downloadView.getLayoutParams();
            downloadViewLp.setMargins(DensityUtils2.dip2px(view.getContext(), 4.0F), 0, 0, 0);
            itemCreator.downloadView.setLayoutParams(downloadViewLp);

            LinearLayout.LayoutParams itemLayoutLp = (LinearLayout.LayoutParams) itemCreator.itemLayout.getLayoutParams();
            itemLayoutLp.setMargins(0, 0, 0, 0);
            itemLayoutLp.width = (int) (DensityUtils2.getScreenWidth(SearchRecommendCardCreator.this.getContext()) * 0.88);
            itemCreator.itemLayout.setLayoutParams(itemLayoutLp);
        }

        /**
         * currentItemData is set directly, and the same item is also wrapped in a CommonItemInfo
         * for onBindView. The top slot is bound as position 0 and the bottom as position 1.
         */
        private void bindItems(AppItemInfo leftItemInfo, AppItemInfo rightItemInfo) {
            this.leftItemCreator.currentItemData = leftItemInfo;
            this.rightItemCreator.currentItemData = rightItemInfo;
            CommonItemInfo leftCommonItemInfo = new CommonItemInfo(1);
            leftCommonItemInfo.setItemData(leftItemInfo);
            CommonItemInfo rightCommonItemInfo = new CommonItemInfo(1);
            rightCommonItemInfo.setItemData(rightItemInfo);
            this.leftItemCreator.onBindView(leftCommonItemInfo, 0);
            this.rightItemCreator.onBindView(rightCommonItemInfo, 1);
        }
    }
}
