/*
 * Shows a row of tabs over a ViewPager, with one page for each entry in the MultiTabListInfo
 * carried by mInfo, and each page wraps a child container in a CommonFragment. onCreateView
 * inflates the layout, builds the tab adapter and creates the child containers. The pager adapter,
 * navigator and indicator binding are only set up on the first onResume, so selectTab does nothing
 * before then. A PageChangeListener tells neighbouring fragments when a drag shows them and
 * reports each new page's RecyclerView. Focus changes track per-source visible time in static
 * state shared by all instances, and theme changes rebuild the cached tab views.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.asevent.ScrollEvent;
import com.baidu.appsearch.cardstore.fragments.CommonFragment;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.AbsRecyclerViewContainer;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.container.info.MultiTabListInfo;
import com.baidu.appsearch.core.container.info.NestContainerInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.fragments.BaseFragment;
import com.baidu.appsearch.imageloaderframework.GlideImageView;
import com.baidu.appsearch.lib.ui.SmoothScrollViewPager;
import com.baidu.appsearch.lib.ui.magicindicator.MagicIndicator;
import com.baidu.appsearch.lib.ui.magicindicator.ViewPagerHelper;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.TabNavigator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.Indicator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.NavigatorAdapter;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.indicators.LinePagerIndicator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.ColorPagerTitleView;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.SimplePagerTitleView;
import com.baidu.appsearch.lib.ui.magicindicator.anchor.Anchor;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.badge.BadgePagerTitleView;
import com.baidu.appsearch.lib.ui.magicindicator.anchor.AnchorOffset;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多Tab列表， common用
 */
public class MultiTabListContainer extends AbsRecyclerViewContainer implements IVersionLimit {
    protected MagicIndicator indicator;
    public TabNavigator navigator;
    protected NavigatorAdapter indicatorAdapter;
    /**
     * Set in onCreateView from mInfo; its container list drives both the tab count and the page
     * count.
     */
    protected MultiTabListInfo tabListInfo;
    protected SmoothScrollViewPager viewPager;
    /**
     * Child containers in the order of tabListInfo.mContainerInfos, so index i is both page i and
     * tab i.
     */
    protected List<BaseContainer> containers;
    /**
     * Null until the first onResume, which uses it as the marker for the one-time pager setup.
     */
    protected ContainerPagerAdapter pagerAdapter;
    protected ViewGroup contentView;
    /**
     * Key into tabVisibleMap and the source sent with statistics, copied from tabListInfo.mFrom.
     */
    protected String tabFrom;

    /**
     * First DownloadCoverContainer among the dependencies, if there is one.
     */
    protected DownloadCoverContainer tabHeaderContainer;
    /**
     * initContainers hands this list to every child, so it must be set before onCreateView runs.
     */
    protected List<Containerable> dependencies;
    /**
     * True only inside onThemeChanged; while it is true, getTitleView rebuilds tabs instead of
     * returning cached ones.
     */
    protected boolean themeChanging;

    /**
     * Static, so it is shared by all instances: it maps each source key to whether that source is
     * currently counted as visible.
     */
    protected static HashMap<String, Boolean> tabVisibleMap = new HashMap<>();
    /**
     * Static time of the latest onGetFocus across all instances; while it is 0, onLostFocus
     * reports nothing.
     */
    protected static long lastFocusTime = 0L;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        tabListInfo = (MultiTabListInfo) mInfo.getData();
        tabFrom = tabListInfo.mFrom;
        // Registers the source as visible at creation, because onGetFocus and onLostFocus only act
        // on keys already in the map.
        tabVisibleMap.put(tabFrom, true);
        initViews();
        // Keeps two pages on each side of the current one alive, so their fragments are not
        // destroyed until they are further away.
        viewPager.setOffscreenPageLimit(2);
        indicatorAdapter = new NavigatorAdapter() {
            // 缓存TitleView，主题切换时重建
            private SparseArray<TitleView> viewCache = new SparseArray<>();

            @Override
            public int getCount() {
                return tabListInfo.mContainerInfos.size();
            }

            @Override
            public synchronized TitleView getTitleView(Context context, final int index) {
                // Rebuilds when the slot is empty or a theme change is under way, so new colors
                // take effect; otherwise the same TitleView instance is reused for that index.
                if (viewCache.get(index) == null || themeChanging) {
                    viewCache.put(index, createTabView(index));
                }

                return viewCache.get(index);
            }

            @Override
            public Indicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                float indicatorWidth = context.getResources()
                        .getDimension(CardStoreResources.Dimen.indicator_bottom_line_width_15);
                linePagerIndicator.setLineWidth(indicatorWidth);
                float indicatorHeight = context.getResources()
                        .getDimension(CardStoreResources.Dimen.indicator_bottom_line_height_2);
                linePagerIndicator.setLineHeight(indicatorHeight);
                // The offset and radius are given in dp, 3 and 4, and converted to pixels.
                linePagerIndicator.setYOffset(Utility.ThemeAttrHelper
                        .dipToPx(getContext(), 3.0F));
                linePagerIndicator.setRoundRadius(Utility.ThemeAttrHelper
                        .dipToPx(getContext(), 4.0F));

                int indicatorColor = context.getResources()
                        .getColor(CardStoreResources.Color.common_yellow_color);
                linePagerIndicator.setColors(indicatorColor);
                return linePagerIndicator;
            }
        };
        // Children are created here, but their fragments only exist once the pager adapter is made
        // in onResume.
        initContainers(tabListInfo.mContainerInfos);
        return contentView;
    }

    /**
     * Wraps the plain title in a BadgePagerTitleView only when the tab has a badge image URL; a
     * null or empty mUrl returns the plain title view.
     */
    protected TitleView createTabView(final int index) {
        final NestContainerInfo item = (NestContainerInfo) tabListInfo.mContainerInfos.get(index)
                .getData();
        if (!TextUtils.isEmpty(item.mUrl)) {
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(getContext());
            badgePagerTitleView.setInnerPagerTitleView(createTitleView(item, index));
            // 角标
            GlideImageView badgeImageView = (GlideImageView) LayoutInflater.from(getContext())
                    .inflate(CardStoreResources.Layout2.simple_indicator_badge_layout, null);
            badgeImageView.load(item.mUrl,
                    CardStoreResources.Drawable.indicator_gift_badge_temp);
            // 设置横向偏移，基于tab的右边缘
            AnchorOffset badgeRule = new AnchorOffset(Anchor.CONTENT_RIGHT, 0);
            badgePagerTitleView.setXBadgeRule(badgeRule);
            // 设置纵向偏移，基于tab的中心
            AnchorOffset yBadgeRule = new AnchorOffset(Anchor.CENTER_Y,
                    Utility.ThemeAttrHelper.dipToPx(getContext(), -9.0F));
            badgePagerTitleView.setYBadgeRule(yBadgeRule);
            badgePagerTitleView.setBadgeView(badgeImageView);
            badgePagerTitleView.setAutoCancelBadge(false);
            return badgePagerTitleView;
        }
        return createTitleView(item, index);
    }

    public void initViews() {
        // Inflated from the application context with no parent, so the root gets no parent layout
        // params here.
        contentView = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext())
                .inflate(CardStoreResources.Layout2.multi_tab_list_controller_layout, null);
        indicator = (MagicIndicator) contentView.findViewById(CardStoreResources.Ids.indicator);
        viewPager = (SmoothScrollViewPager) contentView.findViewById(CardStoreResources.Ids.viewpager);
    }

    /**
     * Called only from the one-time setup in onResume, after indicatorAdapter was created in
     * onCreateView.
     */
    public void initNavigator() {
        navigator = new TabNavigator(getContext());
        navigator.setAdapter(indicatorAdapter);
        navigator.setAdjustMode(tabListInfo.mAdjustMode);
    }

    /**
     * Creates one container per info through the factory registry, in order, so that containers
     * lines up with the tab indices.
     */
    public void initContainers(List<ContainerInfo> containerInfos) {
        containers = new ArrayList<>(containerInfos.size());

        BaseContainer container;
        for (int ii = 0; ii < containerInfos.size(); ++ii) {
            container = (BaseContainer) ContainerFactoryRegistry
                    .getInstance().createContainer(containerInfos.get(ii));
            container.setDependency(dependencies);
            containers.add(container);
            // RankTabFragment pages receive the pager itself, which initViews has already created
            // by the time this runs.
            if (container instanceof RankTabFragment) {
                ((RankTabFragment) container).setParentViewPager(viewPager);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onInitData() {
        super.onInitData();
        if (tabHeaderContainer != null) {
            tabHeaderContainer.setPosition(4);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // One-time setup: once pagerAdapter exists, later resumes skip rewiring the pager,
        // navigator and indicator.
        if (pagerAdapter == null) {
            FragmentManager fragmentManager =
                    mFragment != null ? mFragment.getChildFragmentManager() : mActivity.getSupportFragmentManager();
            pagerAdapter = new ContainerPagerAdapter(fragmentManager, tabListInfo.mContainerInfos,
                    containers);
            viewPager.setAdapter(pagerAdapter);
            initNavigator();
            indicator.setNavigator(navigator);
            ViewPagerHelper.bind(indicator, viewPager);
            // The initial item is set before the listener is added, so PageChangeListener does not
            // see that first selection.
            viewPager.setCurrentItem(tabListInfo.index);
            viewPager.addOnPageChangeListener(new PageChangeListener(viewPager, pagerAdapter));
        }

    }

    /**
     * 拖动时通知两侧fragment的可见状态，停止后把当前页两边的fragment的可见状态设为false
     */
    protected class PageChangeListener implements ViewPager.OnPageChangeListener {
        private ContainerPagerAdapter pagerAdapter;
        private ViewPager viewPager;
        /**
         * Becomes true on the first onPageSelected and is never reset.
         */
        private boolean pageSelected = false;
        /**
         * Page the user has settled on; it is -1 until the first selection.
         */
        private int currentPosition = -1;
        /**
         * Last state seen in onPageScrollStateChanged; it starts at 0, which equals
         * ViewPager.SCROLL_STATE_IDLE.
         */
        private int scrollState;

        public PageChangeListener(ViewPager viewPager,
                ContainerPagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
            this.viewPager = viewPager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag, position is the leftmost visible page. Example: settled on page 2,
            // swiping toward page 3 gives position 2, so fragment 3 is told it is visible; swiping
            // back gives position 1, so fragment 1 is told.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                if (position == currentPosition && positionOffsetPixels > 0) {
                    // getFragment returns null for pages the adapter has not made or has already
                    // destroyed, hence the check.
                    Fragment fragment = pagerAdapter.getFragment(position + 1);
                    if (fragment != null) {
                        ((BaseFragment) fragment).onViewPagerDragVisible(true);
                    }
                } else if (position < currentPosition && positionOffsetPixels > 0) {
                    Fragment fragment = pagerAdapter.getFragment(position);
                    if (fragment != null) {
                        ((BaseFragment) fragment).onViewPagerDragVisible(true);
                    }
                }
            }

            // Until the first onPageSelected, idle scroll callbacks report the shown page's
            // RecyclerView; pages that are not list containers report nothing.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && !pageSelected && containers.get(position) instanceof
                    AbsRecyclerViewContainer) {
                notifyMainRecyclerViewChanged(
                        ((AbsRecyclerViewContainer) containers.get(position)).getCurrentRecyclerView());
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Reports only for a page other than the settled one, and only when that page is a
            // list container.
            if (currentPosition != position && containers.get(position) instanceof
                    AbsRecyclerViewContainer) {
                notifyMainRecyclerViewChanged(
                        ((AbsRecyclerViewContainer) containers.get(position)).getCurrentRecyclerView());
            }
            // Only the first selection is recorded here, after the comparison above; afterwards
            // currentPosition is updated when scrolling goes idle.
            if (!pageSelected) {
                currentPosition = position;
                pageSelected = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // On settle, currentPosition is re-read from the pager, then the pages on both
                // sides are told they are no longer drag-visible.
                currentPosition = viewPager.getCurrentItem();

                if (viewPager instanceof SmoothScrollViewPager) {
                    ((SmoothScrollViewPager) viewPager).setInterceptTouchEvent(false);
                }

                //上一页
                if (currentPosition > 0) {
                    Fragment fragment = pagerAdapter.getFragment(currentPosition - 1);
                    if (fragment != null) {
                        ((BaseFragment) fragment).onViewPagerDragVisible(false);
                    }
                }
                //下一页
                if (currentPosition < pagerAdapter.getCount() - 1) {
                    Fragment fragment = pagerAdapter.getFragment(currentPosition + 1);
                    if (fragment != null) {
                        ((BaseFragment) fragment).onViewPagerDragVisible(false);
                    }
                }
            }
            // Stored after the idle handling, so onPageScrolled compares against the newest state.
            scrollState = state;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setDependency(List<Containerable> dependencies) {
        super.setDependency(dependencies);
        this.dependencies = dependencies;
        // Keeps the full list for the children and takes the first DownloadCoverContainer as the
        // tab header.
        for (int i = 0; i < dependencies.size(); i++) {
            Containerable dependency = dependencies.get(i);
            if (dependency instanceof DownloadCoverContainer) {
                tabHeaderContainer = (DownloadCoverContainer) dependency;
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Every child writes its state into the same Bundle.
        for (Containerable container : containers) {
            container.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < containers.size(); i++) {
            Containerable containerable = containers.get(i);
            containerable.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public RecyclerView getCurrentRecyclerView() {
        // Returns null when the children are not built yet, the current index is out of range, or
        // the current page is not a list container; otherwise the child answers.
        if (containers == null || viewPager == null || containers.size() <= viewPager.getCurrentItem()) {
            return null;
        }
        BaseContainer container = containers.get(viewPager.getCurrentItem());
        if (!(container instanceof AbsRecyclerViewContainer)) {
            return null;
        }
        return ((AbsRecyclerViewContainer) container).getCurrentRecyclerView();
    }

    public void selectTab(int index) {
        // Ignored before the first onResume, since there is no adapter yet, and for indices
        // outside 0 to count-1.
        if (pagerAdapter != null && index >= 0 && index < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(index, true);
            viewPager.setInterceptTouchEvent(false);
        }
    }

    protected SimplePagerTitleView createTitleView(final NestContainerInfo tabInfo,
            final int index) {
        SimplePagerTitleView simpleTitleView = new ColorPagerTitleView(getContext());
        // Only the tab at index 1 gets main_top_tab_id, so that single view can be looked up by
        // id.
        if (index == 1) {
            simpleTitleView.setId(CardStoreResources.Ids.main_top_tab_id);
        }
        // Both colors come from theme attributes, so tabs rebuilt after a theme change pick up the
        // new values.
        int normalTextColor = Utility.ThemeAttrHelper
                .getAttrResId(getContext(), CardStoreResources.Attr.custom_attr_card_action_text_color);
        simpleTitleView.setNormalColor(getContext().getResources().getColor(normalTextColor));
        int selectedTextColor = Utility.ThemeAttrHelper
                .getAttrResId(getContext(), CardStoreResources.Attr.custom_attr_multatb_text_color);
        simpleTitleView.setSelectedColor(getContext().getResources().getColor(selectedTextColor));
        simpleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The minimum width of 100 is in pixels, while the text size is set in dp.
        simpleTitleView.setMinWidth(100);
        simpleTitleView.setText(tabInfo.mTitle);
        simpleTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Tapping the selected tab sends a scroll-to-top event instead of switching;
                // switching to another tab also records a statistic with the tab's title and
                // source.
                if (viewPager.getCurrentItem() == index) {
                    EventManager.getInstance(getContext()).sendAction(new ScrollEvent(ScrollEvent.SCROLL_TO_TOP));
                } else {
                    viewPager.setCurrentItem(index, true);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "9000001", tabInfo.mTitle, tabInfo.mFrom);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return simpleTitleView;
    }

    public int getCurrentTabIndex() {
        return viewPager.getCurrentItem();
    }

    public SmoothScrollViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Makes a new CommonFragment for each page from the info and container at the same index, and
     * tracks live fragments by position so the listener can reach neighbouring pages.
     */
    public static class ContainerPagerAdapter extends FragmentStatePagerAdapter {
        private List<ContainerInfo> containerInfos;
        private List<BaseContainer> containers;
        private SparseArray<Fragment> fragments;

        public ContainerPagerAdapter(FragmentManager fm, List<ContainerInfo> containerInfos,
                List<BaseContainer> containers) {
            super(fm);
            this.containerInfos = containerInfos;
            this.containers = containers;
            this.fragments = new SparseArray<Fragment>(containerInfos.size());
        }

        @Override
        public Fragment getItem(int position) {
            CommonFragment fragment = CommonFragment
                    .newInstance(containerInfos.get(position), containers.get(position));
            // Recorded so getFragment can find it; destroyItem removes the entry when the pager
            // drops the page.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return containerInfos.size();
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        /**
         * The lists are changed in place, and the constructor kept the outer class's lists, so
         * tabListInfo.mContainerInfos and containers change with them. Exceptions are printed and
         * not rethrown.
         */
        public void updateData(List<ContainerInfo> containerInfos, List<BaseContainer> containers) {
            try {
                this.containerInfos.clear();
                this.containerInfos.addAll(containerInfos);
                this.containers.clear();
                this.containers.addAll(containers);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // Starts the visible-time clock, and marks the source visible again only if the map
        // already holds it.
        lastFocusTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(tabFrom) && tabVisibleMap.containsKey(tabFrom)) {
            tabVisibleMap.put(tabFrom, true);
        }
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        // Reports only when the source is tracked, was visible and a focus time exists. Setting
        // the flag false first stops a second onLostFocus from reporting again. Example: focus at
        // 10000 ms and lost at 13500 ms reports a duration of 3500.
        if (!TextUtils.isEmpty(tabFrom) && tabVisibleMap.containsKey(tabFrom)
                && tabVisibleMap.get(tabFrom) && lastFocusTime != 0) {
            tabVisibleMap.put(tabFrom, false);
            long duration = System.currentTimeMillis() - lastFocusTime;
            // A zero duration is dropped after the flag has already been cleared.
            if (duration == 0) {
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("f", tabFrom);
            map.put("duration", String.valueOf(duration));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("0113136", map);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The flag holds only for the rest of this method; any getTitleView call made while it is
        // set rebuilds its tab with the new theme colors.
        themeChanging = true;
        // 背景色
        int appBgColor = Utility.ThemeAttrHelper
                .getAttrResId(getContext(), CardStoreResources.Attr.custom_attr_app_bg);
        indicator.setBackgroundColor(getContext().getResources().getColor(appBgColor));
        contentView.setBackgroundColor(getContext().getResources().getColor(appBgColor));

        // 更新tab
        indicatorAdapter.notifyDataSetChanged();
        themeChanging = false;
    }

    public int getRequiredInterfaceVersion() {
        return 7;
    }
}
