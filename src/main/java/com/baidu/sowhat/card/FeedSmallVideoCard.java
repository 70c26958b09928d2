/*
 * Renders a feed item holding a video article as a card with cover, title, duration, source, time,
 * view and comment counts, and an optional feedback button. onCreateView looks up the views once,
 * and onBindView refills them from the bound VideoArticle each time the card is reused. onBindView
 * then calls loadTagIcon, which asynchronously prefixes the title with a tag image. A click routes
 * to the article's link and sets a pending flag, and onResume consumes that flag to raise the
 * shown view count by one. The first attach to the window logs a statistics event carrying the
 * same fields as the click event.
 */
package com.baidu.sowhat.card;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.LoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.VideoArticle;
import com.baidu.sowhat.feedback.FeedbackHelper;
import com.baidu.sowhat.view.CenteredImageSpan;

import java.util.HashMap;

public class FeedSmallVideoCard extends AbsCardstoreCardCreator{

    private TextView title;
    private RoundCornerImageView cover;
    private TextView time;
    private TextView source;
    private TextView duration;
    private View feedbackView;
    private TextView viewCount;
    private TextView commentCount;
    private View itemView;
    /**
     * Set only by an item click that actually routes. onResume clears it after adding one view, so
     * each return from the routed page counts once.
     */
    private boolean clickedPending;
    /**
     * The article bound last. Click handlers and loadTagIcon's callbacks read this field, so they
     * always see the current binding rather than the one at creation.
     */
    private VideoArticle itemData;
    private ViewGroup actionLayout;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.feed_small_video_card_layout;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected void onCreateView(View view) {
        itemView = view;
        cover = (RoundCornerImageView) view.findViewById(CardStoreResources.Ids.feed_small_video_cover);
        duration = (TextView) view.findViewById(CardStoreResources.Ids.feed_small_video_duration);
        title = (TextView) view.findViewById(CardStoreResources.Ids.feed_small_video_title);
        source = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_source);
        time = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_newstime);
        feedbackView = view.findViewById(CardStoreResources.Ids.feed_common_action_feedback);
        viewCount = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_view_count);
        commentCount = (TextView) view.findViewById(CardStoreResources.Ids.feed_common_action_comment_count);
        actionLayout = (ViewGroup) view.findViewById(CardStoreResources.Ids.feed_common_action_layout);
    }

    @Override
    public void onBindView(final CommonItemInfo info, final int position) {
        // The cast assumes the item carries a VideoArticle; any other data type throws
        // ClassCastException here.
        itemData = (VideoArticle) info.getItemData();

        title.setText(itemData.getVideoInfo().title);
        cover.loadImage(itemData.getVideoInfo().coverUrl, null);
        commentCount.setText(Utility.ImageUrlChecker.formatCount(itemData.getCommentCount()));
        // With no news time, the time view is hidden and source is ellipsized with a limit of 20
        // instead of 10, so it can use the space the time would take.
        if (TextUtils.isEmpty(itemData.getNewsTime())){
            time.setVisibility(View.GONE);
            source.setText(Utility.ImageUrlChecker.ellipsize(itemData.getSource(),20));
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(itemData.getNewsTime());
            source.setText(Utility.ImageUrlChecker.ellipsize(itemData.getSource(),10));
        }

        duration.setText(Utility.DurationFormatter.formatDuration(itemData.getVideoInfo().getDuration()));
        viewCount.setText(Utility.ImageUrlChecker.formatCount(itemData.getViewCount()));
        // Both branches set visibility and the view-count margin explicitly because views are
        // reused. A card first bound with feedback would otherwise keep the button and margin for
        // an item without it.
        if (itemData.isFeedback()){
            feedbackView.setVisibility(View.VISIBLE);
            Utility.ThemeAttrHelper.expandTouchArea((ViewGroup) itemView,feedbackView, Utility.ThemeAttrHelper.dip2px(getContext(), 20.0f));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewCount.getLayoutParams();
            // The end margin on the view count leaves room for the feedback button. The else
            // branch resets it to 0.
            layoutParams.setMarginEnd(getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.feed_common_action_marigin));
            feedbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackHelper.showPopupForView(getActivity(), feedbackView, itemData.getArticleId(), itemData.getAdvItem(), itemData.getArticleTag(), itemData.getFrom(), new FeedbackHelper.FeedbackCallback() {
                        @Override
                        public void onDislikeConfirmed() {
                            // Posting defers removal to a later pass of the RecyclerView's message
                            // queue instead of changing the adapter inside the popup callback.
                            getRecyclerView().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The bound item is removed, not an index, since items
                                    // above may have been added or removed since bind time.
                                    getAdapter().remove(info.getItemData());
                                }
                            });
                        }
                    });
                }
            });
        } else {
            feedbackView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewCount.getLayoutParams();
            layoutParams.setMarginEnd(0);
        }


        // Must run after the plain title is set and itemData is assigned, since it reads itemData
        // and may replace the title with a spanned version.
        loadTagIcon();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link the click does nothing: no flag is set and no event is logged.
                if (itemData.getLinkInfo() == null)
                    return;
                // Set before routing so that onResume, on return from the opened page, sees it.
                clickedPending = true;
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), itemData.getLinkInfo());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("video_id", itemData.getVideoInfo().videoId);
                hashMap.put("f", itemData.getVideoInfo().from);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20030001",hashMap);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers onResume arriving before any bind. Example: a count of 99 becomes
        // 100 and is formatted again.
        if (clickedPending && itemData != null) {
            itemData.setViewCount(itemData.getViewCount() + 1);
            viewCount.setText(Utility.ImageUrlChecker.formatCount(itemData.getViewCount()));
            clickedPending = false;
        }
    }

    /**
     * Does nothing when there is no tag URL, so the plain title from onBindView stays.
     */
    private void loadTagIcon() {
        if (TextUtils.isEmpty(itemData.getTagUrl())) {
            return;
        }
        // leading spaces leave room for the tag icon span
        final String contentTitle = "   " + itemData.getVideoInfo().title;
        // Captures the article at request time; onLoadCompleted compares it with itemData to drop
        // results for a card already rebound to another article.
        final VideoArticle boundData = itemData;
        // The span covers index 0, the first of the three leading spaces. For a title "Foo", the
        // text is "   Foo " and the icon replaces the first space.
        final SpannableString sp = new SpannableString(contentTitle + " ");
        // The icon is requested at 27x14 dp, converted to pixels for the current density.
        ImageOptions.ImageOptionsBuilder b =  new ImageOptions.ImageOptionsBuilder()
                .setOverrideSize(DensityUtils2.dip2px(getContext(),27.0f),
                        DensityUtils2.dip2px(getContext(),14.0f))
                .setFadeDuration(ImageView.ScaleType.FIT_XY.ordinal());
        ImageLoader2.getInstance().load(getActivity(), itemData.getTagUrl(), b.build(), new LoadCallback() {
            @Override
            public void onLoadStarted() {
                // Resets the title to plain text when loading starts, so a spanned title left from
                // an earlier binding does not remain.
                title.setText(itemData.getVideoInfo().title);
            }

            @Override
            public void onLoadCompleted(String url, Drawable drawable) {
                if (boundData != itemData) {
                    return;
                }
                // The bounds must be set from the intrinsic size, because an ImageSpan draws a
                // drawable within its bounds.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                sp.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                title.setText(sp);
            }

            @Override
            public void onLoadFailed() {

            }
        });


    }

    /**
     * Reads itemData, so it relies on onBindView having run before the first attach.
     */
    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("video_id", itemData.getVideoInfo().videoId);
        hashMap.put("f", itemData.getVideoInfo().from);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20030002",hashMap);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> array = new SparseArray<>();
        array.append(-1, DividerStyle.NONE);
        array.append(11020, DividerStyle.F9F9FB_9DP);
        return array;
    }

    @Override
    protected int type() {
        // Type id 12002 identifies this card kind to the card framework.
        return 12002;
    }
}
