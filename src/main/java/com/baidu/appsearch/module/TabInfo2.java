/*
 * Describes one tab in a tree of tabs: each node keeps its name, data URL, paging and display
 * flags and a list of child tabs of the same type. setExf and toString both walk that list, so a
 * value set on a tab reaches its whole subtree and the printed text nests every descendant.
 */
package com.baidu.appsearch.module;

import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class TabInfo2 extends BaseItemInfo implements Serializable {

    private String name;
    private String subName;

    private String cacheId;

    /**
     * 页面请求的URL
     **/
    private String dataUrl;

    public String selectedTab = null;

    private String fromParam;

    /* 流类型 */
    private int sourceType = 0;

    private int filterType = 0;

    /**
     * 子Tab标题后缀是否显示
     */
    private boolean showSubTitle = false;

    /**
     * 子Tab标题后缀是否在切换时显示
     */
    private boolean showSubTitleOnChange = false;

    /**
     * 子Tab是否含有标题后缀
     */
    private boolean hasSubTitle = false;

    /**
     * 流的默认标识符，流的请求参数
     **/
    @Override
    public void setExf(String exf) {
        super.setExf(exf);
        // Guards against subTabs being null, as it is if this runs before the field initializer,
        // such as from a superclass constructor.
        if (subTabs == null) {
            return;
        }

        for (int i = 0; i < subTabs.size(); i++) {
            // Each child runs this same override, so the value spreads down every level.
            subTabs.get(i)
                    .setExf(exf);
        }
    }

    private boolean enabled = true;
    private int pageType = -1;

    /**
     * 子Tab的列表，每个子Tab结构一样，也是TabInfo类型
     **/
    private ArrayList<TabInfo2> subTabs = new ArrayList<TabInfo2>();
    private int serial;
    /**
     * 预设的子Tab页面在起始页面，这个编号指在起始页面的编号，不包括再子Tab中的编号
     **/
    private int sortOrder = 0;
    private boolean cacheable = false;
    private boolean loaded = false;
    /**
     * Defaults to the base Fragment class until set.
     */
    private Class<? extends Fragment> fragmentClass = Fragment.class;
    private int depth = 1;
    private boolean visible = true;

    //====================缓存========================

    private static HashSet<Object> objectSet = new HashSet<Object>();
    /**
     * Both sets are static, so they are shared by every TabInfo2 instance rather than held per
     * tab.
     */
    private static HashSet<Integer> integerSet = new HashSet<Integer>();

    @Override
    public String toString() {

        String info = "tabinfo : " + "name = " + name
                + "  mSerial = " + serial
                + " mPageType = " + pageType
                + " mDataUrl =" + dataUrl
                + "  mSubTabList.size = " + subTabs.size()
                + " mcacheId=" + cacheId
                + " mFromParam=" + fromParam
                + " mSourceType = " + sourceType
                + " mFilterType = " + filterType
                + " mShowSubTitle = " + showSubTitle
                + " mShowSubTitleOnChange = " + showSubTitleOnChange
                + " mTabSubName = " + subName;
        for (int i = 0; i < subTabs.size(); i++) {
            // Recurses into each child, so the string grows with the whole subtree.
            info += " sub(" + i + ") =" + subTabs.get(i).toString();
        }
        return info;
    }


}
