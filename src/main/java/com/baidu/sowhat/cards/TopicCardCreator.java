/*
 * Shows a topic card with its name, description and icon, plus a follow button bound to the same
 * ThemeItem. onBindView fills the views and sets two click handlers: the follow button toggles a
 * local flag and sets the button to focused, and a tap anywhere else on the card logs a statistic
 * and routes to the topic's link. onResume asks the follow button to re-sync its status, so a
 * change made elsewhere shows when the screen comes back.
 */
package com.baidu.sowhat.cards;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.FocusActionView;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class TopicCardCreator extends BaseCardCreator {

    private TextView topicName;
    private ImageView topicIcon;
    private TextView subtitle;
    private FocusActionView attentionButton;
    /**
     * Kept from onCreateView so onBindView can attach the whole-card click handler to it.
     */
    private View rootView;

    /**
     * Flipped on every tap of the follow button.
     */
    private boolean attentionChecked;

    @Override
    protected int layout() {
        return AppResources.Layout2.topic_card_layout;
    }

    @Override
    protected void onCreateView(View parentView) {
        rootView = parentView;
        topicName = (TextView) parentView.findViewById(AppResources.Id.topicname);
        topicIcon = (ImageView) parentView.findViewById(AppResources.Id.topicicon);
        subtitle = (TextView) parentView.findViewById(AppResources.Id.subtitle);
        attentionButton = (FocusActionView) parentView.findViewById(AppResources.Id.attentionbtn);
    }

    @Override
    public void onBindView(final CommonItemInfo cardInfo, int pos) {
        final ThemeItem themeItem = (ThemeItem) cardInfo.getItemData();
        topicName.setText(themeItem.getTitle());
        subtitle.setText(themeItem.getDescription());
        // The icon is loaded asynchronously by ImageLoader2 into topicIcon, so the image can
        // appear after the text.
        ImageLoader2.getInstance().load(themeItem.getIcon(), topicIcon);
        attentionButton.setActivity(getActivity());
        attentionButton.bindData(themeItem);
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                attentionChecked = !attentionChecked;
                // Always passes true, so a tap never sets the button to unfocused from this
                // handler.
                attentionButton.setFocused(true);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // The statistic carries location "2", the theme id, and the item's tag under key
                // "f". It is logged before the route call, so the record exists even if routing
                // fails.
                HashMap<String, String> extValueMap = new HashMap<>();
                extValueMap.put("location", "2");
                extValueMap.put("theme_id", themeItem.getId());
                extValueMap.put("f", themeItem.getTag());
                CoreInterface.getFactory().getUEStatisticProcesser().
                        addValueJsonUEStatisticCache("20000301", extValueMap);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), themeItem.getLinkInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume.
        attentionButton.syncStatus(); //关注状态检查
    }

    @Override
    protected int type() {
        return 16001;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> lineMap = new SparseArray<>();
        // A single entry keyed -1 maps to a line divider.
        lineMap.put(-1, DividerStyle.LINE);
        return lineMap;
    }

    @Override
    protected IDividerStyle dividerAtLastPositionVertical() {
        // The card draws no divider when it is last in the list.
        return DividerStyle.NONE;
    }
}
