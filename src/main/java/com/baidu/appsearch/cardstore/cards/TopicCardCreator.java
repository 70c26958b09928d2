/*
 * Shows a topic collection: title, optional subtitle, a more view and four fixed app slots. Each
 * slot has an icon, name, size, ad tag and download button. onCreateView resolves the four slots
 * into parallel arrays indexed 0 to 3. onBindView fills them from topicData.apps, wires clicks to
 * the topic link or the app detail page, and logs statistics. onResume refreshes the four download
 * states. Subclasses can supply another layout while keeping this binding.
 */
package com.baidu.appsearch.cardstore.cards;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources.Attrs;
import com.baidu.appsearch.cardstore.CardStoreResources.DividerResources;
import com.baidu.appsearch.cardstore.CardStoreResources.Ids;
import com.baidu.appsearch.cardstore.CardStoreResources.Layout2;
import com.baidu.appsearch.cardstore.model.TopicCardItem;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 专题合集卡
 * 
 */
public class TopicCardCreator extends AbsCardstoreCardCreator {

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private View moreView;
    private TopicCardItem topicData;
    
    /**
     * Parallel arrays: index i always refers to the slot with id item(i+1), for example index 2 is
     * item3.
     */
    private View[] itemViews = new View[4];
    private RoundImageView[] itemIcons = new RoundImageView[4];
    private TextView[] itemNames = new TextView[4];
    private TextView[] itemInfos = new TextView[4];
    private AppDownloadController2[] itemDownloadControllers = new AppDownloadController2[4];
    private ImageView[] itemTagIcons = new ImageView[4];
    
    
    @Override
    public int getRequiredInterfaceVersion() {
        return 2;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        // The impression statistic is skipped if the first attach happens before any data is
        // bound.
        if (topicData != null) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("791213", topicData.topicId,
                            topicData.fParam, topicData.title);
        }
    }
    
    
    @Override
    protected void onCreateView(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(Ids.card_title);
        subtitleView = (TextView) view.findViewById(Ids.card_subtitle);
        moreView = view.findViewById(Ids.card_more);
        for (int i = 0; i < 4; i++) {
            View itemView = null;
            // Maps the loop index to the fixed slot ids, because the ids aren't consecutive values
            // that could be computed.
            switch (i) {
                case 0:
                itemView = view.findViewById(Ids.item1);
                break;
                case 1:
                itemView = view.findViewById(Ids.item2);
                break;
                case 2:
                itemView = view.findViewById(Ids.item3);
                break;
                case 3:
                itemView = view.findViewById(Ids.item4);
                break;
            }
            itemViews[i] = itemView;
            // The slot's child views and download controller are looked up only when the slot view
            // exists in the layout.
            if (itemView != null) {
                itemIcons[i] = (RoundImageView)itemView.findViewById(Ids.app_icon);
                itemNames[i] = (TextView) itemView.findViewById(Ids.app_name);
                itemInfos[i] = (TextView) itemView.findViewById(Ids.app_info);
                itemTagIcons[i] = (ImageView) itemView.findViewById(Ids.tag_icon);                
                EllipseDownloadView downloadView = (EllipseDownloadView) itemView.findViewById(Ids.app_download_btn);
                itemDownloadControllers[i] = new AppDownloadController2(downloadView);
                // The view and its controller are linked both ways: the controller wraps the view,
                // and the view holds the controller.
                downloadView.setDownloadController(itemDownloadControllers[i]);
            }
            // Size info is turned off on every slot's controller.
            itemDownloadControllers[i].setShowSizeInfo(false);
        }    
     
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        topicData = (TopicCardItem) itemInfo.getItemData();

        titleView.setText(topicData.title);

        // The subtitle view is optional in the layout. When present, it is hidden for an empty
        // subtitle.
        if (subtitleView != null) {
            if (TextUtils.isEmpty(topicData.subtitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(topicData.subtitle);
            }
        }

        // With a link, the whole card routes to it and the more view is shown. Without one, the
        // listener is cleared so a recycled view doesn't keep the previous topic's link.
        if (topicData.linkInfo != null) {
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), topicData.linkInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("791216", topicData.topicId,
                                    topicData.fParam, topicData.title);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            rootView.setOnClickListener(null);
        }

        // Needs topicData.apps to hold at least four non-null entries. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            final SrvAppInfo app = topicData.apps[i];
            // Shows the placeholder icon while the app's icon URL loads.
            itemIcons[i].loadImage(DividerResources.tempicon, app.getIconUrl(), this);
            itemNames[i].setText(app.getSname());
            itemViews[i].setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                    // The tapped slot's on-screen rectangle is passed as "anim_location" along
                    // with the app under "extra_app".
                    Rect bounds = new Rect();
                    view.getGlobalVisibleRect(bounds);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_app", app);
                    bundle.putParcelable("anim_location", bounds);
                    routInfo.setBundle(bundle);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                    // The click statistic combines the app's own from-param with the topic's
                    // fParam and title.
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("791217",
                                    app.getFromParam(), topicData.fParam, topicData.title);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // The info line shows the app's size.
            itemInfos[i].setText(app.getSize());
            itemDownloadControllers[i].setDownloadStatus(app);
            itemDownloadControllers[i].setIconView(itemIcons[i], getActivity());
            // The tag appears when the app has a first ad icon URL, but its image comes from a
            // theme attribute, not from that URL.
            if (TextUtils.isEmpty(app.getFirstAdvIconUrl())) {
                itemTagIcons[i].setVisibility(View.GONE);
            } else {
                itemTagIcons[i].setVisibility(View.VISIBLE);
                itemTagIcons[i].setImageResource(Utility.UiUtils.getAttrResourceId(getContext(), Attrs.custom_attr_adv_icon));
            }
            
        }
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes download states on resume only when exactly four apps are bound, matching the
        // four slots.
        if (topicData != null && topicData.apps.length==4) {
            for (int i = 0; i < 4; i++) {
                itemDownloadControllers[i].setDownloadStatus(topicData.apps[i]);
            }
        }

    }

    @Override
    protected int layout() {
        return Layout2.topic_card_horizontal_layout;
    }

    @Override
    protected int type() {
        return 5032;
    }
}
