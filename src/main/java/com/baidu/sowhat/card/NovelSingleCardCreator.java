/*
 * A card for a novel feed item showing the title, brief, cover icon and author line, with optional
 * share and comment buttons, a like control, a flow of theme tags and a whole-card click.
 * onBindView stores the item in novelData. onGetFocus and onFirstViewAttachedToWindow read it to
 * redraw the comment count as the item's count plus the count CommentPluginHelper tracks for that
 * id. Each bind logs an exposure event, and comment, card and tag clicks each log their own
 * events.
 */
package com.baidu.sowhat.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.ListAdapterBase;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.sowhat.community.TrendsFeedItem;
import com.baidu.sowhat.view.SAutoFlowLayout;
import com.baidu.sowhat.view.SLikeView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class NovelSingleCardCreator extends AbsCardstoreCardCreator {

    private TextView titleView;
    private TextView descView;
    private RoundCornerImageView iconView;
    private TextView sourceView;
    private RecyclerImageView shareView;
    private RecyclerImageView commentView;
    private TextView commentCountView;
    private SLikeView likeView;
    private SAutoFlowLayout themeLayout;
    private View view;
    /**
     * Set in onBindView. The lifecycle hooks and tag click handlers use it, so they depend on a
     * bind having happened first.
     */
    private TrendsFeedItem novelData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.card_novel_single;
    }

    @Override
    protected void onCreateView(View view) {
        this.view = view;
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.tv_novel_title);
        descView = (TextView) view.findViewById(CardStoreResources.Ids.tv_novel_desc);
        iconView = (RoundCornerImageView) view.findViewById(CardStoreResources.Ids.iv_novel_icon);
        sourceView = (TextView) view.findViewById(CardStoreResources.Ids.tv_source);
        shareView = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.iv_share);
        commentView = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.iv_comment);
        commentCountView = (TextView) view.findViewById(CardStoreResources.Ids.tv_comment_count);
        likeView = (SLikeView) view.findViewById(CardStoreResources.Ids.sl_like);
        themeLayout = (SAutoFlowLayout) view.findViewById(CardStoreResources.Ids.af_themes);

    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {
        final TrendsFeedItem item = (TrendsFeedItem) commonItemInfo.getItemData();

        // One map, holding the item id and origin, is shared by the exposure, comment-click and
        // card-click events.
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("f", item.from);
        novelData = item;
        // After layout, this caps the brief at the number of whole lines that fit its height. For
        // example, height 130 with line height 40 gives 3 lines, because integer division
        // truncates. The listener then removes itself, so it runs once per bind.
        descView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int line = descView.getHeight() / descView.getLineHeight();
                descView.setMaxLines(line);
                descView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        titleView.setText(item.title);
        // A null or empty brief becomes "", so no old text remains on a recycled view.
        descView.setText(TextUtils.isEmpty(item.brief) ? "" : item.brief);
        iconView.loadImage(CardStoreResources.DividerResources.tempicon, item.getIconUrl(), this);
        // The author name is inserted into a string resource template rather than shown bare.
        String text = getContext().getResources().getString(CardStoreResources.Strings.card_bottom_author, item.author);
        sourceView.setText(text);

        // The share button appears only when the share plugin is listed and the share link has a
        // page id above 0. Every other case hides it.
        boolean hasShareLink = item.shareLink != null && item.shareLink.getPageId() > 0;
        boolean hasSharePlugin = CoreInterface.getFactory().getPluginManager().isInPluginList("com.baidu.shareplugin");

        if (!hasSharePlugin) {
            shareView.setVisibility(View.GONE);
        } else if (hasShareLink) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), item.shareLink);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            shareView.setVisibility(View.GONE);
        }

        // The comment button and count appear only for a link with a positive page id.
        boolean hasCommentLink = item.commentLink != null && item.commentLink.getPageId() > 0;
        if (hasCommentLink) {
            commentView.setVisibility(View.VISIBLE);
            commentCountView.setVisibility(View.VISIBLE);
            // Example: a commentCount of 5 plus 2 counted by CommentPluginHelper shows
            // formatCount(7). commentCount is cast to int before the addition.
            commentCountView.setText(Utility.Validator.formatCount((int) novelData.commentCount + CommentPluginHelper.getInstance(getContext()).getCount(novelData.getId())));
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), item.commentLink);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20030102", params);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            commentView.setVisibility(View.GONE);
            commentCountView.setVisibility(View.GONE);
        }

        likeView.setActivity(getActivity());
        // The like view gets the trends id under type "novel", plus the current like count and
        // liked flag.
        likeView.setData(item.trendsId, "novel", item.from, item.favoriteCount, item.favorite);

        // A null or empty theme list hides the tag area.
        if (item.themeList != null && item.themeList.size() > 0) {
            themeLayout.setVisibility(View.VISIBLE);
            ListAdapterBase<ThemeItem> tagAdapter = new ListAdapterBase<ThemeItem>(item.themeList) {
                @Override
                public View getView(int index) {
                    // Each call inflates one tag view and adds it to themeLayout with 8dp spacing
                    // before returning it.
                    final ThemeItem theme = item.themeList.get(index);
                    View view = LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.view_tag, null);
                    TextView tagView = (TextView) view.findViewById(CardStoreResources.Ids.tv_tag);
                    tagView.setText(theme.getTitle());
                    Utility.themeAttrHelper.addView(themeLayout, view, Utility.themeAttrHelper.dp(getContext(), 8f));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XrayTraceInstrument.enterViewOnClick(this, v);
                            CoreInterface.getFactory().getPageRouter().routTo(getContext(), theme.getLinkInfo());
                            // Tag clicks log the theme id with location "1" and the origin of the
                            // last bound item.
                            HashMap<String, String> stat = new HashMap<String, String>();
                            stat.put("location", "1");
                            stat.put("f", novelData.from);
                            stat.put("theme_id", theme.getId());
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000301", stat);
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });
                    return view;
                }
            };

            // Clears tags from an earlier bind before the new adapter adds its views.
            themeLayout.removeAllViews();
            themeLayout.setAdapter(tagAdapter);
        } else {
            themeLayout.setVisibility(View.GONE);
        }

        // The whole-card click is set only when linkInfo exists. Otherwise the listener from an
        // earlier item is cleared.
        if (item.linkInfo != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), item.linkInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20030101", params);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            view.setOnClickListener(null);
        }
        // The exposure event is logged on every bind, not only the first.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20030103", params);
    }

    /**
     * Recomputes the comment count on focus, so comments counted by CommentPluginHelper meanwhile
     * show up. It also resets the like view.
     */
    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        commentCountView.setText(Utility.Validator.formatCount((int) novelData.commentCount + CommentPluginHelper.getInstance(getContext()).getCount(novelData.getId())));
        likeView.resetLike();
    }
    /**
     * On first attach, the locally tracked count for this id is dropped and only the item's own
     * commentCount is shown.
     */
    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        CommentPluginHelper.getInstance(getContext()).removeCount(novelData.getId());
        commentCountView.setText(Utility.Validator.formatCount((int) novelData.commentCount ));
    }
    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 13002;
    }
}
