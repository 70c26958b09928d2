/*
 * Renders a mini program recommendation card: a title, an optional user name row, and four column
 * holders that each show two items. onCreateView finds the views and must run before onBindView.
 * onBindView reads a RecommendListInfo, fills the header and the columns, and sets the click
 * handlers. A card click routes through the page router to the list's route info. An item click
 * opens that item's mini program through the plugin manager and queues a statistic entry with the
 * list's extra value and the item id.
 */
package com.baidu.appsearch.cardstore.cards;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.RecommendListInfo;
import com.baidu.appsearch.cardstore.model.RecommendListInfo.RecommendItem;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class MiniProgramCardCreator extends BaseCardCreator {
    private View rootView;

    private TextView titleView;
    private TextView unameView;
    private RelativeLayout ulLayout;

    /**
     * Each holder wraps one column container with a top and a bottom slot; the holders exist with
     * the card, but their views stay null until onCreateView sets the container and calls
     * findViews.
     */
    private MiniProgramItemHolder firstItem = new MiniProgramItemHolder();
    private MiniProgramItemHolder secondItem = new MiniProgramItemHolder();
    private MiniProgramItemHolder thirdItem = new MiniProgramItemHolder();
    private MiniProgramItemHolder fourthItem = new MiniProgramItemHolder();

    private RecommendListInfo miniProgramData;

    private IPluginManager pluginManager;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.mini_program_card_layout;
    }

    @Override
    protected int type() {
        return 15001;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        titleView = (TextView) rootView.findViewById(CardStoreResources.Ids.mini_program_card_title);
        unameView = (TextView) rootView.findViewById(CardStoreResources.Ids.mini_program_card_uname);
        ulLayout = (RelativeLayout) rootView.findViewById(CardStoreResources.Ids.mini_program_card_ul);

        // Containers are set here, before findViews below, because findViews looks up each slot
        // inside its own container rather than in the whole card.
        firstItem.container = (LinearLayout) rootView.findViewById(CardStoreResources.Ids.mini_program_card_item1);
        secondItem.container = (LinearLayout) rootView.findViewById(CardStoreResources.Ids.mini_program_card_item2);
        thirdItem.container = (LinearLayout) rootView.findViewById(CardStoreResources.Ids.mini_program_card_item3);
        fourthItem.container = (LinearLayout) rootView.findViewById(CardStoreResources.Ids.mini_program_card_item4);

        // This is fetched once per created view and shared by all four holders through openItem.
        pluginManager = CoreInterface.getFactory().getPluginManager();

        firstItem.findViews();
        secondItem.findViews();
        thirdItem.findViews();
        fourthItem.findViews();
    }

    @Override
    public void onBindView(CommonItemInfo appInfo, int i) {
        Object data = appInfo.getItemData();
        // Data of any other class returns before any view or listener is touched.
        if (!(data instanceof RecommendListInfo)) {
            return;
        }
        miniProgramData = (RecommendListInfo) data;

        titleView.setText(miniProgramData.linkTitle);
        unameView.setText(miniProgramData.uName);

        // TextUtils.isEmpty counts null as empty, so a missing user name hides the whole row with
        // GONE and frees its space.
        if (TextUtils.isEmpty(miniProgramData.uName)) {
            ulLayout.setVisibility(View.GONE);
        } else {
            ulLayout.setVisibility(View.VISIBLE);
        }

        // The listener reads the miniProgramData field when clicked, not when set, so it routes
        // with whatever list was bound last.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(
                        getActivity(),miniProgramData.routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });


        // each holder shows two items, so all four need eight
        if (miniProgramData.items != null && miniProgramData.items.size() >= 8) {
            // Holder k takes items 2k and 2k+1 as top and bottom: thirdItem gets index 4 on top
            // and index 5 below, and items past index 7 are not shown.
            firstItem.bindItems(miniProgramData.items.get(0), miniProgramData.items.get(1));
            secondItem.bindItems(miniProgramData.items.get(2), miniProgramData.items.get(3));
            thirdItem.bindItems(miniProgramData.items.get(4), miniProgramData.items.get(5));
            fourthItem.bindItems(miniProgramData.items.get(6), miniProgramData.items.get(7));
        }

        // This is queued on every bind, so a card rebound while scrolling adds another entry with
        // the same extra value.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "1100201",
                miniProgramData.extra);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void openItem(RecommendItem item) {
        // The item is opened by its id alone; each caller on this card passes false as the second
        // argument.
        pluginManager.openMiniProgram(item.id, false);
    }

    /**
     * This is an inner, non-static class so its click listeners can call openItem and read the
     * enclosing card's miniProgramData.
     */
    private class MiniProgramItemHolder {

        LinearLayout container;

        RelativeLayout topLayout;
        CircleImageView topIcon;
        TextView topTitle;

        RelativeLayout bottomLayout;
        CircleImageView bottomIcon;
        TextView bottomTitle;

        void findViews() {
            topLayout = (RelativeLayout) container.findViewById(CardStoreResources.Ids.mini_program_item_t);
            topIcon = (CircleImageView) container.findViewById(CardStoreResources.Ids.mini_program_item_icon_t);
            topTitle = (TextView) container.findViewById(CardStoreResources.Ids.mini_program_item_txt_t);

            bottomLayout = (RelativeLayout) container.findViewById(CardStoreResources.Ids.mini_program_item_b);
            bottomIcon = (CircleImageView) container.findViewById(CardStoreResources.Ids.mini_program_item_icon_b);
            bottomTitle = (TextView) container.findViewById(CardStoreResources.Ids.mini_program_item_txt_b);
        }

        /**
         * first and second are final, so each listener keeps its own item; the logged id comes
         * from that captured item, while the extra value is read from miniProgramData at click
         * time.
         */
        void bindItems(final RecommendItem first, final RecommendItem second) {
            topIcon.setImageUrl(first.icon, null);
            topTitle.setText(first.headline);
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    openItem(first);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "1100202",
                            miniProgramData.extra,
                            first.id);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            bottomIcon.setImageUrl(second.icon, null);
            bottomTitle.setText(second.headline);
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    openItem(second);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "1100202",
                            miniProgramData.extra,
                            second.id);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }
}
