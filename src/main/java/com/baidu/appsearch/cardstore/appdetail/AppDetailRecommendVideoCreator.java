/*
 * Shows a card of recommended video or news items taken from a ListCard. With exactly one item it
 * hides the list and fills a standalone full-width layout. Otherwise it shows a horizontal
 * RecyclerView, backed by the inner NewsAdapter, that pages one item per fling. Both paths fill
 * their views through bindNewsItem, which also sets the click handler that routes to the item's
 * link and logs a statistic. onBindView stores the card position and the statistic value, which
 * the attach, detach and first-attach hooks later read.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.views.ScaledSmoothScrollLayoutManager;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.ListCard;
import com.baidu.sowhat.community.VideoTopicItem;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with the container's ActiveManager on attach, but its activate and deactivate
 * bodies are empty, so being activated changes nothing on screen.
 */
public class AppDetailRecommendVideoCreator extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {
    private View rootView;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private ScaledSmoothScrollLayoutManager layoutManager;
    private View singleLayout;   //只有一条数据时使用的单独布局
    private TextView newsTitle;
    private RoundCornerImageView newsImage;

    private ImageView startIcon;
    private TextView countdown;

    private int position;       //该卡片的位置
    private String statisticValue; //统计使用的值

    @Override
    protected int type() {
        return 9011;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_detail_recommend_video_creator_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        recyclerView = (XRecyclerView) view.findViewById(CardStoreResources.Ids.app_detail_video_recyclcer);
        singleLayout = view.findViewById(CardStoreResources.Ids.single_layout);
        newsAdapter = new NewsAdapter();
        // Horizontal and not reversed. The PagerSnapHelper attached below makes every scroll
        // settle with one item aligned, like a pager.
        layoutManager = new ScaledSmoothScrollLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(newsAdapter);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Not focusable, so the list does not take focus when laid out, and it stays out of nested
        // scrolling with its parent.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 4dp gap on each inner edge, so neighbours are 8dp apart and the outer
                // edges touch the list bounds. With three items the left/right offsets are 0/4,
                // 4/4 and 4/0 dp.
                int itemSpace = Utility.ThemeAttrHelper.dip2px(view.getContext(), 4.0F);
                // A lone item gets no offset on either side.
                if (newsAdapter.getItemCount() == 1) {
                    outRect.left = 0;
                    outRect.right = 0;
                } else if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0;
                    outRect.right = itemSpace;
                } else if (parent.getChildAdapterPosition(view) == newsAdapter.getItemCount() - 1) {
                    outRect.left = itemSpace;
                    outRect.right = 0;
                } else {
                    outRect.right = itemSpace;
                    outRect.left = itemSpace;
                }
            }
        });

        // These four views sit inside singleLayout and are used only in the one-item case of
        // onBindView.
        newsImage = (RoundCornerImageView) view.findViewById(CardStoreResources.Ids.news_image);
        newsTitle = (TextView) view.findViewById(CardStoreResources.Ids.news_title);
        startIcon = (ImageView) view.findViewById(CardStoreResources.Ids.starticon);
        countdown = (TextView) view.findViewById(CardStoreResources.Ids.countdown);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> array = new SparseArray<>();
        // The single entry under key -1 gives the style for the divider under this card; NONE
        // means no divider is drawn.
        array.append(-1, DividerStyle.NONE);
        return array;
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        // Kept so that attach and detach can register and unregister this card with the
        // ActiveManager under the same position.
        this.position = position;

        // The item data must be a ListCard, or this cast throws ClassCastException.
        ListCard listCard = (ListCard) commonItemInfo.getItemData();
        if (listCard.getItems().size() == 1) {      //当只有一条数据时单独处理
            recyclerView.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);

            // The image spans the screen width minus the left and right card margins. The height
            // divides by 16 before multiplying, so a width of 1000 gives 62 * 9 = 558, not 562.
            int newsImageWidth = Utility.ThemeAttrHelper.getScreenWidth(getContext()) -
                    (int) getContext().getResources().getDimension(CardStoreResources.Dimen.common_creator_lr_margin) * 2;
            int newsImageHeight = newsImageWidth / 16 * 9;
            newsTitle.getLayoutParams().width = newsImageWidth;
            newsTitle.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            newsImage.getLayoutParams().width = newsImageWidth;
            newsImage.getLayoutParams().height = newsImageHeight;
            // Index 0 is the position reported in the click statistic for the lone item.
            bindNewsItem(0, listCard.getItems().get(0), singleLayout,
                    newsTitle, newsImage, startIcon, countdown);
            // Set after binding; a plain setTextSize value is read as sp.
            newsTitle.setTextSize(15);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
            // The adapter is reset only when the new list differs by element-wise equals, so
            // rebinding the same card does not rebind every holder. setItems keeps the given list
            // reference.
            if (!listCard.getItems().equals(newsAdapter.items)) {
                newsAdapter.setItems(listCard.getItems());
                newsAdapter.notifyDataSetChanged();
            }
        }
        // Read later in onFirstViewAttachedToWindow, so it must be set by a bind before the first
        // attach.
        statisticValue = listCard.getFrom();
    }

    /**
     * Shared by the single layout and every adapter holder. position is only the index sent with
     * the click statistic, and clickView is the view that receives the listener.
     */
    private void bindNewsItem(final int position, final VideoTopicItem item, View clickView, TextView titleTv,
                              ImageView imageView, ImageView icon, TextView countdowntv) {

        titleTv.setText(item.getTitle());

        // A non-null video info marks a short video: it shows the play icon and duration and loads
        // the video's cover. Other items load their image URL and hide both.
        if (item.getVideoInfo() != null) {  //当前是短视频类型时
            icon.setVisibility(View.VISIBLE);
            countdowntv.setVisibility(View.VISIBLE);

            // If converting or formatting the duration throws, the error is swallowed and the
            // countdown keeps whatever text it had.
            try {
                countdowntv.setText(Utility.TimeFormatUtils.formatDuration(Long.valueOf(item.getVideoInfo().duration)));
            } catch (Throwable e) {

            }
            ImageLoader2.getInstance().load(item.getVideoInfo().coverUrl, imageView);
        } else {
            ImageLoader2.getInstance().load(item.getImgUrl(), imageView);
            icon.setVisibility(View.GONE);
            countdowntv.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind and captures this item and position,
        // so recycled views always open the item bound last.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Xray enter and exit calls bracket the whole handler and must stay paired.
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Routes to the item's link first, then logs article id, source and position under
                // the fixed event key.
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), item.getLinkInfo());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("article_id", item.getArticleId());
                params.put("f", item.getFrom());
                params.put("position", String.valueOf(position));
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000303", params);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Returns null when the creator has no adapter yet or the adapter has no container; every
     * caller checks for null before use.
     */
    private ActiveManager findActiveManager() {
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        } else {
            return null;
        }
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        if (findActiveManager() != null) {
            findActiveManager().addActiveAbleMember(this, position);
        }
    }


    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (findActiveManager() != null) {
            // Removal is keyed only by position, so it relies on position still holding the value
            // used when this card was added.
            findActiveManager().removeActiveAbleMember(position);
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Runs once for the view's first attach and logs the card's source value stored by
        // onBindView.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("8000019",
                statisticValue);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Adapter for the multi-item case. Its items list is null until setItems is called, and
     * getItemCount reports 0 until then.
     */
    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<VideoTopicItem> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView attaches it
            // itself and the parent's layout params are used.
            return new NewsViewHolder(LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.image_big_news_card, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Since getItemCount equals items.size(), positions run from 0 to size-1 and the
            // modulo leaves them unchanged; for example, 2 % 3 = 2.
            int itemIndex = position % items.size();
            VideoTopicItem item = items.get(itemIndex);
            NewsViewHolder newsHolder = (NewsViewHolder) holder;
            bindNewsItem(itemIndex, item, newsHolder.itemView, newsHolder.titleView, newsHolder.newsImage,
                    newsHolder.iconView, newsHolder.countdownView);
            // Only the last item gets the extra right margin. Every other holder is reset to 0
            // because a recycled holder that was last may be reused at another position. The cast
            // requires newsImage's parent in the item layout to be a FrameLayout.
            if (position == getItemCount() - 1) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) newsHolder.newsImage.getLayoutParams();
                layoutParams.rightMargin = getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.appdetail_list_margin);
                newsHolder.newsImage.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) newsHolder.newsImage.getLayoutParams();
                layoutParams.rightMargin = 0;
                newsHolder.newsImage.setLayoutParams(layoutParams);
            }
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        public void setItems(List<VideoTopicItem> items) {
            this.items = items;
        }
    }

    /**
     * Holds the four views looked up once per inflated item layout, so binding does not search the
     * view tree again.
     */
    private class NewsViewHolder extends RecyclerView.ViewHolder {

        private RoundCornerImageView newsImage;
        private TextView titleView;

        private ImageView iconView;     //短视频的播放按钮
        private TextView countdownView;   //短视频的长度

        NewsViewHolder(View itemView) {
            super(itemView);
            newsImage = (RoundCornerImageView) itemView.findViewById(CardStoreResources.Ids.news_image);
            titleView = (TextView) itemView.findViewById(CardStoreResources.Ids.news_title);
            iconView = (ImageView) itemView.findViewById(CardStoreResources.Ids.starticon);
            countdownView = (TextView) itemView.findViewById(CardStoreResources.Ids.countdown);
        }
    }
}
