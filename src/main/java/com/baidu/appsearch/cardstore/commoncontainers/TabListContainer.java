/*
 * Shows a set of list containers as pages of a vertical view pager, with a tab strip bound to it,
 * one tab and one fragment per ContainerInfo in the MultiTabListInfo. onCreateView builds the
 * child containers first and hands them to TabFragmentAdapter, which wraps each in a
 * CommonFragment. Rank list children share one PageLoadCallback, which switches pager paging and
 * scroll flags and steps back a tab on pull refresh. Resume and stop are forwarded only to the
 * current page's container, while activity results go to every container. TabPageChangeListener
 * tracks the settled page, tells fragments when a drag reveals them and reports the current
 * recycler view.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.cardstore.fragments.CommonFragment;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.AbsRecyclerViewContainer;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.core.container.info.MultiTabListInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.fragments.BaseFragment;
import com.baidu.appsearch.lib.ui.magicindicator.MagicIndicator;
import com.baidu.appsearch.lib.ui.magicindicator.ViewPagerHelper;
import com.baidu.appsearch.lib.ui.magicindicator.util.UIUtil;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.TabNavigator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.PageTransformer;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.Indicator;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.NavigatorAdapter;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.DefaultPagerTitleView;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.SimplePagerTitleView;
import com.baidu.appsearch.ui.VerticalViewPager;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * 分Tab列表
 */
public class TabListContainer extends AbsRecyclerViewContainer
        implements IVersionLimit {

    /**
     * Built by initContainers in the same order as tabListInfo.mContainerInfos, so an index here
     * is also a pager position and a tab position.
     */
    protected List<CommonListContainer> containers;
    protected List<Containerable> dependencies;
    /**
     * True from onResume until onPause or onStop.
     */
    protected boolean visible;
    protected VerticalViewPager viewPager;
    protected MagicIndicator indicator;
    protected TabFragmentAdapter adapter;
    protected MultiTabListInfo tabListInfo;
    protected ViewGroup rootView;
    protected TabNavigator navigator;
    /**
     * Raised only while onThemeChanged refreshes the navigator. It forces getTitleView to rebuild
     * cached tab views.
     */
    protected boolean themeChanging;
    /**
     * Created lazily by getPageCallback and shared by every rank list child.
     */
    private RankListContainer.PageLoadCallback pageCallback;

    // 上级的
    private RankTabFragment parentContainer;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        tabListInfo = (MultiTabListInfo) mInfo.getData();
        rootView = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext()).inflate(
                R.layout.rank_tab_list_vertical_layout, null);
        indicator = (MagicIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (VerticalViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps one page on each side alive, so neighbouring fragments usually exist when the drag
        // visibility callbacks look them up.
        viewPager.setOffscreenPageLimit(1);
        // Pages live in the host fragment's child fragment manager when there is a host fragment,
        // otherwise in the activity's manager.
        FragmentManager manager = mFragment != null ? mFragment
                .getChildFragmentManager() : mActivity
                .getSupportFragmentManager();
        // Must run before the adapter is built, because the adapter takes the containers list and
        // indexes it by position.
        initContainers();
        viewPager.setPageTransformer(true, new PageTransformer());
        adapter = new TabFragmentAdapter(manager,
                tabListInfo.mContainerInfos, containers);
        viewPager.setAdapter(adapter);
        navigator = new TabNavigator(getContext());
        navigator.setScrollPivotX(0.3f);
        navigator.setAdapter(new NavigatorAdapter() {

            private SparseArray<TitleView> titleViews = new SparseArray<TitleView>();

            @Override
            public int getCount() {
                return tabListInfo.mContainerInfos.size();
            }

            @Override
            public TitleView getTitleView(Context context, final int position) {
                // Tab views are cached per position and reused on later calls, unless
                // themeChanging is set.
                if (titleViews.get(position) == null || themeChanging) {
                    titleViews.put(position, createTabView(position));
                }
                return titleViews.get(position);
            }

            @Override
            public Indicator getIndicator(Context context) {
                return null;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(
                viewPager, adapter));
        // The initial tab is set after the page change listener is attached, so the listener
        // receives any selection event this call produces.
        viewPager.setCurrentItem(tabListInfo.index);
        return rootView;
    }

    /**
     * Each child gets a one-element dependency list that holds this container. The factory result
     * is cast to CommonListContainer, so every ContainerInfo here must produce one.
     */
    protected void initContainers() {
        containers = new ArrayList<CommonListContainer>(
                tabListInfo.mContainerInfos.size());
        List<Containerable> dependency = new ArrayList<Containerable>(1);
        dependency.add(this);
        int size = tabListInfo.mContainerInfos.size();
        for (int i = 0; i < size; i++) {
            CommonListContainer container = (CommonListContainer) ContainerFactoryRegistry
                    .getInstance().createContainer(
                            tabListInfo.mContainerInfos.get(i));
            container.setDependency(dependency);
            containers.add(container);
        }
        // The first rank list cannot page back and the last cannot page forward. With a single
        // rank list, both directions are disabled on it.
        final int length = containers.size();
        if (length > 0) {
            if (containers.get(0) instanceof RankListContainer) {
                RankListContainer rankListContainer = (RankListContainer) containers
                        .get(0);
                rankListContainer.setEnableLastPage(false);
            }
            if (containers.get(length - 1) instanceof RankListContainer) {
                RankListContainer rankListContainer = (RankListContainer) containers
                        .get(length - 1);
                rankListContainer.setEnableNextPage(false);
            }
        }
        String loadNextTip = null;
        String loadLastTip = null;
        String showLastTip = null;
        // Rank wording is used when the info has no default list, and group wording otherwise. The
        // chosen tips go to every rank list child.
        if ((tabListInfo.mDefaultList == null) || (tabListInfo.mDefaultList.size() == 0)) {
            loadNextTip = getContext().getResources().getString(R.string.rank_load_next_list);
            loadLastTip = getContext().getResources().getString(R.string.rank_load_last_list);
            showLastTip = getContext().getResources().getString(R.string.rank_show_last_list);
        } else {
            loadNextTip = getContext().getResources().getString(R.string.group_load_next_list);
            loadLastTip = getContext().getResources().getString(R.string.group_load_last_list);
            showLastTip = getContext().getResources().getString(R.string.group_show_last_list);
        }
        for (int i = 0; i < containers.size(); i++) {
            if (containers.get(i) instanceof RankListContainer) {
                ((RankListContainer) containers.get(i)).setFooterEndTip(loadNextTip);
                ((RankListContainer) containers.get(i)).setHeadRefreshTip(loadLastTip);
                ((RankListContainer) containers.get(i)).setHeadFreeTip(showLastTip);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        if (containers != null) {
            for (AbsRecyclerViewContainer c : containers) {
                if (c instanceof RankListContainer) {
                    final RankListContainer container = (RankListContainer) c;
                    // The page-load callback is attached only to containers where
                    // getLoadMoreListener returns null.
                    if (container.getLoadMoreListener() == null) {
                        container.setLoadMoreListener(getPageCallback());
                    }
                }
            }
            // The edge paging limits from initContainers are applied again on every resume.
            final int length = containers.size();
            if (length > 0) {
                if (containers.get(0) instanceof RankListContainer) {
                    RankListContainer rankListContainer = (RankListContainer) containers
                            .get(0);
                    rankListContainer.setEnableLastPage(false);
                }
                if (containers.get(length - 1) instanceof RankListContainer) {
                    RankListContainer rankListContainer = (RankListContainer) containers
                            .get(length - 1);
                    rankListContainer.setEnableNextPage(false);
                }
            }
            // Marks the current page's fragment visible if it is not already. getFragment returns
            // null for pages the adapter does not hold, and the instanceof check then skips this
            // step.
            Fragment fragment = adapter.getFragment(viewPager.getCurrentItem());
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = ((BaseFragment) fragment);
                if (!baseFragment.isFragmentVisible()) {
                    baseFragment.setUserVisibleHint(true);
                }
            }

            // Only the current page's container is resumed. The size check skips the call when the
            // pager index is past the list.
            if (containers.size() > viewPager.getCurrentItem()) {
                containers.get(viewPager.getCurrentItem()).onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
        // As in onResume, only the current page's container receives onStop.
        if (containers.size() > viewPager.getCurrentItem()) {
            containers.get(viewPager.getCurrentItem()).onStop();
        }
    }

    @Override
    public void setDependency(List<Containerable> dependencies) {
        super.setDependency(dependencies);
        this.dependencies = dependencies;
        // Keeps the first RankTabFragment found as the parent. If the list holds none,
        // parentContainer keeps its previous value.
        for (int i = 0; i < dependencies.size(); i++) {
            Containerable container = dependencies.get(i);
            if (container instanceof RankTabFragment) {
                parentContainer = (RankTabFragment) container;
                break;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child container receives the result, whichever page is shown.
        int size = containers.size();
        for (int i = 0; i < size; i++) {
            containers.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public RecyclerView getCurrentRecyclerView() {
        // Returns null until onCreateView has built the containers and the pager, and otherwise
        // delegates to the current page's container.
        if (containers == null || viewPager == null) {
            return null;
        }
        CommonListContainer container = containers.get(viewPager.getCurrentItem());
        if (container == null) {
            return null;
        }
        return container.getCurrentRecyclerView();
    }

    /**
     * 选中指定位置Tab
     * @param position 要选中的tab的position
     */
    public void selectTab(int position) {
        // An out-of-range position leaves the page unchanged. The parent pager is still told to
        // stop intercepting touches.
        if (position >= 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
        if (parentContainer != null && parentContainer.getParentViewPager() != null) {
            parentContainer.getParentViewPager().setInterceptTouchEvent(false);
        }
    }

    /**
     * Builds one tab from the ListInfo of the matching ContainerInfo. Colours are resolved from
     * theme attributes at build time, which is why onThemeChanged must rebuild the tabs.
     */
    private TitleView createTabView(final int position) {
        final ListInfo info = (ListInfo) tabListInfo.mContainerInfos.get(position).getData();
        SimplePagerTitleView titleView = new DefaultPagerTitleView(getContext());
        titleView.setPadding(0,0, UIUtil.dip2px(getContext(), 5),0);
        titleView.setBackgroundColorDrawable(new ColorDrawable(getContext().getResources().
                getColor(com.baidu.appsearch.util.Utility.ThemeAttrHelper.
                        getThemeResId(getContext(),R.attr.custom_attr_app_bg))),
                new ColorDrawable(getContext().getResources().
                        getColor(com.baidu.appsearch.util.Utility.ThemeAttrHelper.
                                getThemeResId(getContext(),R.attr.custom_attr_card_pressed_bg))),true);
        titleView.setNormalColor(getContext().getResources().
                getColor(com.baidu.appsearch.util.Utility.ThemeAttrHelper.
                        getThemeResId(getContext(),R.attr.custom_attr_card_action_text_color)));
        titleView.setSelectedColor(getContext().getResources().
                getColor(com.baidu.appsearch.util.Utility.ThemeAttrHelper.
                        getThemeResId(getContext(),R.attr.custom_attr_card_title_text_color)));
        // 限制每个tab的文案最多4字
        titleView.setText(info.mTitle.length() > 4 ?
                info.mTitle.substring(0, 4) : info.mTitle);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value from getDimension is applied as raw
        // pixels.
        titleView.setTextSize(
                0, getContext().getResources().getDimension(R.dimen.indicator_tab_text_size));
        titleView.setMinHeight(Utility.ThemeAttrHelper.dpToPx(getContext(), 48));
        titleView.setMinWidth(Utility.ThemeAttrHelper.dpToPx(getContext(), 75));
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Clicking the tab that is already shown does nothing. Otherwise the tab is
                // selected and a statistic is recorded with the full untruncated title, the from
                // value and the position.
                if (viewPager.getCurrentItem() != position) {
                    selectTab(position);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache(
                                    "9000003",
                                    info.mTitle, info.mFrom, Integer.toString(position));
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return titleView;
    }

    /**
     * currentPosition holds the page the pager last settled on, starting at -1. hasSelected stays
     * false until the first onPageSelected.
     */
    protected class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        private int currentPosition;

        private boolean hasSelected;

        private int scrollState;

        private TabFragmentAdapter fragmentAdapter;

        private ViewPager tabViewPager;

        public TabPageChangeListener(ViewPager viewPager, TabFragmentAdapter adapter) {
            hasSelected = false;
            currentPosition = -1;
            fragmentAdapter = adapter;
            tabViewPager = viewPager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With the same position and a positive offset, the next page is coming into view;
            // with a lower position, the previous page is. Example: settled on 2, dragging toward
            // 3 reports position 2 and notifies fragment 3, while dragging toward 1 reports
            // position 1 and notifies fragment 1.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                if (position == currentPosition && positionOffsetPixels > 0) {
                    Fragment fragment = fragmentAdapter.getFragment(position + 1);
                    if (fragment != null) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.onViewPagerDragVisible(true);
                    }
                } else if (position < currentPosition && positionOffsetPixels > 0) {
                    Fragment fragment = fragmentAdapter.getFragment(position);
                    if (fragment != null) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.onViewPagerDragVisible(true);
                    }
                }
            }

            // Before any page has been selected, an idle scroll event reports the recycler view of
            // the page at position. This covers the first page when no selection event has
            // arrived.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && !hasSelected) {
                notifyMainRecyclerViewChanged(containers.get(position)
                    .getCurrentRecyclerView());
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The first selection only records the position, so it triggers no recycler view
            // change. A later selection of a different page does.
            if (!hasSelected) {
                currentPosition = position;
                hasSelected = true;
            }
            if (currentPosition != position) {
                notifyMainRecyclerViewChanged(containers.get(position)
                    .getCurrentRecyclerView());
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager settles, the new current page is recorded and both neighbours are
            // told they are no longer drag-visible. The bounds checks skip neighbours past either
            // end.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = tabViewPager.getCurrentItem();

                if (currentPosition > 0) {
                    Fragment fragment = fragmentAdapter.getFragment(currentPosition - 1);
                    if (fragment != null) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.onViewPagerDragVisible(false);
                    }
                }
                if (currentPosition < fragmentAdapter.getCount() - 1) {
                    Fragment fragment = fragmentAdapter.getFragment(currentPosition + 1);
                    if (fragment != null) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.onViewPagerDragVisible(false);
                    }
                }
            }
            // Stored after the idle handling, so onPageScrolled compares against the newest state.
            scrollState = state;
        }
    }

    /**
     * Records each fragment it creates by position so getFragment can find live pages. destroyItem
     * removes the record, so getFragment returns null for pages that are not held.
     */
    public static class TabFragmentAdapter extends FragmentStatePagerAdapter {

        private List<ContainerInfo> containerInfos;

        private List<CommonListContainer> containers;

        private SparseArray<Fragment> fragments;

        public TabFragmentAdapter(FragmentManager fm,
                List<ContainerInfo> infos, List<CommonListContainer> containerList) {
            super(fm);
            containerInfos = infos;
            containers = containerList;
            fragments = new SparseArray<Fragment>(containerInfos.size());
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment wraps the container at the same index, so containerInfos and
            // containers must match in order and length.
            CommonFragment fragment = CommonFragment.newInstance(
                    containerInfos.get(position), containers.get(position));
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

    }

    /**
     * Creates one callback lazily and shares it with all rank list children. Each call acts on
     * whichever page the pager currently shows.
     */
    public RankListContainer.PageLoadCallback getPageCallback() {
        if (pageCallback == null) {
            pageCallback = new RankListContainer.PageLoadCallback() {

                @Override
                public void onReachEnd(boolean canNext) {
                    // A child reaching its end switches pager paging on or off according to
                    // canNext.
                    viewPager.setPagingEnabled(canNext);
                }
                @Override
                public void onScrollSettled(boolean atFirstItem, boolean atLastItem) {
                    viewPager.setScrollFlags(atFirstItem, atLastItem);
                }

                // On the first tab this asks for position -1. selectTab ignores that position
                // apart from releasing the parent pager's touch interception.
                @Override
                public void onPullRefresh() {
                    // 滑动到前一个card list
                    selectTab(viewPager.getCurrentItem() - 1);
                }

            };
        }
        return pageCallback;
    }

    public RankTabFragment getParentContainer() {
        return parentContainer;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Raised only around the navigator refresh, so any getTitleView call made during
        // notifyDataSetChanged builds tab views with the new theme colours. After that, the cache
        // is reused again.
        themeChanging = true;
        int resid = com.baidu.appsearch.util.Utility.ThemeAttrHelper.
                        getThemeResId(getContext(),R.attr.custom_attr_app_bg);
        indicator.setBackgroundColor(getContext().getResources().getColor(resid));
        navigator.notifyDataSetChanged();
        themeChanging = false;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }

}
