/*
 * Builds a card with a title, a horizontal list of theme items and a close icon that opens a
 * ThemePopupWindow. The popup's theme click listener hides the whole card and dismisses the popup.
 * onCreateView creates the popup and all listeners once, while onBindView creates a new
 * ThemeItemAdapter and layout manager for each bind of a TitledListCard. The activity window is
 * dimmed to 0.8 alpha when the popup opens and restored to 1 on dismiss, and onResume asks the
 * adapter to refresh its item states.
 */
package com.baidu.appsearch.cardstore.cards;

import android.content.Context;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.TitledListCard;
import com.baidu.appsearch.cardstore.views.ThemeItemAdapter;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.ThemePopupWindow;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class ThemeCardCreator extends BaseCardCreator {
    private View rootView;
    private TextView titleText;
    private LinearLayout cardLayout;
    private RecyclerView recyclerView;
    private ImageView closeImage;
    /**
     * A single popup per card view, created in onCreateView and reused across binds.
     */
    private ThemePopupWindow popupWindow;

    private TitledListCard themeData;
    private ThemeItemAdapter adapter;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_theme_card_layout;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;
        titleText = (TextView) this.rootView.findViewById(CardStoreResources.Ids.app_theme_card_title);
        cardLayout = (LinearLayout) this.rootView.findViewById(CardStoreResources.Ids.app_theme_card);
        recyclerView = (RecyclerView) this.rootView.findViewById(CardStoreResources.Ids.app_theme_card_view);
        closeImage = (ImageView) this.rootView.findViewById(CardStoreResources.Ids.app_theme_card_close);

        popupWindow = new ThemePopupWindow(getActivity());

        popupWindow.setOnThemeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Hides the whole card layout, not just the popup.
                cardLayout.setVisibility(View.GONE);
                popupWindow.dismiss();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full window opacity however the popup was closed.
                popupWindow.setWindowAlpha(getActivity().getWindow(), 1f);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context
                        .WINDOW_SERVICE);
                // Holds half the display height. On a 1920-pixel display it is 960, so a close
                // icon with its top at y 1200 gets the popup above it, and one at y 400 gets it
                // below.
                int screenHeight = windowManager.getDefaultDisplay().getHeight() / 2;
                int margin = getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen
                        .popup_window_theme_margin_r);
                // The arrow margin comes from a dimension resource and is set before the popup is
                // positioned.
                popupWindow.setArrowMargin(margin);

                int[] location = new int[2];
                closeImage.getLocationOnScreen(location);
                if (location[1] > screenHeight) {
                    popupWindow.showAbove(closeImage);
                } else {
                    popupWindow.showBelow(closeImage);
                }

                // Shows the popup anchored to the close icon, using the offsets and gravity the
                // popup reports after showAbove or showBelow.
                PopupWindowCompat.showAsDropDown(popupWindow, closeImage, popupWindow
                                .getXOffset(), popupWindow.getYOffset(),
                        popupWindow.getGravity());
                // Dims the activity window while the popup is open; the dismiss listener undoes
                // this.
                popupWindow.setWindowAlpha(getActivity().getWindow(), 0.8f);
                XrayTraceInstrument.exitViewOnClick();
            }


        });
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        // Item data of any other type is ignored, so the previous title and list stay in place.
        if (commonItemInfo.getItemData() instanceof TitledListCard) {
            themeData = (TitledListCard) commonItemInfo.getItemData();
            titleText.setText(themeData.title);
            // Every bind creates a new adapter and a horizontal LinearLayoutManager for the item
            // list.
            adapter = new ThemeItemAdapter(getContext(), themeData.items);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until the first bind of a TitledListCard, so resuming before that
        // does nothing extra.
        if (adapter != null) {
            adapter.refreshItemStates();
        }
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int type() {
        return 11011;
    }
}
