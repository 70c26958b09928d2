/*
 * Shows a community group row with an icon, title, follower count, optional description and a
 * follow button, all filled from a TopicGroupInfo. Clicks on any of the four content views route
 * to the group's page. While attached, the card is registered as a FocusManager listener, so
 * follow and unfollow events for this group's id change the shown count by one. Detaching
 * unregisters it. Regaining focus re-reads the follow state.
 */
package com.baidu.sowhat.card;

import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.FollowActionView;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.FocusManager;
import com.baidu.sowhat.item.TopicGroupInfo;

public class GroupCategoryCard extends BaseCardCreator implements FocusManager.FocusListener {

    private TextView titleView;
    private TextView focusView;
    private FollowActionView followButton;
    private TextView descView;
    private RoundImageView iconView;
    private ConstraintLayout rootLayout;
    /**
     * The group bound last. The focus callbacks and clickListener read it at event time.
     */
    private TopicGroupInfo itemData;
    @Override
    protected int layout() {
        return AppResources.Layout2.group_category_item_card;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(AppResources.Id.group_title);
        focusView = (TextView) view.findViewById(AppResources.Id.group_focus);
        followButton = (FollowActionView) view.findViewById(AppResources.Id.group_action);
        descView = (TextView) view.findViewById(AppResources.Id.group_des);
        iconView = (RoundImageView) view.findViewById(AppResources.Id.group_icon);
        rootLayout = (ConstraintLayout) view;
        // Below API level KITKAT_WATCH the description gets this background drawable set in code;
        // newer levels keep the layout's background.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH){
            descView.setBackgroundResource(AppResources.Drawable2.high_down_bg_white);
        }
    }

    @Override
    public void onBindView(CommonItemInfo iteminfo, int position) {
        itemData = (TopicGroupInfo) iteminfo.getItemData();

        titleView.setText(itemData.getTitle());
        // Formats the count and appends the follower suffix. onFocused and onUnfocused repeat the
        // same formatting after changing the count.
        focusView.setText(Utility.ImageUrlChecker.formatCount(itemData.getFocusNum()) + "人关注");
        // TextUtils.isEmpty is true for both null and "", so either hides the description.
        if(TextUtils.isEmpty(itemData.getDescription())){
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(itemData.getDescription());
        }
        // Binds the follow button to this group's id and tag under the "community" kind before its
        // follow state is initialized for the same id and kind.
        followButton.bindData("community",itemData.getId(),itemData.getTag());
        ImageLoader2.getInstance().load(itemData.getIcon(),iconView);
        followButton.setActivity(getActivity());
        followButton.initFollowState(itemData.getId(),"community");

        // The follow button is left out, so tapping it follows without navigating.
        iconView.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        descView.setOnClickListener(clickListener);
        focusView.setOnClickListener(clickListener);
    }

    @Override
    protected int type() {
        return 18002;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // On first attach, a group not already followed is recorded in FocusManager as unfollowed
        // under its id.
        if(!itemData.isFocus()){
            FocusManager.getInstance(getContext()).putFocused(false,itemData.getId());
        }
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Adding on every attach and removing on every detach limits focus callbacks to cards
        // currently in the window.
        FocusManager.getInstance(getContext()).addListener(this);
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        FocusManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // Re-reads follow state when the card regains focus, so changes made elsewhere show up.
        followButton.initFollowState(itemData.getId(),"community");
    }

    @Override
    public void onFocused(String original_id, String reference) {
        // Events for other ids are ignored. equals is called on this group's id, so that id must
        // be non-null.
        if(itemData.getId().equals(original_id)){
            itemData.setFocusNum(itemData.getFocusNum()+1L);
            focusView.setText(Utility.ImageUrlChecker.formatCount(itemData.getFocusNum()) + "人关注");
        }
    }

    @Override
    public void onUnfocused(String original_id, String reference) {
        if(itemData.getId().equals(original_id)){
            // Example: a count of 10 becomes 9 and is formatted again with the suffix.
            itemData.setFocusNum(itemData.getFocusNum()-1L);
            focusView.setText(Utility.ImageUrlChecker.formatCount(itemData.getFocusNum()) + "人关注");
        }
    }

    /**
     * The listener is created with the card but reads itemData on each click, so it routes to
     * whichever group is bound at that moment.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), itemData.getRoutInfo());
        }
    };
}
