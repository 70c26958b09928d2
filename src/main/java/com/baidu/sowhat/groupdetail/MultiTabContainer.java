/*
 * Adds a type selector to the multi-tab list. A text label and an icon open a popup of type names,
 * and the chosen name goes to every registered listener. bindType uses the views, so it must run
 * after initViews; an empty initial type hides the selector. The container also finds the
 * GroupDetailListContainer among its dependencies so other containers can reach it, and it holds a
 * page index and a bottom offset.
 */
package com.baidu.sowhat.groupdetail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.lib.ui.SmoothScrollViewPager;
import com.baidu.appsearch.lib.ui.magicindicator.MagicIndicator;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.view.RankTypePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MultiTabContainer extends MultiTabListContainer {

    /**
     * Replaced as a whole by bindType; the popup opens only when it holds two or more names.
     */
    private ArrayList<String> typeList = new ArrayList<>();

    public void setListContainer(GroupDetailListContainer listContainer) {
        this.listContainer = listContainer;
    }

    public GroupDetailListContainer getListContainer() {
        return listContainer;
    }

    private GroupDetailListContainer listContainer;

    @Override
    public void setDependency(List<Containerable> dependencies) {
        super.setDependency(dependencies);
        // Runs after the base class handles the dependencies; the first GroupDetailListContainer
        // is taken and the search stops.
        for (int i = 0; i < dependencies.size(); i++) {
            Containerable c = dependencies.get(i);
            if (c instanceof GroupDetailListContainer) {
                listContainer = (GroupDetailListContainer) c;
                break;
            }
        }
    }



    @Override
    public void initViews() {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                CardStoreResources.layout.group_detail_multi_tab_layout, null);
        indicator = (MagicIndicator) contentView.findViewById(CardStoreResources.id.indicator);
        viewPager = (SmoothScrollViewPager) contentView.findViewById(CardStoreResources.id.viewpager);
        typeText = (TextView) contentView.findViewById(CardStoreResources.id.tv_type);
        typeIcon = (ImageView) contentView.findViewById(CardStoreResources.id.iv_type);
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No popup appears without dependencies, with fewer than two types, or with no
                // selected type, which also covers the case where bindType hid the selector.
                if (Utility.ListUtil.isEmpty(dependencies) || typeList.size() <= 1 || TextUtils.isEmpty(selectedType)) {
                    return;
                }
                RankTypePopupWindow groupTab = new RankTypePopupWindow(typeText, selectedType, typeList);
                groupTab.setOnTypeSelectedListener(new RankTypePopupWindow.GroupSubTabListener() {
                    @Override
                    public void onTypeSelected(String title) {
                        // The label and the selection change first, then each listener is told in
                        // the order it was added.
                        typeText.setText(title);
                        selectedType = title;
                        for (RankTypePopupWindow.GroupSubTabListener listener: typeListeners) {
                            listener.onTypeSelected(title);
                        }
                    }
                });
                groupTab.showIfAnchorVisible();
            }
        });
        typeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon forwards to the label, so both go through the same checks.
                typeText.performClick();
            }
        });
    }

    private TextView typeText;
    private ImageView typeIcon;
    private String selectedType;

    /**
     * Touches typeIcon and typeText, so initViews must run first. The field points at the caller's
     * list, so later changes to that list show up in the popup.
     */
    public void bindType(String initSelected, ArrayList<String> types) {
        if (TextUtils.isEmpty(initSelected)) {
            typeIcon.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);
            return;
        }
        typeIcon.setVisibility(View.VISIBLE);
        typeText.setVisibility(View.VISIBLE);
        typeText.setText(initSelected);
        selectedType = initSelected;
        typeList = types;
    }

    private ArrayList<RankTypePopupWindow.GroupSubTabListener> typeListeners = new ArrayList<>();


    public void addTypeListener(RankTypePopupWindow.GroupSubTabListener subTabListener) {
        // A listener is added only once; removing one that was never added does nothing.
        if (!typeListeners.contains(subTabListener)) {
            typeListeners.add(subTabListener);
        }
    }

    public void removeTypeListener(RankTypePopupWindow.GroupSubTabListener subTabListener) {
        typeListeners.remove(subTabListener);
    }

    /**
     * Set only through setPageIndex and separate from the pager's current item, which
     * getCurrentPage reads.
     */
    public int pageIndex;

    /** 列表的加载视图底部需要让出的高度 */
    public int bottomOffset;

    public void setPageIndex(int index){
        pageIndex = index;
    }

    /**
     * Reads the pager directly, so initViews must run first.
     */
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }
}
