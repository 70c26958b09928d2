/*
 * Full-screen image viewer that pages through the URLs passed by start() and overlays optional
 * comment, like, share and description data from a ShotData. onCreate reads the extras, finishes
 * when both the URL array and ShotData are missing, builds a ShotPagerAdapter and keeps
 * currentIndex in step with the pager, updating the page counter and showDescription on each
 * selection. The adapter inflates one page per URL, and loadImage drives each page's loading
 * widget through the image loader callback. A tap on a static image fades the bottom bar out or
 * in. The is_gif extra picks the GIF view, and is_long_image scales each image to the screen
 * width.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.ui.CollectionActionView;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.sowhat.view.PinchImageView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.Serializable;

@Instrumented
public class AppDetailShotViewActivity extends AbsPluginBaseActivity {

    /**
     * Text most recently shown by showDescription.
     */
    String description;
    ShotPagerAdapter adapter;
    /**
     * Position of the page on screen; it is -1 until onCreate reads the extra, is then updated by
     * onPageSelected and is read by showDescription.
     */
    int currentIndex = -1;
    ViewPager pager;

    private String[] images;
    private ShotData shotData;

    private TextView numberText;
    private TextView commentCountText;
    private CollectionActionView collectionView;
    private TextView describeText;
    private RelativeLayout bottomBar;
    private ImageLoader2 imageLoader;

    private boolean isGif;
    /**
     * Static, so its value is the one set by the most recently created viewer, and every image
     * load reads it.
     */
    private static boolean isLongImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout2.detail_pager_shot);
        //获取Intent
        shotData = (ShotData) getIntent().getSerializableExtra("extra_datas");
        images = getIntent().getStringArrayExtra("extra_images");
        isGif = getIntent().getBooleanExtra("is_gif", false);
        isLongImage = getIntent().getBooleanExtra("is_long_image", false);
        // Either extra alone is enough to continue; with no URL array the adapter has zero pages.
        if (images == null && shotData == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        // Used below as the off-screen page limit, so with N images all N pages stay instantiated
        // and each one is loaded only once.
        int pageNumber = 0;
        if (images != null && images.length > 0) {
            pageNumber = images.length;
        }

        //返回按钮
        View backBtn = findViewById(AppResources.Id.back_icon);
        // When the theme applies, immersive mode lets content draw under the status bar, so the
        // back button is pushed down by 30 dp plus the status bar height to stay clear of it.
        if (ActivityThemeHelper.applyTheme(this)) {
            Utility.ThemeAttrHelper.enableImmersiveMode(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backBtn.getLayoutParams();
            layoutParams.topMargin = Utility.ThemeAttrHelper.dipToPx(this, 30F)
                    + Utility.ThemeAttrHelper.getStatusBarHeight(this, getApplicationContext());
        }
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        imageLoader = ImageLoader2.getInstance();
        // Defaults to the first page when the caller gave no index.
        currentIndex = getIntent().getIntExtra("extra_image", 0);
        adapter = new ShotPagerAdapter(images);
        //pager
        pager = (ViewPager) findViewById(AppResources.Id.pager);

        bottomBar = (RelativeLayout) findViewById(AppResources.Id.detail_pager_shot_bottom);
        numberText = (TextView) findViewById(AppResources.Id.detail_pager_shot_num);
        // The counter is one-based over the page total; for example, index 2 with 5 images shows
        // "3/5".
        numberText.setText((currentIndex + 1) + "/" + adapter.getCount());

        commentCountText = (TextView) findViewById(AppResources.Id.detail_page_shot_comment_count);

        collectionView = (CollectionActionView) findViewById(AppResources.Id.detail_pager_shot_collection);
        collectionView.refresh();

        describeText = (TextView) findViewById(AppResources.Id.detail_pager_shot_describe);

        pager.setAdapter(adapter);
        // With no images this passes 0, and ViewPager raises any limit below 1 to its default.
        pager.setOffscreenPageLimit(pageNumber);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Records a statistics key once each time the user starts a drag, not on every
                // scroll frame.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("011111");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The shared index must be updated before showDescription runs, because
                // showDescription reads it to choose the text.
                currentIndex = position;
                numberText.setText((currentIndex + 1) + "/" + adapter.getCount());
                showDescription();
            }

        });

        //设置初始指向
        if (currentIndex != -1) {
            pager.setCurrentItem(currentIndex);
        }

        // Without ShotData there is nothing to like, comment on or share, so those controls are
        // hidden.
        if (shotData != null) {
            commentCountText.setText("" + (shotData.commentCount));
            collectionView.updateLike(shotData.isLike, shotData.likeCount,
                    shotData.collectionId, shotData.collectionTitle);
        } else {
            collectionView.setVisibility(View.GONE);
            findViewById(AppResources.Id.detail_page_shot_comment_icon).setVisibility(View.GONE);
            findViewById(AppResources.Id.detail_pager_shot_share).setVisibility(View.GONE);
        }

        // A comment route opens the comment page; when there is none, tapping the icon closes the
        // viewer.
        findViewById(AppResources.Id.detail_page_shot_comment_icon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        if (shotData.commentRoute != null) {
                            CoreInterface.getFactory().getPageRouter().routTo(
                                    AppDetailShotViewActivity.this, shotData.commentRoute);
                        } else
                            finish();
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });

        //分享
        if (!CoreInterface.getFactory().getPluginManager()
                .isInPluginList("com.baidu.shareplugin")
                || shotData == null
                || shotData.shareInfo == null) {
            findViewById(AppResources.Id.detail_pager_shot_share).setVisibility(View.GONE);
        } else {
            findViewById(AppResources.Id.detail_pager_shot_share).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XrayTraceInstrument.enterViewOnClick(this, v);
                            CoreInterface.getFactory().getShareManager().share(
                                    AppDetailShotViewActivity.this, shotData.shareInfo);
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });
        }

        // Shows the description for the starting page, since onPageSelected fires only on later
        // page changes.
        showDescription();

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Does nothing when there is no ShotData or no description array, so the description view
     * keeps its layout state. Otherwise it picks the entry for the current page, sets it and
     * attaches the tap handler again on each call.
     */
    private void showDescription() {
        if (shotData != null && shotData.descriptions != null) {
            // Past the last description, the last one is shown
            int descriptionCount = shotData.descriptions.length;
            // descriptionCount is reused as the array index; for example, with 3 descriptions,
            // page 1 picks index 1 and page 5 picks index 2.
            if (currentIndex < descriptionCount) {
                descriptionCount = currentIndex;
            } else {
                descriptionCount = descriptionCount - 1;
            }
            description = shotData.descriptions[descriptionCount];
            describeText.setText(description);
            describeText.setVisibility(View.VISIBLE);
            // Tapping the description opens the like route. The route's bundle is created if it
            // has none, so the current like state and count always travel with it.
            describeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (shotData.likeRoute != null) {
                        Bundle bundle = (Bundle) shotData.likeRoute.getBundle();
                        if (bundle == null) {
                            bundle = new Bundle();
                            shotData.likeRoute.setBundle(bundle);
                        }
                        bundle.putBoolean("isLike", shotData.isLike);
                        bundle.putLong("likeCount", shotData.likeCount);
                        CoreInterface.getFactory().getPageRouter().routTo(
                                AppDetailShotViewActivity.this, shotData.likeRoute);
                    } else {
                        finish();
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    /**
     * Serves one inflated page per URL through the older View-based container methods, and removes
     * each page's view when the pager destroys it.
     */
    private class ShotPagerAdapter extends PagerAdapter {

        private String[] imageUrls;

        ShotPagerAdapter(String[] cUrls) {
            imageUrls = cUrls;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null URL array gives an empty pager instead of an exception.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View itemView = getLayoutInflater().inflate(
                    AppResources.Layout2.detail_pager_shot_item, null);
            loadImage(itemView, position);
            ((ViewPager) container).addView(itemView, 0);

            return itemView;
        }

        /**
         * Returns at once under a monkey test run, leaving the page blank. Otherwise it resets the
         * widget to its loading state and sets a retry that repeats this same load for the same
         * view and position.
         */
        private void loadImage(final View itemView, final int pos) {
            if (ActivityManager.isUserAMonkey()) {
                return;
            }
            final ImageView target;
            final DefaultLoadingAndFailWidget widget = (DefaultLoadingAndFailWidget) itemView
                    .findViewById(AppResources.Id.detail_pager_loading);
            // A fully transparent color, so the loading widget's own background does not cover the
            // page.
            widget.setViewBackgroundColor(0x00000000);
            widget.onRequest();
            widget.setRetryable(new Retryable() {
                @Override
                public void retry() {
                    loadImage(itemView, pos);
                }
            });
            // Only one of the two image views stays visible, and only the static image gets the
            // tap that toggles the bottom bar.
            if (isGif) {
                itemView.findViewById(AppResources.Id.imageView).setVisibility(View.GONE);
                target = (ImageView) itemView.findViewById(AppResources.Id.imageView_gif);
            } else {
                itemView.findViewById(AppResources.Id.imageView_gif).setVisibility(View.GONE);
                target = (ImageView) itemView.findViewById(AppResources.Id.imageView);
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        // If the bar is showing, it fades out over 500 ms; setFillAfter keeps it
                        // at zero alpha until the end callback hides the bar and the description.
                        if (bottomBar.getVisibility() == View.VISIBLE) {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    describeText.setVisibility(View.GONE);
                                    bottomBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                            });
                            bottomBar.startAnimation(alphaAnimation);
                        } else {
                            // The description and the bar are shown right away, and the bar
                            // fades in over 500 ms.
                            describeText.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Makes sure the bar stays visible once the fade-in finishes.
                                    bottomBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                            });
                            bottomBar.startAnimation(alphaAnimation);
                        }
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }
            target.setVisibility(View.VISIBLE);
            imageLoader.load(
                    AppDetailShotViewActivity.this,
                    imageUrls[pos],
                    new NoopLoadCallback() {
                        @Override
                        public void onLoadFailed() {
                            super.onLoadFailed();
                            // A failed load puts the widget in its failure state with code -3,
                            // whose retry loads the page again.
                            widget.onFailed(-3);
                        }

                        @Override
                        public void onLoadCompleted(String url, final Drawable drawable) {
                            super.onLoadCompleted(url, drawable);
                            target.setImageDrawable(drawable);
                            // For long images the scaling is posted so it runs after layout. The
                            // scale is the screen width over the image's intrinsic width; for
                            // example, a 1080 px screen and a 540 px image give 2.0. The scale
                            // becomes the PinchImageView's original scale, and moving to 0,0 shows
                            // the image from its top-left corner.
                            if (isLongImage) {
                                target.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        float scale = Utility.ThemeAttrHelper.getScreenWidth(target.getContext()) * 1.0F
                                                / drawable.getIntrinsicWidth();
                                        if (target instanceof PinchImageView) {
                                            target.requestLayout();
                                            ((PinchImageView) target).setOriginalScale(scale);
                                            ((PinchImageView) target).moveTo(0F, 0F);
                                        }
                                    }
                                });
                                // For long images the widget reports success 210 ms after the
                                // scaling is posted rather than at once; other images report
                                // success right away.
                                target.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        widget.onSuccess();
                                    }
                                }, 210);
                            } else {
                                widget.onSuccess();
                            }
                        }
                    });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is the inflated view itself, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * Packs the index, URLs, long-image flag and ShotData into the extras that onCreate reads; it
     * never sets is_gif, so viewers opened here show the static image view. A context that is not
     * an Activity has no task to start into, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, int index, String[] urls,
                             ShotData shotData, boolean isLongImage) {
        Intent intent = new Intent(context, AppDetailShotViewActivity.class);
        intent.putExtra("extra_image", index);
        intent.putExtra("extra_images", urls);
        intent.putExtra("is_long_image", isLongImage);
        intent.putExtra("extra_datas", shotData);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Serializable so it can travel as the extra_datas intent extra; the routes and share info are
     * used by the comment, description and share taps.
     */
    public static class ShotData implements Serializable {
        public String collectionId;
        public String collectionTitle;
        public DataBean shareInfo;
        public long commentCount;
        public long likeCount;
        public boolean isLike;
        public String[] descriptions;

        public RoutInfo likeRoute;
        public RoutInfo commentRoute;
    }

    /**
     * Delegates to the default key handling, wrapped in trace enter and exit calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Delegates to the default focus handling, wrapped in trace calls.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
