/*
 * Shows the no-results message for a search. The searched word is formatted as HTML into two
 * texts, one with a small icon in front, and tapping anywhere on the card follows the link carried
 * by the EmptyResultData item.
 */
package com.baidu.sowhat.card;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.item.EmptyResultData;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class SearchEmptyCard extends BaseCardCreator {

    private TextView messageView;
    private TextView baiduWordView;
    private View rootView;

    @Override
    protected int layout() {
        return R.layout.search_result_emptyview;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;
        messageView = (TextView) rootView.findViewById(R.id.search_result_empty_msg);
        baiduWordView = (TextView) rootView.findViewById(R.id.baidu_word);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        final EmptyResultData data = (EmptyResultData) commonItemInfo.getItemData();
        // The word is inserted into the string resource before Html.fromHtml runs, so any markup
        // in the resource is rendered as styled text.
        messageView.setText(Html.fromHtml(getContext().getResources().getString(R.string.search_result_empty, new Object[]{data.getWord()})));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.search_baidu);
        // setCompoundDrawables draws a drawable at its own bounds, so a 14dp square is set first;
        // otherwise the icon would keep empty bounds and not show.
        drawable.setBounds(0, 0, Utility.ThemeAttrHelper.dpToPx(getContext(), 14.0f), Utility.ThemeAttrHelper.dpToPx(getContext(), 14.0f));
        baiduWordView.setCompoundDrawables(drawable, null, null, null);
        baiduWordView.setText(Html.fromHtml(getContext().getResources().getString(R.string.search_noresult, new Object[]{data.getWord()})));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // data is final, so the listener routes with the link of the item from this bind.
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), data.getLinkInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        return 11018;
    }
}
