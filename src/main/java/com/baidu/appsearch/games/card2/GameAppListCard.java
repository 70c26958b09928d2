/*
 * Builds a card that shows three apps side by side from a GameListCard, each with an icon, a name,
 * a size and a download control. onCreateView makes one holder per slot, giving each a theme
 * background and a rounded cover drawable sized to a third of the usable width. onBindView then
 * hands the item to bindAppList, which sets the card-wide click, binds the three slots and logs
 * the package ids shown. The listType field is written in bindAppList and read later by the root
 * click handler and by onFirstViewAttachedToWindow to choose which statistic key to record.
 */
package com.baidu.appsearch.games.card2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.games.GameResources;
import com.baidu.appsearch.games.card.GameListCard;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.lib.ui.RoundCornerDrawable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.FastBlur;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class GameAppListCard extends AbsCardstoreCardCreator {

    /**
     * Set once in onCreateView; bindAppList returns early while it is null, so a bind before the
     * view exists does nothing.
     */
    protected AppListHolder holder;
    /**
     * Copied from the bound card's type on each bind. The root click handler reads this field when
     * clicked, not the value at bind time, so it reflects the latest bind.
     */
    private int listType;

    @Override
    protected int layout() {
        return GameResources.layout.homepage_horizontal_new_app_list_item;
    }

    @Override
    protected void onCreateView(View view) {
        holder = new AppListHolder();
        holder.leftItem = createItemHolder(view, GameResources.id.app_left);
        holder.middleItem = createItemHolder(view, GameResources.id.app_middle);
        holder.rightItem = createItemHolder(view, GameResources.id.app_right);
        holder.rootView = view;
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        bindAppList(itemInfo);
    }

    /**
     * Looks up the slot's child views inside the container with the given id. It then wires an
     * AppDownloadController2 and the slot's EllipseDownloadView to each other, so each side holds
     * a reference to the other.
     */
    private AppItemHolder createItemHolder(View view, int id) {
        AppItemHolder appItemHolder = new AppItemHolder();
        appItemHolder.itemView = view.findViewById(id);
        appItemHolder.coverView = appItemHolder.itemView.findViewById(GameResources.id.cover);
        appItemHolder.icon = (RecyclerImageView) appItemHolder
                .itemView.findViewById(GameResources.id.app_icon);
        appItemHolder.name = (TextView) appItemHolder.itemView.findViewById(GameResources.id.app_name);
        appItemHolder.size = (TextView) appItemHolder.itemView.findViewById(GameResources.id.app_size);
        EllipseDownloadView downloadView = (EllipseDownloadView) appItemHolder.itemView
                .findViewById(GameResources.id.app_download_progress);
        appItemHolder.itemView.findViewById(GameResources.id.item_bg).setBackgroundColor(getContext()
                .getResources().getColor(Utility.ThemeAttrHelper.getAttrResId(getContext(),
                        GameResources.attr.custom_attr_new_app_list_cover)));
        appItemHolder.downloadController = new AppDownloadController2(downloadView);
        downloadView.setDownloadController(appItemHolder.downloadController);
        // The size text is shown by the slot's own size view rather than by the download control.
        appItemHolder.downloadController.setShowSizeInfo(Boolean.valueOf(false));

        // Each slot gets a third of the screen width left after the two side margins and two 8dp
        // gaps. Example: a 1080px screen with a 36px margin at density 3 (8dp = 24px) gives (1080
        // - 72 - 48) / 3 = 320px.
        int singleWidth = (getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources()
                .getDimensionPixelSize(GameResources.dimen.common_creator_lr_margin) * 2
                - Utility.ThemeAttrHelper.dip2px(getContext(), 8.0F) * 2) / 3;
        // The cover drawable is that slot width by 178dp, with a 6dp radius on all four corners,
        // tinted with the theme app-background colour.
        RoundCornerDrawable.Builder bgFactory
                = new RoundCornerDrawable.Builder(getContext(), singleWidth,
                Utility.ThemeAttrHelper.dip2px(getContext(), 178.0F));
        RoundCornerDrawable bg = bgFactory
                .setColor(getContext().getResources().getColor(Utility.ThemeAttrHelper.getAttrResId(
                        getContext(), GameResources.attr.custom_attr_app_bg))).setRadius(
                        Utility.ThemeAttrHelper.dip2px(getContext(), 6.0F)).setBottomLeftRound(true)
                .setTopLeftRound(true).setTopRightRound(true).setBottomRightRound(true).build();
        appItemHolder.coverView.setBackground(bg);
        return appItemHolder;
    }

    /**
     * Requires the item data to be a GameListCard whose allApps holds at least three entries; with
     * fewer, get throws IndexOutOfBoundsException. Nothing is bound when any of the three lists is
     * null, but listType has already been updated by then.
     */
    protected void bindAppList(CommonItemInfo itemInfo) {
        if (holder == null || itemInfo == null) {
            return;
        }
        final GameListCard card = (GameListCard) itemInfo.getItemData();
        listType = card.type;
        if (card.allApps == null || card.newPApps == null || card.newVApps == null) {
            return;
        }
        // The root click opens the card's jump target and records one of two statistic keys,
        // chosen by whether listType is 1.
        if (card.jumpInfo != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), card.jumpInfo);
                    if (listType == 1) {
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache
                                ("0117023");
                    } else {
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache
                                ("0117025");
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
        bindAppItem(holder.leftItem, card.allApps.get(0));
        bindAppItem(holder.middleItem, card.allApps.get(1));
        bindAppItem(holder.rightItem, card.allApps.get(2));
        // Logs one value statistic per bind, with the card's extra as f and the three package ids
        // joined by commas in left-to-right slot order.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("f", card.extra);
        map.put("appList", card.allApps.get(0).getAppInfo().getPackageid() + "," + card.allApps.get(1).getAppInfo()
                .getPackageid() + "," + card.allApps.get(2).getAppInfo().getPackageid());
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20040301", map);
    }

    /**
     * Records one of two keys, chosen by whether listType is 2, using the value left by the last
     * bind.
     */
    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        if (listType == 2) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache
                    ("0117024");
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache
                    ("0117026");
        }
    }

    /**
     * Makes the slot visible, loads its icon, routes clicks to the app detail page and points the
     * download controller at this app.
     */
    protected void bindAppItem(final AppItemHolder itemHolder, final AppItemInfo item) {
        itemHolder.itemView.setVisibility(View.VISIBLE);
        itemHolder.icon.loadImage(item.getAppInfo().getIconUrl(), new NoopLoadCallback() {
            @Override
            public void onLoadCompleted(String imageUrl, Drawable releasedDrawable) {
                super.onLoadCompleted(imageUrl, releasedDrawable);
                // Reads the theme from the settings_preference store and treats an unset value as
                // black.
                String now = CoreInterface.getFactory().getAppSettings("settings_preference").getString("theme",
                        "black");
                // in the black theme the blurred icon becomes the item background
                if (TextUtils.equals("black", now)) {
                    // The released drawable must be a BitmapDrawable for this cast; its bitmap is
                    // blurred and wrapped in a new drawable created with no Resources.
                    Bitmap bitmap = ((BitmapDrawable) releasedDrawable).getBitmap();
                    bitmap = FastBlur.blurBitmap(bitmap, 40.0F, 40.0F);
                    itemHolder.itemView.setBackground(new BitmapDrawable(null, bitmap));
                }
            }
        }, this);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The detail page receives the full app info under extra_app, and the statistic
                // then uses the f parameter that the RoutInfo reports.
                RoutInfo msg = new RoutInfo(PageId.APP_DETAIL);
                Bundle args = new Bundle();
                args.putSerializable("extra_app", item.getAppInfo());
                msg.setBundle(args);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), msg);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("f", msg.getFParam());
                map.put("pid", item.getAppInfo().getPackageid());
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20040302", map);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        if (!TextUtils.isEmpty(item.getAppInfo().getSname())) {
            itemHolder.name.setText(item.getAppInfo().getSname());
        }

        if (!TextUtils.isEmpty(item.getAppInfo().getSize())) {
            itemHolder.size.setText(item.getAppInfo().getSize());
        }

        // The download view carries the item as its tag and is re-enabled on each bind. The
        // controller is then given this app's info and the slot's icon view together with the
        // activity.
        itemHolder.downloadController.getDownloadView().setTag(item);
        itemHolder.downloadController.getDownloadView().setEnabled(true);
        itemHolder.downloadController.setDownloadStatus(item.getAppInfo());
        itemHolder.downloadController.setIconView(itemHolder.icon, getActivity());
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 2;
    }

    @Override
    protected int type() {
        return 5039;
    }

    /**
     * Per-slot view references. downloadController is created once per slot in createItemHolder
     * and reused across binds.
     */
    public class AppItemHolder {
        View itemView;
        RecyclerImageView icon;
        TextView name;
        TextView size;
        public AppDownloadController2 downloadController;
        private View coverView;
    }

    /**
     * Holds the three slots plus the root view that takes the card-wide click.
     */
    public class AppListHolder {
        public AppItemHolder leftItem;
        public AppItemHolder middleItem;
        public AppItemHolder rightItem;
        public View rootView;
    }
}
