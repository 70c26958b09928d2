/*
 * Binds a TitleStyle item to a single title TextView, rendering its title as HTML and applying an
 * optional text size, horizontal centering and extra line spacing. It also tells the card list to
 * draw no divider between this card and the next one.
 */
package com.baidu.sowhat.card;

import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;
import com.baidu.sowhat.community.TitleStyle;

public class SingleTitleCard extends BaseCardCreator {
    private TextView titleView;
    @Override
    protected int layout() {
        return CardStoreResources.Layout.common_single_title_card;
    }

    @Override
    protected int type() {
        return 5037;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(CardStoreResources.Id.title);
    }

    @Override
    public void onBindView(CommonItemInfo info, int position) {
        // The item data must be a TitleStyle, or the cast throws ClassCastException.
        TitleStyle titleStyle = (TitleStyle) info.getItemData();
        titleView.setText(Html.fromHtml(titleStyle.title));
        // A size of 0 or less keeps the text view's current size.
        if (titleStyle.titleSize > 0) {
            titleView.setTextSize(titleStyle.titleSize);
        }
        if (titleStyle.centerHorizontal) {
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            titleView.setGravity(Gravity.LEFT);
        }
        // A nonzero lineMargin is in dp and becomes extra pixels between lines, with the spacing
        // multiplier kept at 1.0.
        if (titleStyle.lineMargin != 0) {
            titleView.setLineSpacing(ThemeAttrHelper.dip2px(getContext(), titleStyle.lineMargin), 1.0f);
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Maps key -1 to DividerStyle.NONE, so no divider is requested below this card.
        SparseArray<IDividerStyle> divider = new SparseArray<IDividerStyle>();
        divider.put(-1, DividerStyle.NONE);
        return divider;
    }
}
