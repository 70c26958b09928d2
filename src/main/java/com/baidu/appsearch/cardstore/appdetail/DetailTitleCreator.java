/*
 * Renders a section title row on app detail pages from a GameEntryInfo item. When the item has a
 * positive game index or a jump, the whole row becomes a link and shows a more marker. A tap with
 * a positive index sends a DetailToGameTabEvent; otherwise the jump's URL gets an fparams query
 * value and the router opens it. fromParam starts as the class name, takes the jump's F param when
 * a jump exists, and is shared by the bind, click and first-attach statistics; mTitle keeps the
 * title for the attach statistic.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.cardstore.appdetail.infos.GameEntryInfo;
import com.baidu.appsearch.cardstore.asevent.DetailToGameTabEvent;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class DetailTitleCreator extends AbsCardstoreCardCreator {

    @Override
    protected int layout() {
        return R.layout.common_card_title_layout;
    }

    @Override
    protected int type() {
        return 5056;
    }

    /**
     * Default fromParam, reported by items that have no jump until some bind replaces it.
     */
    @Override
    protected void onCreateView(View view) {
        mRootView = view;
        mTitleView = (TextView) view.findViewById(R.id.card_title);
        mMoreView = view.findViewById(R.id.card_more);
        fromParam = "DetailTitleCreator";
    }

    /**
     * A row with no positive index and no jump hides the marker and drops any earlier click
     * listener, so a reused row no longer reacts to taps.
     */
    @Override
    public void onBindView(CommonItemInfo commoninfo, final int position) {
        final GameEntryInfo entry = (GameEntryInfo) commoninfo.getItemData();
        mTitle = entry.title;
        mTitleView.setText(entry.title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        if (entry.gameIndex <= 0 && entry.jump == null) {
            mMoreView.setVisibility(View.GONE);
            mRootView.setOnClickListener(null);
        } else {
            mMoreView.setVisibility(View.VISIBLE);
            // fromParam is replaced only when a jump exists. A row with only a game index reports
            // the value left by onCreateView or an earlier bind.
            if(entry.jump != null){
                fromParam = entry.jump.getFParam();
            }

            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("060513", entry.title, fromParam);
            mRootView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 XrayTraceInstrument.enterViewOnClick(this, v);
                                                 // A positive index takes precedence even when a jump
                                                 // is also set.
                                                 if (entry.gameIndex > 0) {
                                                     EventManager.getInstance(getContext()).sendEvent(
                                                             new DetailToGameTabEvent(entry.gameIndex));
                                                 } else {
                                                     String url = entry.jump.getUrl();
                                                     if(!TextUtils.isEmpty(url)){
                                                         // Joins with & when the URL already has a query and
                                                         // with ? otherwise: "a?x=1" becomes
                                                         // "a?x=1&fparams=F" and "a" becomes "a?fparams=F".
                                                         // The jump is changed in place, and an empty URL is
                                                         // routed unchanged.
                                                         if (url.contains("?")){
                                                             entry.jump.setUrl(url + "&fparams=" + fromParam);
                                                         }else{
                                                             entry.jump.setUrl(url + "?fparams=" + fromParam);
                                                         }
                                                     }
                                                     CoreInterface.getFactory().getPageRouter().routTo(
                                                             getActivity(), entry.jump);
                                                 }
                                                 CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("060512", entry.title, fromParam);
                                                 XrayTraceInstrument.exitViewOnClick();
                                             }
                                         }
            );
        }

    }

    private TextView mTitleView;
    private View mMoreView;
    private View mRootView;
    private String mTitle;
    private String fromParam;

    /**
     * Reports the title statistic when the first view is attached, using the title and fromParam
     * from the last bind.
     */
    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("060511", mTitle, fromParam);
    }

    /**
     * Maps each listed next-card type id, plus key -1, to no divider between this title and the
     * card below it.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> map = new SparseArray<>();

        map.append(5075, DividerStyle.NONE);
        map.append(5074, DividerStyle.NONE);
        map.append(5073, DividerStyle.NONE);

        map.append(336, DividerStyle.NONE);

        map.append(9013, DividerStyle.NONE);

        map.append(-1, DividerStyle.NONE);
        return map;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }
}
