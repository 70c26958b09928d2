/*
 * Builds a tabbed list page whose tab strip sits in an AppBarLayout above a ViewPager inside a
 * CoordinatorLayout. onCreateView reads the MultiTabListInfo, inflates the layout through
 * initViews, and supplies a navigator adapter that caches tab title views by index. It then
 * creates the child containers and passes false with each id from the selected tab's "vid_list"
 * URL parameter to FocusManager.putFocused. The app bar offset switches pull-to-refresh on the
 * current XRecyclerView. Between onGetFocus and onLostFocus the container listens for the list
 * scroll event, which expands the app bar again.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.core.container.info.MultiTabListInfo;
import com.baidu.appsearch.core.container.info.NestContainerInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.SmoothScrollViewPager;
import com.baidu.appsearch.lib.ui.magicindicator.MagicIndicator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.Indicator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.NavigatorAdapter;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.indicators.LinePagerIndicator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.SimplePagerTitleView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.FocusManager;

public class FollowInfosContainer extends MultiTabListContainer implements EventListener{

    /**
     * Found in initViews; the offset listener and onEvent both use it, and onEvent skips the work
     * while it is null.
     */
    private AppBarLayout appBarLayout;

    @Override
    public View onCreateView(Bundle savedState) {
        tabListInfo = (MultiTabListInfo) mInfo.getData();
        tabFrom = tabListInfo.mFrom;
        // Marks this page's source key as visible in the inherited map before any views are built.
        tabVisibleMap.put(tabFrom, true);
        initViews();
        // Keeps two pages on each side of the current page alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2);

        indicatorAdapter = new NavigatorAdapter() {
            private SparseArray<TitleView> titleViews = new SparseArray<TitleView>();
            @Override
            public int getCount() {
                return tabListInfo.mContainerInfos.size();
            }

            @Override
            public synchronized TitleView getTitleView(final Context context, final int index) {
                // A title view is rebuilt when none is cached for the index or while themeChanging
                // is set, so a theme switch gets new tab views; the method is synchronized around
                // the shared SparseArray.
                if (titleViews.get(index) == null || themeChanging) {
                    titleViews.put(index, createTabView(index));
                }
                return titleViews.get(index);
            }

            @Override
            public Indicator getIndicator(final Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineWidth(context.getResources()
                        .getDimension(CardStoreResources.Dimen.indicator_bottom_line_width_15));
                indicator.setLineHeight(0F);
                indicator.setYOffset(Utility.ThemeAttrHelper.dipToPx(getContext(), 3.0F));
                indicator.setRoundRadius(Utility.ThemeAttrHelper.dipToPx(getContext(), 4.0F));
                indicator.setColors(context.getResources()
                        .getColor(CardStoreResources.Colors.common_yellow_color));
                return indicator;
            }
        };
        initContainers(tabListInfo.mContainerInfos);

        // Uses the container at tabListInfo.index. A data URL carrying vid_list=a,b,c gives three
        // putFocused calls, and a missing or empty parameter skips the loop.
        ListInfo listInfo = (ListInfo) tabListInfo.mContainerInfos.get(tabListInfo.index).getData();
        String vidString = Utility.UrlUtils.getParameter(listInfo.mDataUrl, "vid_list");
        if (!TextUtils.isEmpty(vidString)) {
            String[] vidArray = vidString.split(",");
            for (String vid : vidArray) {
                FocusManager.getInstance(getContext()).putFocused(false, vid);
            }
        }
        return contentView;
    }

    @Override
    public void initViews() {
        // Inflated with the application context and no parent, so the views are not attached to
        // anything here.
        contentView = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext()).inflate(
                CardStoreResources.Layout2.follow_infos_layout, null);
        indicator = (MagicIndicator) contentView.findViewById(CardStoreResources.Ids.indicator);
        viewPager = (SmoothScrollViewPager) contentView.findViewById(CardStoreResources.Ids.viewpager);
        appBarLayout = (AppBarLayout) contentView.findViewById(CardStoreResources.Ids.appbar_layout);
        // The cast needs the indicator to be a direct child of the AppBarLayout in
        // follow_infos_layout.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) indicator.getLayoutParams();
        // SCROLL lets the tab strip move off screen as the content scrolls up, and ENTER_ALWAYS
        // brings it back on any downward scroll.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        ((CoordinatorLayout.LayoutParams)viewPager.getLayoutParams()).setBehavior(new AppBarLayout.ScrollingViewBehavior());
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // getCurrentRecyclerView may return null, in which case the offset change is
                // ignored.
                XRecyclerView xRecyclerView = (XRecyclerView) getCurrentRecyclerView();
                if (xRecyclerView != null) {
                    // The offset is 0 only when the app bar is fully expanded, so pull-to-refresh
                    // is allowed only then; any negative offset turns it off.
                    if (i == 0) {
                        xRecyclerView.setPullToRefreshEnabled(true);
                    } else {
                        xRecyclerView.setPullToRefreshEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void initNavigator() {
        super.initNavigator();
        // Turns on the navigator's adjust mode and gives it the rank_tab_margin dimension as its
        // right margin.
        navigator.setAdjustMode(true);
        navigator.setRightMargin((int) getContext().getResources().getDimension(CardStoreResources.Dimen.rank_tab_margin));
    }

    @Override
    protected SimplePagerTitleView createTitleView(NestContainerInfo containerInfo, final int index) {
        SimplePagerTitleView titleView = super.createTitleView(containerInfo, index);
        // Text is fixed at 13 dip. A "theme" setting of "white" picks the white tab background;
        // any other value, including the empty default, picks the black one.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        if (TextUtils.equals(CoreInterface.getFactory()
                .getAppSettings("settings_preference").getString("theme", ""), "white")) {
            titleView.setBackgroundResource(CardStoreResources.DividerResources.follow_infos_tab_white_bg);
        } else {
            titleView.setBackgroundResource(CardStoreResources.DividerResources.follow_infos_tab_black_bg);
        }
        return titleView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // Registration here is paired with the unregister in onLostFocus, so scroll events reach
        // onEvent only while the container has focus.
        EventManager.getInstance(getContext()).register("com.baidu.appsearch.list.scroll", this);
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.list.scroll", this);
    }

    @Override
    public void onEvent(String eventId, Bundle args) {
        // The args bundle is ignored; any list scroll event expands the app bar so the tab strip
        // shows again.
        if (eventId.equals("com.baidu.appsearch.list.scroll")) {
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true);
            }
        }
    }
}
