/*
 * Builds an app detail card with version, permission and feedback entries, filled from a
 * ContentSimpleEntranceInfo item. onCreateView caches the views in an EntranceViews holder.
 * onBindView shows or hides each entry from the item's data and installs click listeners that
 * route to the matching page with a Bundle of that data. The listeners read mEntranceInfo when
 * tapped, so they use whichever item was bound last. The divider map asks for no divider below the
 * card under key -1.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.cardstore.appdetail.infos.ContentSimpleEntranceInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 详情页的更新日志等简单入口CARD
 */
public class DetailSimpleEntranceCreator extends AbsCardstoreCardCreator {

    @Override
    protected int layout() {
        return R.layout.detail_simple_entrance;
    }

    @Override
    protected int type() {
        return 5072;
    }


    /**
     * Runs before any bind; onBindView and all listeners reach the views only through mViews.
     */
    @Override
    protected void onCreateView(View view) {
        mViews = new EntranceViews();
        mViews.versionNameView = (TextView) view.findViewById(R.id.detail_version_name);
        mViews.permissionView = (TextView) view.findViewById(R.id.detail_permission);
        mViews.feedbackView = (TextView) view.findViewById(R.id.detail_app_feedback);
        mViews.rootView = view.findViewById(R.id.simple_entrance_rootview);

    }

    /**
     * A null item or null data returns early, leaving the views as the previous bind set them.
     */
    @Override
    public void onBindView(CommonItemInfo commoninfo, int position) {
        if (commoninfo == null) {
            return;
        }
        mEntranceInfo = (ContentSimpleEntranceInfo) commoninfo.getItemData();
        if (mEntranceInfo == null) {
            return;
        }
        // The version entry shows only when there is app info with a non-empty version name. A tap
        // passes the version name, version code, source name, serializable more-versions data and
        // data URL to the version page.
        if (mEntranceInfo.mAppInfo != null && !Utility.Validator.isEmpty(
                mEntranceInfo.mAppInfo.getVersionName())) {
            mViews.versionNameView.setVisibility(View.VISIBLE);
            mViews.versionNameView.setClickable(true);
            mViews.versionNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    Bundle extra = new Bundle();
                    extra.putString("detail_current_version_name_data",
                            mEntranceInfo.mAppInfo.getVersionName());
                    extra.putInt("detail_current_version_code_data",
                            mEntranceInfo.mAppInfo.getVersionCode());
                    extra.putString("detail_current_soruce_version_data",
                            mEntranceInfo.mSourceName);
                    extra.putSerializable("detail_more_version_data",
                            mEntranceInfo.mMoreVersion);
                    extra.putString("dataurl", mEntranceInfo.mVersionUrl);
                    RoutInfo jump = new RoutInfo(PageId.APP_DETAIL_VERSION_PAGE);
                    jump.setBundle(extra);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), jump);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            mViews.versionNameView.setVisibility(View.GONE);
        }

        // The permission entry shows only for a non-empty array, and the same array is handed to
        // the permission page under "permission".
        if (mEntranceInfo.mPermissions != null && mEntranceInfo.mPermissions.length > 0) {
            mViews.permissionView.setVisibility(View.VISIBLE);
            mViews.permissionView.setClickable(true);
            mViews.permissionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    Bundle extra = new Bundle();
                    extra.putStringArray("permission", mEntranceInfo.mPermissions);

                    RoutInfo jump = new RoutInfo(PageId.APP_DETAIL_PERMISSION_PAGE);
                    jump.setBundle(extra);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), jump);
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                            "0113809");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            mViews.permissionView.setVisibility(View.GONE);
        }

        // Feedback is wired on every bind and never hidden. Without app info a tap just ends the
        // trace and returns. Otherwise it records a statistic and opens feedback with channel
        // 32670, page type 1 and the app's short name between hash signs as prefix, so "Foo" gives
        // "#Foo#".
        mViews.feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if(mEntranceInfo.mAppInfo == null){
                    // The trace exit is also needed on this early return, so that every enter call
                    // is paired with an exit.
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                } else {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("0118601",
                                    "32670");

                    Bundle bundle = new Bundle();
                    bundle.putInt("ufo_cheannel_key", 32670);

                    if (mEntranceInfo.mAppInfo != null) {
                        bundle.putString("ufo_prefix", "#" + mEntranceInfo.mAppInfo.getSname() + "#");
                    }
                    bundle.putInt("ufo_page_type", 1);
                    RoutInfo routInfo = new RoutInfo(PageId.FEEDBACK);
                    routInfo.setBundle(bundle);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }


    /**
     * Holder filled once in onCreateView and reused on every bind.
     */
    public class EntranceViews {
        TextView versionNameView;
        TextView permissionView;
        TextView feedbackView;
        View rootView;

    }

    private EntranceViews mViews;
    private ContentSimpleEntranceInfo mEntranceInfo;

    /**
     * A one-entry map with key -1 and DividerStyle.NONE; DetailTitleCreator adds the same entry
     * next to its card type keys.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> map = new SparseArray<>();
        map.put(-1, DividerStyle.NONE);
        return map;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

}
