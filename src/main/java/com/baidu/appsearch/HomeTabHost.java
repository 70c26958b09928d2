/*
 * Builds a tab bar from a list of HomeTabInfo entries. Each entry gets one TabItemBuilder, which
 * produces the tab's indicator view, and the tab's fragment gets a Bundle made from the launch
 * intent's extras plus that entry's data. The builders are kept in mTabCreator in tab order, so
 * builder i belongs to tab i. setCurrentTab relies on this to flip the selected state of the old
 * and new indicators, and theme and badge updates walk the same list. init must run first, because
 * the intent-based setCurrentTab and getCurrentTabInfo read mHomePageInfos, which only init sets.
 */
package com.baidu.appsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.distribute.TabItemBuilder;
import com.baidu.appsearch.requestor.HomeTabInfo;
import com.baidu.appsearch.ui.NoStateFragmentTabHost;

import java.util.ArrayList;
import java.util.List;

public class HomeTabHost extends NoStateFragmentTabHost {

    /**
     * Indicator views of the tabs at index 1 and 2, exposed through the getters below; each stays
     * null when init receives too few tabs to reach that index.
     */
    private View mViewTab2;
    private View mViewTab3;

    private static final String TAG = "HomeTabHost";
    private static final boolean DEBUG = false;

    /**
     * Builders are appended in the same order that tabs are added, so a tab index is also an index
     * into this list.
     */
    private List<TabItemBuilder> mTabCreator =  new ArrayList<TabItemBuilder>();

    /**
     * The list passed to init, stored as the same reference; tab positions and keys are looked up
     * here by index.
     */
    private List<HomeTabInfo> mHomePageInfos;

    public View getViewTab2() {
        return mViewTab2;
    }

    public View getViewTab3() {
        return mViewTab3;
    }

    public HomeTabHost(Context context) {
        super(context);
    }

    public HomeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化Tab
     *
     * @param pageInfos Tab页列表
     * @param intent 启动的intent
     */
    public void init(List<HomeTabInfo> pageInfos, Intent intent) {

        mHomePageInfos = pageInfos;
        // Removing the divider drawable means no separators are drawn between tab indicators.
        getTabWidget().setDividerDrawable(null);
        int tabSize = mHomePageInfos.size();
        for (int i = 0; i < tabSize; i++) {
            HomeTabInfo info = mHomePageInfos.get(i);
            TabItemBuilder itemCreator = new TabItemBuilder();
            mTabCreator.add(itemCreator);
            TabSpec tabSpec = newTabSpec(info.name);
            // The builder also receives the total tab count along with the entry, and returns the
            // view used as this tab's indicator.
            View view = itemCreator.build(getContext(), info, tabSize);
            if (i == 1) {
                mViewTab2 = view;
            } else if (i == 2) {
                mViewTab3 = view;
            }
            tabSpec.setIndicator(view);
            // Each tab gets its own argument Bundle built by createBundle, which carries either
            // the entry's container or its index, key and module info.
            Bundle bundle = createBundle(i, intent, info);
            addTab(tabSpec, info.fragmentClass, bundle);
        }
    }

    @Override
    public void setCurrentTab(int curTab) {
        // The tab shown before the switch is remembered so that its indicator can be deselected
        // afterwards.
        int orignialTab = getCurrentTab();
        super.setCurrentTab(curTab);
        int currentTab = getCurrentTab();
        // Reselecting the tab already shown only marks it selected again. Otherwise the old
        // indicator is deselected and the new one selected, each behind a range check, since
        // TabHost reports -1 before any tab is current.
        if (currentTab == orignialTab && orignialTab >= 0) {
            mTabCreator.get(currentTab).setSelected(true);
        } else {
            if (orignialTab >= 0 && orignialTab < mTabCreator.size()) {
                mTabCreator.get(orignialTab).setSelected(false);
            }
            if (currentTab >= 0 && currentTab < mTabCreator.size()) {
                mTabCreator.get(currentTab).setSelected(true);
            }
        }
    }

    /**
     * 设置当前的Tab页面
     *
     * @param intent 用于设置的Intent，该Intent应有"page_key"项
     */
    public void setCurrentTab(Intent intent) {
        if (intent == null || mHomePageInfos == null) {
            return;
        }
        // The "page_key" extra names a tab by its HomeTabInfo.key. When it is missing or empty,
        // the current tab is left unchanged.
        String name = intent.getStringExtra("page_key");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // An unmatched key falls back to index 0. For example, with keys [home, game, personal],
        // "personal" gives idx 2 and "foo" gives idx 0, the first tab.
        int idx = 0;
        for (int i = 0; i < mHomePageInfos.size(); i++) {
            HomeTabInfo info = mHomePageInfos.get(i);
            if (name != null && name.equals(info.key)) {
                idx = i;
                break;
            }
        }
        if (getCurrentTab() != idx) {
            // Routes through the int overload so that indicator selection states are updated as
            // well.
            setCurrentTab(idx);
        }
    }

    /**
     * 获取当前tab页信息
     */
    public HomeTabInfo getCurrentTabInfo() {
        return mHomePageInfos.get(getCurrentTab());
    }

    private Bundle createBundle(int tabIdx, Intent intent, HomeTabInfo info) {
        // Starts from the intent's extras, or from a new Bundle when the intent is null or has no
        // extras, so launch arguments reach every tab's fragment.
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Entries with a container pass only that object under "info". All other entries pass
        // their index, key and module info under three separate keys.
        if (info.container != null) {
            bundle.putSerializable("info", info.container);
        } else {
            bundle.putInt("tab_index", tabIdx);
            bundle.putString("tab_type", info.key);
            bundle.putSerializable("tabinfo", info.moduleInfo);
        }
        return bundle;
    }

    /**
     * 当主题变换时调用
     */
    public void onThemeChanged(boolean dark) {
        if (mTabCreator != null) {
            for (TabItemBuilder builder : mTabCreator) {
                builder.applyTheme(dark);
            }
        }
    }

    /**
     * 更新未处理消息的数量
     * @param msgCount 新的消息总数
     */
    public void updateMsgCount(int msgCount) {
        if (mTabCreator != null) {
            for (TabItemBuilder builder : mTabCreator) {
                // Only the first builder whose tabName equals "personal" gets the count.
                // TextUtils.equals accepts null, so builders without a name are simply skipped.
                if (TextUtils.equals(builder.tabName, "personal")) {
                    builder.setBadgeCount(msgCount);
                    break;
                }
            }
        }
    }
}
