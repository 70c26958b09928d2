/*
 * Builds the subscription page's title bar from a layout. It has a back icon that finishes the
 * hosting activity and an edit button that toggles an edit flag and passes it to a linked
 * SubscribeListContainer. That link is found in setDependency, so setDependency must run before a
 * click for edit mode to reach the list; without it, clicks still flip the button's text and
 * color. onResume resizes the bar for the status bar on every resume and reads titleBarView, so
 * onCreateView must have run first. The list container calls setEditButtonVisible back to show or
 * hide the button.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

/**
 * 订阅页标题栏，带返回和编辑按钮
 */
public class EditTitleBarContainer extends DownloadCoverContainer implements IVersionLimit{

    private ImageView backIcon;
    private TextView editButton;
    /**
     * Current edit state; it starts false, so the first click enters editing.
     */
    private boolean editing;
    /**
     * Assigned only in setDependency; it stays null when no SubscribeListContainer is among the
     * dependencies.
     */
    private SubscribeListContainer subscribeContainer;
    /**
     * Root view returned from onCreateView; adjustTitleBarHeight later reads and rewrites its
     * layout params.
     */
    public View titleBarView;

    @Override
    public void setDependency(List<Containerable> dependencies) {
        // Keeps the first SubscribeListContainer found and stops; all other dependencies are
        // ignored.
        for (int i = 0; i < dependencies.size(); i++) {
            Containerable dependency = dependencies.get(i);
            if (dependency instanceof SubscribeListContainer) {
                subscribeContainer = (SubscribeListContainer)dependency;
                break;
            }
        }
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Passing mParent with attachToRoot false gives the root layout params suited to the
        // parent without attaching it, and adjustTitleBarHeight needs those params to exist.
        titleBarView = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                CardStoreResources.Layout2.my_subscribe_titlebar, mParent, false);
        backIcon = (ImageView) titleBarView.findViewById(CardStoreResources.Ids.back_icon);
        editButton = (TextView) titleBarView.findViewById(CardStoreResources.Ids.edit);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                getActivity().finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // When editing, restore the edit label and theme color and leave edit mode;
                // otherwise show the cancel label in yellow and enter edit mode. The new flag goes
                // to the list so its items redraw.
                if (editing){
                    editButton.setText(CardStoreResources.Strings.libui_common_edit);
                    // The color is resolved from a theme attribute to a resource id, so it follows
                    // the current theme.
                    int attrIcId = Utility.ThemeAttrHelper.getAttrResId(getContext(), CardStoreResources.Attr.custom_attr_card_title_text_color);
                    editButton.setTextColor(getContext().getResources().getColor(attrIcId));
                    editing = false;
                    if (subscribeContainer != null){
                        subscribeContainer.setEditMode(editing);
                    }
                }else {
                    editButton.setText(CardStoreResources.Strings.libui_common_cancel);
                    editButton.setTextColor(getContext().getResources().getColor(CardStoreResources.Color.common_yellow_color));
                    editing = true;
                    if (subscribeContainer != null){
                        subscribeContainer.setEditMode(editing);
                    }
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return titleBarView;
    }

    @Override
    public void onResume() {
        adjustTitleBarHeight();
        super.onResume();
    }

    private void adjustTitleBarHeight(){
        int statusBarHeight = Utility.ThemeAttrHelper.getStatusBarHeight(getContext());
        int titleBarHeight = (int) getContext().getResources().getDimension(CardStoreResources.Dimen.libui_subtitlebar_height);
        // The status bar height is added to the bar height and applied as top padding only when
        // applyTheme returns true.
        boolean themeApplied = ActivityThemeHelper.applyTheme(getActivity());
        if (themeApplied){
            titleBarHeight += statusBarHeight;
        }
        ViewGroup.LayoutParams lyp = titleBarView.getLayoutParams();
        // Example: a 48px bar with a 24px status bar and the theme applied becomes 72px tall with
        // 24px top padding, leaving 48px for the content; without the theme it stays 48px with no
        // padding.
        if (themeApplied && statusBarHeight > 0) {
            titleBarView.setPadding(0, statusBarHeight, 0, 0);
        }
        lyp.height = titleBarHeight;
        // Reassigning the params makes the view request a new layout with the new height.
        titleBarView.setLayoutParams(lyp);
    }

    public void setEditButtonVisible(boolean visible){
        if (visible){
            editButton.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the button's space, so the bar layout does not
            // shift.
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }
}
