/*
 * A multi-tab container that puts a red dot on the second tab while MessageNotifier reports unread
 * notices, and hides the dot when that tab is selected. createTabView builds the badged title and
 * keeps the dot view in a field. The page-change listener added in onCreateView later reads that
 * field.
 */
package com.baidu.sowhat.personalcenter.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.container.info.NestContainerInfo;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView;
import com.baidu.appsearch.lib.ui.magicindicator.anchor.Anchor;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.badge.BadgePagerTitleView;
import com.baidu.appsearch.lib.ui.magicindicator.anchor.AnchorOffset;
import com.baidu.appsearch.messagecenter.MessageNotifier;
import com.baidu.appsearch.util.Utility;
import com.baidu.sumeru.sso.plus.R;

public class PersonalTabFragment extends MultiTabListContainer {


    /**
     * Set only when tab 1 is built with a badge, so it stays null otherwise, and the listener
     * checks for null before using it.
     */
    private View badgeView;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = super.onCreateView(savedInstanceState);
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // hide the notice badge once the notice tab is opened
                if (position == 1) {
                    if (badgeView != null && badgeView.getVisibility() == View.VISIBLE) {
                        badgeView.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected TitleView createTabView(int position) {
        // The tab's data comes from the container info at the same position.
        NestContainerInfo containerInfo = (NestContainerInfo) tabListInfo.mContainerInfos.get(position).getData();

        // the notice tab gets a red dot while there are unread notices
        if (position == 1 && MessageNotifier.getInstance(getContext()).getNoticeCount() > 0) {
            BadgePagerTitleView badgeTilteView = new BadgePagerTitleView(getContext());
            // The plain title is still built and wrapped, so the badged tab shows the same text as
            // the others.
            TitleView pagerTitleView = createTitleView(containerInfo, position);
            badgeTilteView.setInnerPagerTitleView(pagerTitleView);
            badgeView = new View(getContext());
            badgeView.setBackgroundResource(R.drawable.personal_center_msg_bg);
            // The dot is anchored at the right edge of the title content and offset by -9 dp from
            // its vertical centre.
            badgeTilteView.setXBadgeRule(new AnchorOffset(Anchor.CONTENT_RIGHT, 0));
            int margin = Utility.ThemeAttrHelper.dip2px(getContext(), -9.0F);
            badgeTilteView.setYBadgeRule(new AnchorOffset(Anchor.CENTER_Y, margin));
            badgeTilteView.setBadgeView(badgeView);
            // 尺寸为6
            int width = 6;
            // Width and height are both set to the same 6 dp, so the dot is square. The sizes are
            // set only after setBadgeView, since a view has no layout params until it is placed in
            // a parent.
            badgeView.getLayoutParams().width = DensityUtils2.dip2px(getContext(), width);
            badgeView.getLayoutParams().height = DensityUtils2.dip2px(getContext(), width);
            // With auto-cancel off, hiding the dot is left to the onPageSelected listener.
            badgeTilteView.setAutoCancelBadge(false);
            return badgeTilteView;
        } else {
            return createTitleView(containerInfo, position);
        }
    }
}
