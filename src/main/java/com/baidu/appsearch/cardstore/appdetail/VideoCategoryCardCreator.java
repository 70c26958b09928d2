/*
 * Shows a category card: a title plus a row of text links built again on every bind, one per
 * TitleLinkInfo. In each link the first character is yellow and the rest uses the title colour,
 * and a tap routes to its link and logs the title. In a StaggeredGridContainer the card at
 * position 0 spans the full width, and the divider below it uses the staggered-grid style. The
 * first attach logs the category's fparam, so a bind must happen before the first attach.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.StaggeredGridContainer;
import com.baidu.appsearch.cardstore.appdetail.infos.CategoryInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.TitleLinkInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class VideoCategoryCardCreator extends AbsCardstoreCardCreator {
    private View rootView;
    private LinearLayout categoryParent;
    private TextView categoryTitle;
    private CategoryInfo categoryInfo;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.video_category_card;
    }

    @Override
    protected void onCreateView(View view) {
        categoryParent = (LinearLayout) view.findViewById(CardStoreResources.Ids.category_parent);
        categoryTitle = (TextView) view.findViewById(CardStoreResources.Ids.category_title);
        rootView = view;
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        categoryInfo = (CategoryInfo) commonItemInfo.getItemData();
        // Both checks are needed, because full span can only be set on staggered-grid layout
        // params.
        if (getAdapter().getContainer() instanceof StaggeredGridContainer
                && this.rootView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Only the first card in the grid is made full-width with zero margins. Cards at other
            // positions are left as laid out.
            if (position == 0) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) this.rootView.getLayoutParams();
                lp.setFullSpan(true);
                lp.setMargins(0, 0, 0, 0);
                // Asks for a layout pass so the changed span and margins take effect.
                this.rootView.requestLayout();
            }
        }
        categoryTitle.setText(categoryInfo.categoryTitle);
        // Removes the old links first so that rebinding does not add a second row.
        categoryParent.removeAllViews();
        if (categoryInfo.categories != null && categoryInfo.categories.size() > 0) {
            int size = categoryInfo.categories.size();
            for (int i = 0; i < size; i++) {
                final TitleLinkInfo titleLinkInfo = categoryInfo.categories.get(i);
                SpannableString spannableString = new SpannableString(titleLinkInfo.title);
                // Colours the range from 0 to 1 yellow and the rest in the title colour. A title
                // must have at least one character, or setting a span that ends at 1 throws.
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(CardStoreResources.Colors.common_yellow_color)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(CardStoreResources.Colors.common_title_color)), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                TextView itemTitle = new TextView(getContext());
                itemTitle.setText(spannableString);
                itemTitle.setGravity(Gravity.CENTER_VERTICAL);
                // The first link gets no left margin and every other link gets 12dp, and only the
                // last gets a 12dp right margin. With three links the left/right margins are 0/0,
                // 12/0 and 12/12.
                int pad = Utility.ThemeAttrHelper.dip2px(getContext(), 12.0F);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                int rightPad = 0;
                // rightPad is taken from pad before pad is zeroed for index 0, so a lone link
                // still gets 0 left and 12dp right.
                if (i == size - 1) {
                    rightPad = pad;
                }
                if (i == 0) {
                    pad = 0;
                }
                layoutParams.setMargins(pad, 0, rightPad, 0);
                categoryParent.addView(itemTitle, layoutParams);
                // Each listener captures its own TitleLinkInfo, routes to that link and logs its
                // title.
                itemTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getPageRouter().routTo(getContext(), titleLinkInfo.linkInfo);
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                "901015", titleLinkInfo.title);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Reads categoryInfo, which is null until onBindView has run.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "901014", categoryInfo.fparam);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> array = new SparseArray<>();
        // Picks the divider below this card by container: STAGGERED_GRID inside a
        // StaggeredGridContainer and DEFAULT elsewhere.
        if (getAdapter().getContainer() instanceof StaggeredGridContainer) {
            array.append(-1, DividerStyle.STAGGERED_GRID);
        } else {
            array.append(-1, DividerStyle.DEFAULT);
        }
        return array;

    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }

    @Override
    protected int type() {
        return 9018;
    }
}
