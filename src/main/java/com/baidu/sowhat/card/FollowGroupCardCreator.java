/*
 * A card that shows a community group header (icon, title, follower and post counts, follow
 * button) above two post previews. Each preview has an optional image and a video marker.
 * onBindView stores the TopicFeed in cardData, and the lifecycle hooks, click handlers and
 * FocusManager callbacks read it later, so binding must come before them. The card listens to
 * FocusManager only while attached, and it adjusts the shown follower count when the matching
 * group is followed or unfollowed. Clicks go through the page router, and post clicks and the
 * first display are logged to the UE statistics cache.
 */
package com.baidu.sowhat.card;

import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.FollowActionView;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.FocusManager;
import com.baidu.sowhat.item.PostDetail;
import com.baidu.sowhat.item.TopicFeed;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class FollowGroupCardCreator extends AbsCardstoreCardCreator implements FocusManager.FocusListener{
    private View rootView;
    private RoundImageView groupIcon;
    private TextView titleView;
    private TextView followCountView;
    private FollowActionView followButton;
    private ConstraintLayout postRoot1;
    private ConstraintLayout postRoot2;
    private RecyclerImageView postImage1;
    private RecyclerImageView postImage2;
    private ImageView startIcon1;
    private ImageView startIcon2;
    private TextView postTitle1;
    private TextView postTitle2;

    /**
     * Set on every bind. Listener callbacks read this field at event time, so they always see the
     * most recently bound feed.
     */
    private TopicFeed cardData;

    @Override
    protected int layout() {
        return AppResources.Layout2.recommend_attention_card;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(AppResources.Id.group_title);
        followCountView = (TextView) view.findViewById(AppResources.Id.group_focus);
        followButton = (FollowActionView) view.findViewById(AppResources.Id.group_action);
        groupIcon = (RoundImageView) view.findViewById(AppResources.Id.group_icon);
        postTitle1 = (TextView) view.findViewById(AppResources.Id.title_1);
        postTitle2 = (TextView) view.findViewById(AppResources.Id.title_2);
        postImage1 = (RecyclerImageView) view.findViewById(AppResources.Id.img_1);
        postImage2 = (RecyclerImageView) view.findViewById(AppResources.Id.img_2);
        startIcon1 = (ImageView) view.findViewById(AppResources.Id.start_icon_1);
        startIcon2 = (ImageView) view.findViewById(AppResources.Id.start_icon_2);
        postRoot1 = (ConstraintLayout) view.findViewById(AppResources.Id.post_root_1);
        postRoot2 = (ConstraintLayout) view.findViewById(AppResources.Id.post_root_2);

        // Below API 20 (KITKAT_WATCH), the group container gets an explicit white background
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            view.findViewById(AppResources.Id.recommend_group_layout).setBackgroundResource(AppResources.Drawable2.high_down_bg_white);
        }
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        cardData = (TopicFeed) commonItemInfo.getItemData();
        titleView.setText(cardData.getGroup().getTitle());
        // Produces "<followers>人关注  <posts>帖子" with two spaces between the parts. Each number goes
        // through formatCount.
        followCountView.setText(Utility.Validator.formatCount(cardData.getGroup().getFocusNum()) + "人关注" + "  " + Utility.Validator.formatCount(cardData.getGroup().getPostNum()) + "帖子");
        groupIcon.loadImage(Utility.themeAttrHelper.getThemeResId(getContext(), AppResources.Attr.custom_attr_round_occupied_bg), cardData.getGroup().getIcon(), this);
        followButton.setActivity(getActivity());
        // Binds the follow button to this group under the "community" type, together with the
        // feed's origin.
        followButton.bindData("community", cardData.getGroup().getId(), cardData.getFrom());
        // The feed must hold at least two posts. With fewer, get(1) throws
        // IndexOutOfBoundsException.
        final PostDetail post1 = cardData.getItems().get(0);
        final PostDetail post2 = cardData.getItems().get(1);
        postTitle1.setText(post1.getTitle());
        postTitle2.setText(post2.getTitle());
        // The post's subtitle is used as the preview image URL. An empty subtitle hides the image
        // instead of loading it.
        if (!TextUtils.isEmpty(post1.getSubtitle())) {
            postImage1.setVisibility(View.VISIBLE);
            postImage1.loadImage(Utility.themeAttrHelper.getThemeResId(getContext(), AppResources.Attr.custom_attr_round_occupied_bg), post1.getSubtitle(), this);
        } else {
            postImage1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(post2.getSubtitle())) {
            postImage2.setVisibility(View.VISIBLE);
            postImage2.loadImage(Utility.themeAttrHelper.getThemeResId(getContext(), AppResources.Attr.custom_attr_round_occupied_bg), post2.getSubtitle(), this);
        } else {
            postImage2.setVisibility(View.GONE);
        }
        // The play marker is shown only for video posts. It is reset to GONE for other posts, so a
        // recycled view drops a marker left from an earlier bind.
        if (post1.isVideo()) {
            startIcon1.setVisibility(View.VISIBLE);
        } else {
            startIcon1.setVisibility(View.GONE);
        }
        if (post2.isVideo()) {
            startIcon2.setVisibility(View.VISIBLE);
        } else {
            startIcon2.setVisibility(View.GONE);
        }
        // The icon, title and count views all route to the group's page. The handlers read
        // cardData when clicked, not when bound.
        groupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), cardData.getGroup().getRoutInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), cardData.getGroup().getRoutInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        followCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), cardData.getGroup().getRoutInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Opens the first post and logs the click with index "0". Its post_id is read from
        // items.get(0) at click time.
        postRoot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), post1.getRoutInfo());
                HashMap<String, String> map = new HashMap<>();
                map.put("group_id",String.valueOf(cardData.getGroup().getId()));
                map.put("post_id", String.valueOf(cardData.getItems().get(0).getInfo()));
                map.put("index","0");
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20090404",map);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Same as the first preview, but for the second post with index "1".
        postRoot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), post2.getRoutInfo());
                HashMap<String, String> map = new HashMap<>();
                map.put("group_id", String.valueOf(cardData.getGroup().getId()));
                map.put("post_id", String.valueOf(cardData.getItems().get(1).getInfo()));
                map.put("index", "1");
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20090404", map);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Logs the card exposure once, with the group id and origin. If the group is already followed,
     * the card also reports it to FocusManager through putFocused(false, id).
     */
    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        HashMap<String, String> map = new HashMap<>();
        map.put("group_id",String.valueOf(cardData.getGroup().getId()));
        map.put("f",cardData.getFrom());
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20090403",map);
        if (cardData.getGroup().isFocus()) {
            FocusManager.getInstance(getContext()).putFocused(false, cardData.getGroup().getId());
        }
    }

    /**
     * Registration is paired with removal on detach, so only attached cards receive follow-state
     * callbacks.
     */
    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        FocusManager.getInstance(getContext()).addListener(this);
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        FocusManager.getInstance(getContext()).removeListener(this);
    }

    /**
     * Refreshes the follow button from the group id each time the card gains focus, so changes
     * made elsewhere are picked up.
     */
    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        followButton.initFollowState(cardData.getGroup().getId(), "community");
    }

    /**
     * No divider when the next card is another of this type (18009). The entry under -1 supplies
     * the 0.5dp line style.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> styles = new SparseArray<>();
        styles.append(18009, DividerStyle.NONE);
        styles.append(-1, DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return styles;
    }

    /**
     * When the followed group matches, the count goes up by one, for example 10 becomes 11. The
     * text is rewritten with only the follower part, without the post count.
     */
    @Override
    public void onFocused(String groupId, String from) {
        if (cardData.getGroup().getId().equals(groupId)) {
            cardData.getGroup().setFocusNum(cardData.getGroup().getFocusNum() + 1);
            followCountView.setText(Utility.Validator.formatCount(cardData.getGroup().getFocusNum()) + "人关注");
        }
    }

    /**
     * The mirror of onFocused: the count drops by one, for example 11 becomes 10. Only the
     * follower text is shown afterwards.
     */
    @Override
    public void onUnfocused(String groupId, String from) {
        if (cardData.getGroup().getId().equals(groupId)) {
            cardData.getGroup().setFocusNum(cardData.getGroup().getFocusNum() - 1);
            followCountView.setText(Utility.Validator.formatCount(cardData.getGroup().getFocusNum()) + "人关注");
        }
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 18009;
    }
}
