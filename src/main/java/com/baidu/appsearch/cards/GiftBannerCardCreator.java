/*
 * Builds a gift banner showing an app's name and gift count, with the app icon in one image view
 * and a blurred, border-trimmed copy of it in a second view. The icon arrives asynchronously
 * through ImageLoader2, and the load callback sets both images. Tapping the layout opens the app's
 * detail page and then records a statistic with the app's docid.
 */
package com.baidu.appsearch.cards;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.GiftInfo;
import com.baidu.appsearch.util.FastBlur;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 礼包大banner卡片
 *
 */
public class GiftBannerCardCreator extends BaseCardCreator {

    private ImageView appIconView;
    private ImageView iconView;
    private TextView titleView;
    private TextView infoView;
    private View allLayout;

    @Override
    protected int layout() {
        return AppResources.Layout2.all_gift_banner;
    }

    @Override
    protected void onCreateView(View view) {
        appIconView = (ImageView) view.findViewById(AppResources.Id.app_icon);
        iconView = (ImageView) view.findViewById(AppResources.Id.icon);
        titleView = (TextView) view.findViewById(AppResources.Id.title);
        infoView = (TextView) view.findViewById(AppResources.Id.info);
        allLayout = view.findViewById(AppResources.Id.layout_all);

    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pagerPosition) {
        // The item data must be a GiftInfo whose card carries app info; none of these are
        // null-checked.
        final GiftInfo giftInfo = (GiftInfo) cardInfo.getItemData();

        titleView.setText(giftInfo.card.getAppInfo().getSname());
        // giftCount is shown as a bare number, e.g. 12 becomes "12".
        infoView.setText(String.valueOf(giftInfo.giftCount));
        // The placeholder goes in first, so a recycled view does not keep the previous app's icon
        // while the new one loads or if the load never completes.
        appIconView.setImageResource(AppResources.Drawable2.tempicon);
        if (!TextUtils.isEmpty(giftInfo.card.getAppInfo().getIconUrl())) {
            ImageLoader2.getInstance().load(getActivity(), giftInfo.card.getAppInfo().getIconUrl(), new NoopLoadCallback(){

                @Override
                public void onLoadCompleted(String url, Drawable image) {
                    // An image with zero or negative bounds is skipped, leaving the placeholder in
                    // place.
                    int iw = image.getBounds().width();
                    int ih = image.getBounds().height();
                    if (iw <= 0 || ih <= 0) {
                        return;
                    }
                    try {
                        // The cast assumes a BitmapDrawable; any exception inside this block is
                        // swallowed by the catch below, and the placeholder stays.
                        appIconView.setImageBitmap(((BitmapDrawable) image).getBitmap());
                        Bitmap iconBitmap = FastBlur.blurBitmapDefault(((BitmapDrawable) image).getBitmap());
                        if (iconBitmap == null) {
                            return;
                        }
                        int w = iconBitmap.getWidth();
                        int h = iconBitmap.getHeight();
                        // Both sides must be 10 px or less to return here; trimming 5 px per side
                        // needs more than 10 px in each direction.
                        if (w <= 10 && h <= 10) {
                            iconBitmap.recycle();
                            return;
                        }
                        // Trim a 5px border from each side of the blurred bitmap
                        Bitmap bitmapNew = Bitmap.createBitmap(iconBitmap, 5, 5, w - 10, h - 10);
                        // Example: a 120x120 blurred bitmap yields a 110x110 crop starting at (5,
                        // 5); the full blurred bitmap is recycled once the crop exists.
                        iconBitmap.recycle();
                        iconView.setImageBitmap(bitmapNew);
                    } catch (Exception ex) {

                    }
                }

            });

        }

        // The listener captures the final giftInfo, so each bind opens its own app.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                AppDetailLauncher.launchFromApp(getContext(), giftInfo.card.getAppInfo());
                // The statistic is recorded after the launch call, keyed with the app's docid.
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0112337", giftInfo.card.getAppInfo().getDocid());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        return 331;
    }

}
