/*
 * Shows swipeable full-screen screenshots from the "extra_images" URL array, starting at
 * "extra_image", with one indicator dot per page. When "showappinfo" is set, an extra last slide
 * built from the serialized app info shows its icon, name, summary and a download button, and
 * reaching that slide closes the screen six seconds later unless the user swipes away. The page
 * listener keeps currentIndex, the dots and the pending finish in step, while the adapter binds
 * each page either as the app slide or as an image with loading and retryable error states. A
 * single tap on an image closes the screen.
 */
package com.baidu.appsearch.games;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.ZoomImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Instrumented
public class SearchGameShotViewActivity extends AbsPluginBaseActivity {

    private SrvAppInfo appInfo;
    
    /**
     * Index of the selected page; starts at -1, is replaced in onCreate by the "extra_image" extra
     * (default 0) and then by every page selection, and doubles as the index of the selected dot.
     */
    int currentIndex = -1;
    private ImageLoader2 imageLoader;
    private LinearLayout dotsLayout;
    private GestureDetector gestureDetector;
    private Handler handler = new Handler();
    private boolean showAppInfo = false;

    @Override
    protected void onCreate(Bundle bundle) {
        // Every return from onCreate is preceded by the matching exit call so the trace enter and
        // exit stay paired.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(bundle);

        final String[] images = getIntent().getStringArrayExtra("extra_images");
        appInfo = (SrvAppInfo) getIntent().getSerializableExtra("extra_app_info");
        // Without an image array there is nothing to page through, so the activity closes at once.
        if (images == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and the
        // add below would throw UnsupportedOperationException.
        List<String> imageList = new ArrayList<>(Arrays.asList(images));
        showAppInfo = getIntent().getBooleanExtra("showappinfo", false);
        if (showAppInfo) {
            // The app slide needs app info to fill in, so asking for it without "extra_app_info"
            // closes the activity.
            if (appInfo == null) {
                finish();
                XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
                return;
            }
            // Set before setContentView, since a theme applies only to views inflated after it.
            setTheme(GameResources.style.libui_BDTheme_NoTitleBar);
            // The empty entry makes the page count one more than images.length; bindPageView
            // recognises it as the last position with an empty URL.
            imageList.add("");/* add an empty string for app_info slide */
        }

        setContentView(GameResources.layout.search_game_image_pager_shot);
        imageLoader = ImageLoader2.getInstance();
        currentIndex = getIntent().getIntExtra("extra_image", 0);
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageList);
        ViewPager pager = (ViewPager) findViewById(GameResources.id.pager);
        dotsLayout = (LinearLayout) findViewById(GameResources.id.dot_positon_dots);

        pager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, so swiping back and forth
        // does not rebuild and reload them.
        pager.setOffscreenPageLimit(5);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Logs one statistic event each time the user starts a drag, not one per page
                    // change.
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("011111");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Marks only the dot at the new position as selected.
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    if (currentIndex == i) {
                        dotsLayout.getChildAt(currentIndex).setSelected(true);
                    } else {
                        dotsLayout.getChildAt(i).setSelected(false);
                    }
                }

                // A pending finish is cancelled first so leaving the app slide keeps the screen
                // open; the slide sits at images.length, e.g. 3 images give pages 0 to 2 and the
                // slide at 3, and without it no position reaches images.length.
                handler.removeCallbacks(finishRunnable);
                if (position == images.length) {
                    handler.postDelayed(finishRunnable, 6000);
                }
            }

        });
        if (currentIndex != -1) {
            pager.setCurrentItem(currentIndex);
        }

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                finish();
                return true;
            }
        });

        // Adds one dot per page, app slide included, and none for a single page, since the count
        // check fails before the first pass.
        for (int i = 0; i < adapter.getCount() && adapter.getCount() > 1; i++) {
            ImageView img = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin =
                    getResources().getDimensionPixelOffset(GameResources.dimen.game_search_video_selection_offset);
            img.setImageResource(GameResources.drawable.scrollindex);

            dotsLayout.addView(img, lp);
        }
        // The start index may have no dot, as with a single page or an index past the last page,
        // and then no dot is selected.
        if(dotsLayout.getChildAt(currentIndex) != null) {
            dotsLayout.getChildAt(currentIndex).setSelected(true);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Created with the activity, before onCreate runs, so the page listener posts and removes the
     * same instance.
     */
    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            finish();
        }
    };

    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Image URLs in page order; with the app slide enabled the last entry is the empty
         * placeholder.
         */
        private List<String> pageUrls;

        ImagePagerAdapter(List<String> pageUrls) {
            this.pageUrls = pageUrls;
        }
        
        @Override
        public int getCount() {
            return pageUrls.size();
        }
        
        @Override
        public void destroyItem(View view, int page, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public Object instantiateItem(final View view, final int position) {
            // Inflated without a parent and added at index 0 by hand; the view itself is returned
            // as the page key, which isViewFromObject compares by identity.
            final View itemView = getLayoutInflater().inflate(
                    GameResources.layout.search_game_image_pager_shot_item, null);
            if (itemView != null) {
                bindPageView(itemView, position);
                ((ViewPager) view).addView(itemView, 0);
            } else {
                return null;
            }
            return itemView;
        }

        private void bindPageView(final View itemView, final int position) {
            ZoomImageView imageView = (ZoomImageView) itemView.findViewById(GameResources.id.imageView);
            final View loadingView = itemView.findViewById(GameResources.id.detail_pager_loading);
            final View errorView = itemView.findViewById(GameResources.id.error_view);
            final View appView = itemView.findViewById(GameResources.id.app_view);

            // All three tests are needed: only the final, empty placeholder of an app-enabled list
            // becomes the app slide, while an empty URL anywhere else is treated as a failed
            // image.
            if (showAppInfo && position == pageUrls.size() - 1 && TextUtils.isEmpty(pageUrls.get(position))) {
                appView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);

                EllipseDownloadView downloadBtn = (EllipseDownloadView) itemView
						.findViewById(GameResources.id.download_btn);
            	// Binds a download controller to this slide's button, tags its view with the app
            	// info, sets a source-page code and shows the app's current download state.
            	AppDownloadController2 downloadController = new AppDownloadController2(
						downloadBtn);
				downloadBtn.setDownloadController(downloadController);
				downloadController.getDownloadView().setTag(appInfo);
                downloadController.setFromPage("013031");
                downloadController.setDownloadStatus(appInfo);

                ImageView appIcon = (ImageView) appView.findViewById(GameResources.id.app_icon);
                TextView appName = (TextView) appView.findViewById(GameResources.id.app_name);
                TextView appSummary = (TextView) appView.findViewById(GameResources.id.app_summary);
                // A bundled icon is shown first and is replaced only if the app info has an icon
                // URL.
                appIcon.setImageResource(GameResources.drawable.tempicon);
                appName.setText(appInfo.getSname());
                appSummary.setText(appInfo.getEditorComment());

                if(!Utility.Validator.isEmpty(appInfo.getIconUrl())) {
                	imageLoader.load(appInfo.getIconUrl(), appIcon);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                appView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // An empty URL skips the loader and shows the error view straight away; clicking
                // it binds the same position again.
                if (TextUtils.isEmpty(pageUrls.get(position))) {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            XrayTraceInstrument.enterViewOnClick(this, view);
                            loadingView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            bindPageView(itemView, position);
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });
                    return;
                }

                ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
                // Screenshots are kept out of the disk cache.
                builder.setDiskCacheStrategy(DiskCacheStrategy.NONE); 
                ImageLoader2.getInstance().load(pageUrls.get(position), imageView, builder.build(), new NoopLoadCallback() {

                    @Override
                    public void onLoadCompleted(String imageUrl, Drawable drawable) {
                        errorView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed() {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        // Retry shows the loading view and rebinds the same page, which starts a
                        // new load with a fresh callback.
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                XrayTraceInstrument.enterViewOnClick(this, view);
                                loadingView.setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);
                                bindPageView(itemView, position);
                                XrayTraceInstrument.exitViewOnClick();
                            }
                        });
                    }
                });
            }
            
            // Reached by the app slide and the loading branch but not by the empty-URL return
            // above, so only those pages close on a single tap.
            imageView.setGestureDetector(gestureDetector);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    @Override
    protected String getFpram() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
    
}
