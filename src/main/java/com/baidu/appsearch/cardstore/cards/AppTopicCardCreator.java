/*
 * Shows a card with a title and four app entries, each with an icon and a name. onCreateView looks
 * up the title, the root layout and the four item views once. Each TopicAppItem then finds its own
 * icon and name inside its item view, and onBindView later fills them from an AppListCard2. A
 * click on the root routes with the card's link info. A click on an item opens the app detail page
 * with that app and the item's on-screen bounds.
 */
package com.baidu.appsearch.cardstore.cards;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.AppListCard2;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 应用小专题的列表样式
 * 固定为4个player。
 */
public class AppTopicCardCreator extends AbsCardstoreCardCreator {

    private ConstraintLayout container;
    private TextView title;

    /**
     * There is one holder per fixed item slot, and the holders are created with the card so
     * onCreateView can fill them in directly.
     */
    private TopicAppItem item1 = new TopicAppItem();
    private TopicAppItem item2 = new TopicAppItem();
    private TopicAppItem item3 = new TopicAppItem();
    private TopicAppItem item4 = new TopicAppItem();

    /**
     * Kept from the last bind because the root click listener reads its linkInfo when the click
     * happens, not when the listener is made.
     */
    private AppListCard2 itemData;

    @Override
    protected int type() {
        return 11005;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_topic_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        title = (TextView) view.findViewById(CardStoreResources.Ids.app_topic_card_title);
        container = (ConstraintLayout) view.findViewById(CardStoreResources.Ids.app_topic_card);

        item1.itemView = view.findViewById(CardStoreResources.Ids.app_topic_card_item1);
        item2.itemView = view.findViewById(CardStoreResources.Ids.app_topic_card_item2);
        item3.itemView = view.findViewById(CardStoreResources.Ids.app_topic_card_item3);
        item4.itemView = view.findViewById(CardStoreResources.Ids.app_topic_card_item4);

        // Must run after the itemView assignments above, since each holder searches inside its own
        // itemView.
        item1.initViews();
        item2.initViews();
        item3.initViews();
        item4.initViews();
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        itemData = (AppListCard2) itemInfo.getItemData();

        //绑定标题
        title.setText(itemData.title);

        //依次绑定画面数据
        if (itemData.apps != null && itemData.apps.size() >= 4) {
            // Items are filled only when the list holds at least four apps. With a null list or
            // fewer apps none of the four is rebound, and apps past the fourth are ignored.
            item1.bindData(itemData.apps.get(0));
            item2.bindData(itemData.apps.get(1));
            item3.bindData(itemData.apps.get(2));
            item4.bindData(itemData.apps.get(3));
        }

        //根布局的点击事件：按卡片的链接跳转
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Routes from the current activity with the link info of the card bound most
                // recently.
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), itemData.linkInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    private class TopicAppItem {
        View itemView;//应用项
        ImageView icon;//应用图标
        TextView name;//应用名字

        /**
         * Icon and name use the same ids in every item, so they are looked up inside itemView
         * rather than in the whole card.
         */
        void initViews() {
            icon = (ImageView) itemView.findViewById(CardStoreResources.Ids.app_topic_card_icon);
            name = (TextView) itemView.findViewById(CardStoreResources.Ids.app_topic_card_name);
        }

        void bindData(final SrvAppInfo appInfo) {
            // Returns before any view or listener is touched.
            if (appInfo == null) {
                //空数据时啥都不显示
                return;
            }

            ImageLoader2.getInstance().load(appInfo.getIconUrl(), icon);
            name.setText(appInfo.getSname());
            //应用项的点击事件：携带应用信息与点击位置跳转
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // The detail route gets the app itself under extra_app, and under
                    // anim_location the clicked view's visible rectangle in screen coordinates as
                    // filled in by getGlobalVisibleRect.
                    RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);

                    Rect location = new Rect();
                    v.getGlobalVisibleRect(location);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_app", appInfo);
                    bundle.putParcelable("anim_location", location);
                    routInfo.setBundle(bundle);

                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> styleSparseArray = new SparseArray<IDividerStyle>();
        // A single entry under key -1 names the divider style used below this card.
        styleSparseArray.append(-1, DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return styleSparseArray;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }
}
