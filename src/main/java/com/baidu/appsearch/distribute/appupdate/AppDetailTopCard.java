/*
 * Builds the app detail page's title bar, with close, download-center and search buttons and a
 * follow button that may be hidden. onCreateView inflates the bar and looks up its child views.
 * setDependency notes whether a GameSubscribeHeader sits among the sibling containers. onInitData
 * then sizes the bar, pins it to the top, wires the click handlers and decides from the
 * AppDetailExtra data whether the follow button shows. onResume recomputes the height to make room
 * for the status bar, onGetFocus refreshes the follow state under the same condition used in
 * onInitData, and onDestroyView releases the download-center controller.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.DownloadCoverContainer;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.model.AppDetailExtra;
import com.baidu.appsearch.downloadcenter.DownloadCenterViewController;
import com.baidu.appsearch.ui.FollowActionView;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.sowhat.comment.FocusManager;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

import org.json.JSONObject;

/**
 * 应用详情页脉象 title bar 所在container
 *
 */
public class AppDetailTopCard extends DownloadCoverContainer implements IVersionLimit, EventListener {

    /**
     * Created in onCreateView around the download-center layout and released in onDestroyView.
     */
    private DownloadCenterViewController downloadCenterController;

    public View rootView;
    private ImageView closeButton;
    private LinearLayout downloadCenterLayout;
    private ImageView searchButton;
    private View bottomDivider;
    private FollowActionView followButton;
    /**
     * Assigned in onInitData and read later by the search click handler and by onGetFocus, so
     * those paths rely on onInitData having run first.
     */
    private AppDetailExtra detailInfo;
    /**
     * Only ever set to true, never cleared, so a later setDependency call without the header keeps
     * the follow button hidden.
     */
    private boolean hasGameSubscribeHeader = false;

    /**
     * Returns null until onCreateView has run.
     */
    public FollowActionView getFollowActionView() {
        return followButton;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Inflated with no parent, so the root has no layout params of its own; onInitData and
        // adjustTitlebarHeight read them, so the container must already be attached to a parent
        // when they run.
        rootView = LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.appdetail_titlebar, null);
        closeButton = (ImageView)rootView.findViewById(CardStoreResources.Ids.appdetail_titlebar_close);
        downloadCenterLayout = (LinearLayout)rootView.findViewById(CardStoreResources.Ids.appdetail_titlebar_downloadcenter);
        searchButton = (ImageView)rootView.findViewById(CardStoreResources.Ids.appdetail_titlebar_search);
        downloadCenterController = new DownloadCenterViewController(getContext(), downloadCenterLayout);
        // Uses the gray download-center icon.
        downloadCenterController.setDownloadCenterDrawable(CardStoreResources.DividerResources.common_download_center_gray_btn);
        bottomDivider = rootView.findViewById(CardStoreResources.Ids.bottom_divider);
        followButton = (FollowActionView) rootView.findViewById(CardStoreResources.Ids.tv_focus);
        return rootView;
    }

    @Override
    public void onResume() {
        // Height is fixed before super.onResume, so the bar has its final size whenever resume
        // work runs.
        adjustTitlebarHeight();
        super.onResume();
    }

    @Override
    public void setDependency(List<Containerable> dependency) {
        super.setDependency(dependency);
        // A null or empty list leaves the flag unchanged.
        if (Utility.ListUtil.isEmpty(dependency)) {
            return;
        }
        // The loop stops at the first GameSubscribeHeader, because one match is enough.
        for (Containerable containerable : dependency) {
            if (containerable instanceof GameSubscribeHeader) {
                hasGameSubscribeHeader = true;
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onInitData() {

        // Forces full width and the standard title bar height; adjustTitlebarHeight replaces this
        // height on each onResume.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.libui_titlebar_height);
        // Pins the bar to the top whatever the parent layout type; other layout param types are
        // left as they are.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
         ((LinearLayout.LayoutParams)layoutParams).gravity = Gravity.TOP; 
        }
        rootView.setLayoutParams(layoutParams);

        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // finish comes before overridePendingTransition so the closing animation (hold,
                // then slide out to the right) applies to this exit, and then a statistic key is
                // recorded.
                mActivity.finish();
                mActivity.overridePendingTransition(CardStoreResources.Anim.exit_hold, CardStoreResources.Anim.out_to_right);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "8000002");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // This listener only records a statistic key.
        downloadCenterController.setOnDownloadCenterClickListener(new DownloadCenterViewController.OnDownloadCenterClickListener() {

            @Override
            public void onDownloadCenterClick() {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "8000004");

            }
        });
        // The container data must be an AppDetailExtra, or this cast throws.
        detailInfo = (AppDetailExtra)(mInfo.getData());

        // Hidden by default; it becomes visible only when focus display is on, no
        // GameSubscribeHeader is present and appInfo exists.
        followButton.setVisibility(View.GONE);
        if (detailInfo.showFocusView && !hasGameSubscribeHeader && detailInfo.appInfo != null) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setActivity(getActivity());
            // An already-followed app is marked recent in FocusManager before the button binds, by
            // package id.
            if (detailInfo.focused) {
                FocusManager.getInstance(getContext()).markRecent(detailInfo.appInfo.getPackageid());
            }
            // Binds the button as type "game" with the package id and the app's from parameter.
            followButton.bindData("game", detailInfo.appInfo.getPackageid(), detailInfo.appInfo.getFromParam());
        }


        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                RoutInfo routInfo = new RoutInfo(PageId.SEARCH_MIDDLE_PAGE);
                Bundle b = new Bundle();
                // Gives "detail" alone without appInfo, or for example "detail+abc" when the from
                // parameter is "abc".
                String from = "detail";
                if (detailInfo.appInfo != null) {
                    from = from + "+" + detailInfo.appInfo.getFromParam();
                }
                JSONObject json = new JSONObject();
                JSONObject dataJsonOb = new JSONObject();
                try {
                    json.put("type", 26504);
                    dataJsonOb.put("f", from);
                    json.put("data", dataJsonOb);
                } catch (Exception e) {
                }
                // Sends {"type":26504,"data":{"f":from}} as a string under info_json to the search
                // middle page route.
                b.putString("info_json", json.toString());
                routInfo.setBundle(b);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "8000003");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null check covers a destroy that happens without onCreateView having created the
        // controller.
        if (downloadCenterController != null) {
            downloadCenterController.destory();
        }
        super.onDestroyView();
    }

    @Override
    public void onEvent(String eventId, Bundle bundle) {

    }

    @Override
    public void setPosition(int position) {
        bottomDivider.setVisibility(position);
    }

    /**
     * Method to adjust the height of title bar
     */
    @SuppressWarnings("deprecation")
    private void adjustTitlebarHeight() {
        // Example: with a 48px subtitle bar and a 72px status bar, a themed activity gets a 120px
        // bar with 72px top padding, so the buttons sit below the status bar; an unthemed one gets
        // 48px and no padding change.
        int statusBarHeight = Utility.ThemeAttrHelper.getStatusBarHeight(getContext());
        int subTitlebarHeight = (int)getContext().getResources().getDimension(CardStoreResources.Dimen.libui_subtitlebar_height);
        int titlebarHeight = subTitlebarHeight;
        if (ActivityThemeHelper.applyTheme(getActivity())) {
            titlebarHeight += statusBarHeight;
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // This holds only when the theme was applied and the status bar height is positive.
        if (titlebarHeight > subTitlebarHeight) {
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }
        layoutParams.height = titlebarHeight;
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        // Reports interface version 2 for the IVersionLimit check.
        return 2;
    }

    @Override
    public boolean isTarget() {
        return true;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // Repeats onInitData's visibility condition, so the follow state refreshes only when the
        // button is shown.
        if (detailInfo.showFocusView && !hasGameSubscribeHeader && detailInfo.appInfo != null) {
            followButton.initFollowState(detailInfo.appInfo.getPackageid(), "game");
        }
    }

}
