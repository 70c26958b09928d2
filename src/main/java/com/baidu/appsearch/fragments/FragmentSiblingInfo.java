/*
 * Holds the previous and next neighbour of one list item. linkSiblings filters the header and data
 * lists, joins them in order, and gives each data item a new FragmentSiblingInfo pointing at its
 * neighbours. Header items serve only as neighbours; the last kept header's existing info gets its
 * next link aimed at the first data item. Items receive the info through the SiblingInfoProvider
 * interface, which CommonItemInfo implements.
 */
package com.baidu.appsearch.fragments;

import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取前一个或后一个元素
 *
 */
public class FragmentSiblingInfo {

    private Object previousSibling;
    private Object nextSibling;

    /**
     * 设置后一个元素
     * @param nextSibling 后一个元素
     */
    public void setNextSibling(Object nextSibling) {
        this.nextSibling = nextSibling;
    }

    /**
     * 设置前一个元素
     * @param previousSibling 前一个元素
     */
    public void setPreviousSibling(Object previousSibling) {
        this.previousSibling = previousSibling;
    }

    /**
     * 供itemview的viewholder来获取siblingInfo的接口
     *
     */
    public static interface SiblingInfoProvider {

        /**
         * 设置需要注入的sibling info
         * @param siblingInfo siblingInfo
         */
        public void setSiblingInfo(FragmentSiblingInfo siblingInfo);

        /**
         *
         * @return siblingInfo
         */
        public FragmentSiblingInfo getSiblingInfo();
    }

    /**
     * 将列表数据linkSiblings
     * @param head headerList
     * @param data 数据列表
     */
    public static void linkSiblings(List<CommonItemInfo> head, List<CommonItemInfo> data) {
        // Either list null: no links are made.
        if (head == null || data == null) {
            return;
        }
        List<CommonItemInfo> linkList = new ArrayList<CommonItemInfo>();
        for (int i = 0; i < head.size(); i++) {
            CommonItemInfo info = head.get(i);
            // Only non-null items with a non-zero type or some data take part; the rest are not
            // neighbours.
            if (info != null
                    && (info.getType() != 0
                    || info.getItemData() != null)) {
                linkList.add(head.get(i));
            }
        }
        // Count of kept headers; only positions from here on get new sibling info.
        int start = linkList.size();
        for (int i = 0; i < data.size(); i++) {
            CommonItemInfo info = data.get(i);
            if (info != null
                    && (info.getType() != 0
                    || info.getItemData() != null)) {
                linkList.add(data.get(i));
            }
        }

        for (int i = start; i < linkList.size(); i++) {
            CommonItemInfo info = linkList.get(i);
            if (info == null) {
                continue;
            }
            // CommonItemInfo is assignable to SiblingInfoProvider, so every kept item can receive
            // its info.
            SiblingInfoProvider siblingInfoProvider = info;
            FragmentSiblingInfo siblingInfo = new FragmentSiblingInfo();
            // With kept headers H0,H1 and data D0,D1, start is 2: D0 gets previous H1 and next D1,
            // D1 gets previous D0 and no next.
            if (i > 0) {
                siblingInfo.setPreviousSibling(linkList.get(i - 1));
            }
            if (i < linkList.size() - 1) {
                siblingInfo.setNextSibling(linkList.get(i + 1));
            }
            siblingInfoProvider.setSiblingInfo(siblingInfo);
        }

        // Continuing the example, H1's next becomes D0; its previous is untouched, and a header
        // without sibling info is left unchanged.
        if (start > 0 && start < linkList.size()) {
            SiblingInfoProvider siblingInfoProvider =
                    (SiblingInfoProvider) linkList.get(start - 1);
            if (siblingInfoProvider != null) {
                FragmentSiblingInfo siblingInfo = siblingInfoProvider.getSiblingInfo();
                if (siblingInfo != null) {
                    siblingInfo.setNextSibling(linkList.get(start));
                }
            }
        }
    }
}
