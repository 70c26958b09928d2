/*
 * Shows a small popup card whose mode, title and icon come from intent extras. In success mode it
 * fills a title template, loads the icon, starts the arrow animation and closes itself after two
 * seconds. In failure mode it shows the raw title, loads the icon through a callback so it can be
 * drawn desaturated by toGrayscale, and closes only when the close view is tapped. Both layouts
 * are in the same content view, and onCreate toggles which one is visible.
 */
package com.baidu.appsearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class AppBusinessDialog extends AbsPluginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.app_business_card_popup);

        Intent intent = getIntent();

        // The mode defaults to true, so an intent that omits this extra shows the success layout.
        Boolean isSuccess = intent.getBooleanExtra(
                "BUNDLE_KEY_DIALOG_MODE", true);
        String popTitle = intent.getStringExtra(
                "BUNDLE_KEY_DIALOG_TITLE");
        String popIconUrl = intent.getStringExtra(
                "BUNDLE_KEY_DIALOG_ICONURL");

        View normalLayout = findViewById(AppResources.Id.pop_normal);
        View failLayout = findViewById(AppResources.Id.pop_fail);

        // Exactly one of the two layouts is made visible in each branch, so the views of the other
        // layout never show.
        if (isSuccess) {
            normalLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(popTitle)) {
                TextView titleView = (TextView) findViewById(AppResources.Id.pop_title);
                // The title is substituted into a string resource and passed through
                // Html.fromHtml, so markup in the template is rendered; the failure branch sets
                // the title as plain text instead.
                titleView.setText(Html.fromHtml(getResources().getString(
                        AppResources.String.app_business_pop_title,
                        popTitle)));
            }

            if (!TextUtils.isEmpty(popIconUrl)) {
                ImageView iconView = (ImageView) findViewById(AppResources.Id.pop_icon2);
                ImageLoader2.getInstance().load(popIconUrl, iconView);
            }

            //开启动画
            View arrow = findViewById(AppResources.Id.pop_arrow);
            // The cast relies on the arrow's background being an AnimationDrawable, and start()
            // begins cycling its frames.
            AnimationDrawable animationDrawable = (AnimationDrawable) arrow
                    .getBackground();
            animationDrawable.start();

            // Posting on the normal layout delays finish() by 2000 ms, so the success card
            // dismisses itself with no user action.
            normalLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            normalLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);

            View failClose = findViewById(AppResources.Id.fail_close);
            failClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    finish();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            TextView failTitle = (TextView) findViewById(AppResources.Id.fail_title);
            failTitle.setText(popTitle);

            if (!TextUtils.isEmpty(popIconUrl)) {
                final ImageView failIcon = (ImageView) findViewById(AppResources.Id.fail_icon);

                // The success branch loads straight into its view, but here a callback receives
                // the drawable so it can be turned into a bitmap and desaturated before it is
                // shown.
                ImageLoader2.getInstance().load(
                        this,
                        popIconUrl,
                        new NoopLoadCallback() {
                            @Override
                            public void onLoadCompleted(String url, Drawable drawable) {
                                failIcon.setImageBitmap(toGrayscale(
                                        Utility.ThemeAttrHelper.drawableToBitmap(drawable)));
                            }
                        });
            }
        }
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size through a color matrix with
     * saturation 0.3, where 0 would be fully gray and 1 unchanged, so the icon keeps a faint tint;
     * the source bitmap is not modified.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.3f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        Canvas c = new Canvas(bmpGrayscale);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Adds nothing to the default back handling, which finishes the popup.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getPageName() {
        return null;
    }

}
