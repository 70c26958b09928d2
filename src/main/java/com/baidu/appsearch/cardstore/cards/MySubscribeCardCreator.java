/*
 * Binds one entry of a game subscription list from an OrderItem: icon, name, online time, an
 * optional subscriber count and gift, and one action area chosen from the order flags. onBindView
 * stores the item in cardItem, and the click handler, the attach-time subscribe binding and the
 * delete dialog all read it later, so binding must come before attaching. A card click routes to
 * app detail or order detail, with the app info in a bundle. Deleting cancels the subscription by
 * package id. The subscribe view's listener removes the card from the adapter when it reports
 * state 0.
 */
package com.baidu.appsearch.cardstore.cards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.subscribe.GameSubscribeManager;
import com.baidu.appsearch.cardstore.model.OrderItem;
import com.baidu.appsearch.cardstore.views.SubscribeView;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.ui.TextCheckBox;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class MySubscribeCardCreator extends AbsCardstoreCardCreator {

    private View view;
    private RoundImageView icon;
    private TextView appName;
    private TextView onlineTime;
    private TextView subscribeNum;
    private TextView giftTag;
    private TextView gift;
    private SubscribeView subscribeView;
    private EllipseDownloadView downloadView;
    private AppDownloadController2 downloadController;
    //订单的信息
    private OrderItem cardItem;
    private TextView deleteView;
    /**
     * The dialog is built lazily on the first delete tap and reused by later taps;
     * showDeleteDialog returns early while it is showing.
     */
    private CommonDialog deleteDialog;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.my_subscribe_list_common_card_layout;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected void onCreateView(View itemView) {
        view = itemView;
        icon = (RoundImageView) itemView.findViewById(CardStoreResources.Ids.icon);
        appName = (TextView) itemView.findViewById(CardStoreResources.Ids.app_name);
        onlineTime = (TextView) itemView.findViewById(CardStoreResources.Ids.online_time);
        subscribeNum = (TextView) itemView.findViewById(CardStoreResources.Ids.subscribe_num);
        giftTag = (TextView) itemView.findViewById(CardStoreResources.Ids.gift_tag);
        gift = (TextView) itemView.findViewById(CardStoreResources.Ids.gift);
        subscribeView = (SubscribeView) itemView.findViewById(CardStoreResources.Ids.subscribe_view);
        downloadView = (EllipseDownloadView) itemView.findViewById(CardStoreResources.Ids.download_view);
        // The controller and the download view point at each other, and setShowSizeInfo(false) is
        // set once here and kept for every bind.
        downloadController = new AppDownloadController2(downloadView);
        downloadView.setDownloadController(downloadController);
        downloadController.setShowSizeInfo(false);
        deleteView = (TextView) itemView.findViewById(CardStoreResources.Ids.delete_view);
    }

    @Override
    public void onBindView(CommonItemInfo appInfo, int i) {
        cardItem = (OrderItem) appInfo.getItemData();
        // The listener reads cardItem when clicked, so a recycled view routes with its latest
        // order.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                RoutInfo info = null;
                // order state 3: the app can already be downloaded
                if(cardItem.orderState == 3){
                    info = new RoutInfo(PageId.APP_DETAIL);
                }else{
                    info = new RoutInfo(PageId.GAME_ORDER_DETAIL);
                }
                // The target page receives the app info under the key extra_app, whichever page is
                // chosen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", cardItem.appInfo);
                info.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), info);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        icon.loadImage(CardStoreResources.DividerResources.tempicon,cardItem.appInfo.getIconUrl(),this);
        appName.setText(cardItem.appInfo.getSname());
        onlineTime.setText(cardItem.onlineTime);

        // A positive count is formatted by formatCount and placed in one of two strings: 100000
        // and above use the unit string, so 250000 and 5000 fill different templates. Zero or a
        // negative count hides the view with INVISIBLE, which keeps its space.
        if(cardItem.orderNum > 0){
            String num = Utility.NumberFormatter.formatCount(cardItem.orderNum);
            if(cardItem.orderNum >= 100000){
                subscribeNum.setText(getContext().getResources().getString(CardStoreResources.Strings.subscribe_num_desc_unit, num));
            }else{
                subscribeNum.setText(getContext().getResources().getString(CardStoreResources.Strings.subscribe_num_desc, num));
            }
            subscribeNum.setVisibility(View.VISIBLE);
        }else{
            subscribeNum.setVisibility(View.INVISIBLE);
        }
        // The tag and the text are hidden together when gift is null or empty, again as INVISIBLE
        // so the row keeps its layout.
        if(TextUtils.isEmpty(cardItem.gift)){
            giftTag.setVisibility(View.INVISIBLE);
            gift.setVisibility(View.INVISIBLE);
        }else{
            giftTag.setVisibility(View.VISIBLE);
            gift.setVisibility(View.VISIBLE);
            gift.setText(cardItem.gift);
        }

        // Exactly one of the three action views ends up visible: orderOnline shows only delete;
        // otherwise order state 3 shows the download button, and any other state shows the
        // subscribe view set to that state.
        if(cardItem.orderOnline){
            downloadView.setVisibility(View.INVISIBLE);
            subscribeView.setVisibility(View.INVISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    showDeleteDialog();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }else{
            deleteView.setVisibility(View.INVISIBLE);
            if(cardItem.orderState == 3){
                downloadController.setDownloadStatus(cardItem.appInfo);
                subscribeView.setVisibility(View.INVISIBLE);
                downloadView.setVisibility(View.VISIBLE);
            }else{
                subscribeView.setState(cardItem.orderState);
                subscribeView.setVisibility(View.VISIBLE);
                subscribeView.setIsChangeStateWhenCancelSubscribe(false);
                downloadView.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected int type() {
        return 605;
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // An order in state 3 is identified by orderPid and any other order by the app info's
        // package id; showDeleteDialog picks the same way.
        String pkg = cardItem.orderState == 3 ?
                cardItem.orderPid : cardItem.appInfo.getPackageid();
        // The view is bound on attach and released in onViewDetachedFromWindow, so only attached
        // cards listen for state changes. On state 0, the card removes its own OrderItem from the
        // adapter and queues a statistic key.
        subscribeView.bind(getActivity(), pkg,
                cardItem.appInfo.getFromParam(), new SubscribeView.SubscribeStateListener() {
                    @Override
                    public void onStateChanged(int newState) {
                        if(newState == 0){
                            getAdapter().remove(cardItem);
                            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                                    "061501"
                            );
                        }
                    }
                });
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        subscribeView.unbind();
    }

    private void showDeleteDialog(){
        // Repeated taps while the dialog is up do nothing.
        if(deleteDialog != null && deleteDialog.isShowing()){
            return;
        }
        final String pkg = cardItem.orderState == 3 ?
                cardItem.orderPid : cardItem.appInfo.getPackageid();
        // The setting defaults to true, so the dialog shows until the no-prompt box is ticked
        // once; after that, the else branch cancels at once.
        boolean dialogShow = CoreInterface.getFactory().getDefaultAppSettings()
                .getBoolean("delete_subscribe_show_dialog", true);
        if(dialogShow){
            if(deleteDialog == null){
                View contentView = LayoutInflater.from(getContext())
                        .inflate(CardStoreResources.Layout2.subscribe_delete_dialog, null);
                final TextCheckBox checkBox = (TextCheckBox) contentView.findViewById(CardStoreResources.Ids.checkbox);
                // The box starts unchecked only when the dialog is built, so its state carries
                // over between later showings.
                checkBox.setChecked(false);
                checkBox.setText(CardStoreResources.Strings.common_msg_no_prompt_again);
                checkBox.setTextColor(CardStoreResources.Colors.color_999);
                deleteDialog = new CommonDialog.Builder(getContext(), getActivity())
                        .setCustomView(contentView)
                        .setPositiveButton(CardStoreResources.Strings.libui_common_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Ticking the box writes false to the setting, so later calls skip
                                // the dialog and go straight to cancelSubscribe.
                                if(checkBox.isChecked()){
                                    CoreInterface.getFactory().getDefaultAppSettings()
                                            .putBoolean("delete_subscribe_show_dialog", false);
                                }
                                GameSubscribeManager.getInstance().cancelSubscribe(pkg,
                                        cardItem.appInfo.getFromParam());
                            }
                        })
                        .setNegativeButton(CardStoreResources.Strings.libui_common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButtonStyle(1)
                        .build();
            }
            deleteDialog.show();
        }else{
            GameSubscribeManager.getInstance().cancelSubscribe(pkg,
                    cardItem.appInfo.getFromParam());
        }
    }
}
