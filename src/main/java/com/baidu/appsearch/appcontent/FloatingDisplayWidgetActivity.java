/*
 * Shows a half-screen floating panel whose content comes from a WidgetCallback class named in the
 * launching intent. `onCreate` sets the layout, and `initViews` clears and wires the parallax
 * header, its scroll detector and its scroll listener. The widget class is then created by
 * reflection and filled through `WidgetViews`. Scrolling the header fades its background, and
 * scrolling past the header height finishes the activity. `contentScrolled` and `dismissed` decide
 * whether touches reach the views, and a touch outside the content hides the panel. `onDestroy`
 * lets the widget release its resources.
 */
package com.baidu.appsearch.appcontent;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ui.ActivityStatisticsHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 悬浮窗. 标题栏部分表现为头部的 mask.
 */
@Instrumented
public class FloatingDisplayWidgetActivity extends Activity {

    public FloatingDisplayWidgetActivity() {
    }

    private static long startTime;
    // 用于 WebView 等需要上下滑动的内容与关闭窗口的区分. 手势滑动才能操作内容.
    private boolean contentScrolled = false;

    /**
     * Set once a touch outside the content hides the panel. From then on dispatchTouchEvent drops
     * every touch.
     */
    private boolean dismissed = false;

    private ParallaxHeaderWidgetForHalfScreen.ScrollListener headerScrollListener
            = new ParallaxHeaderWidgetForHalfScreen.ScrollListener() {

        @Override
        public void onScrollChanged(int y) {
            // 内容滑动退出的时候
            contentScrolled = true;
            // Once the scroll offset reaches the full header height, finish is posted to the
            // header's message queue, so it runs after the current scroll callback returns.
            if (y >= widgetViews.parallaxHeader.getHeight()) {
                widgetViews.parallaxHeader.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onScrollChangedWithRange(int y, int range) {
            // The ratio is the share of the range not yet scrolled, and the arrow is shown above
            // 0.82, tested before clamping. With range 1000 and y 500 the ratio is 0.5, giving
            // black at alpha 127. With y 100 the ratio is 0.9, so rem_ratio = 0.08 / 0.18 ≈ 0.44.
            // That value blends black at alpha 209 (0.82 × 255) with opaque white.
            float ratio = ((float) (range - y)) / range;
            arrowImage.setVisibility(ratio > 0.82F ? View.VISIBLE : View.GONE);
            ratio = Math.min(Math.max(0.0F, ratio), 1.0F);
            int color;
            if(ratio < 0.82F){
                int alpha = (int) (ratio * 255);
                color = alpha << 24 & ~0;
            }else{
                float rem_ratio = (ratio - 0.82F) / 0.18F;
                int alpha = (int) (0.82F * 255);
                int base_color = (alpha) << 24 & ~0;
                color = Utility.ThemeAttrHelper.blendColors(rem_ratio, base_color, 0xFFFFFFFF);
            }
            widgetViews.parallaxHeader.setBackgroundColor(color);
        }
    };

    /**
     * The header asks this whether the content ScrollView is scrolled to its very top (scrollY 0).
     */
    private ParallaxHeaderWidgetForHalfScreen.ContentScrollDetector contentScrollDetector
            = new ParallaxHeaderWidgetForHalfScreen.ContentScrollDetector() {
        @Override
        public boolean isContentAtTop() {
            return widgetViews.contentScrollView.getScrollY() == 0;
        }
    };

    private WidgetViews widgetViews;
    private ImageView arrowImage;

    /**
     * Implementations are created with Class.newInstance, so they need an accessible no-argument
     * constructor. They fill the views in init, and release is called from onDestroy.
     */
    public interface WidgetCallback {
        void init(WidgetViews views, Activity context);

        void release();
    }

    public class WidgetViews {
        public ParallaxHeaderWidgetForHalfScreen parallaxHeader; // 父视图
        public ScrollView contentScrollView; // 子视图
        public ViewGroup bottomContainer; // 底部固定内容区域
        public ViewGroup headerContainer; // 子视图标题区域
    }

    private Class<WidgetCallback> widgetClass;
    private WidgetCallback widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.custom_popupwindow_layout);
        widgetViews = new WidgetViews();
        initViews();
        // The unchecked cast trusts the intent to hold a WidgetCallback class. Without one, a
        // toast reports the failure and the activity closes.
        widgetClass = (Class<WidgetCallback>) getIntent().getSerializableExtra("view_class_type");
        if (widgetClass == null) {
            Utility.ThemeAttrHelper.showToast(this, AppResources.String.floatingdisplay_openfail, false);
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        // If instantiation fails, the exception is only printed and widget stays null. The panel
        // then shows empty containers and onDestroy skips release.
        try {
            widget = widgetClass.newInstance();
            widget.init(widgetViews, this);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // initViews has already set the header height to 38.2% of the screen height, so this is
        // positive on any real display. Showing is then scheduled through
        // ActivityStatisticsHelper.
        if (widgetViews.parallaxHeader.getHeaderHeight() > 0)
            ActivityStatisticsHelper.getInstance(this).scheduleShow();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    private View parallaxContent;
    private void initViews() {
        android.util.DisplayMetrics displayMetrics = null;
        contentScrolled = false;
        widgetViews.parallaxHeader = (ParallaxHeaderWidgetForHalfScreen) findViewById(AppResources.Id.custom_popupwindow_parrallax_header_widget);
        widgetViews.bottomContainer = (FrameLayout) findViewById(AppResources.Id.bottom_container);
        widgetViews.headerContainer = (ViewGroup) widgetViews.parallaxHeader.findViewById(AppResources.Id.custom_popupwindow_header);
        widgetViews.headerContainer.removeAllViews();
        widgetViews.contentScrollView = (ScrollView) widgetViews.parallaxHeader.findViewById(AppResources.Id.custom_popupwindow_content);
        widgetViews.contentScrollView.removeAllViews();
        arrowImage = (ImageView) widgetViews.parallaxHeader.findViewById(AppResources.Id.img_arrow);
        arrowImage.setVisibility(View.GONE);
        widgetViews.parallaxHeader.setContentScrollDetector(contentScrollDetector);
        widgetViews.parallaxHeader.addScrollListener(headerScrollListener);
        displayMetrics = getResources().getDisplayMetrics();
        // For a 1920 px tall display the header height is (int) (1920 × 0.382) = 733 px.
        widgetViews.parallaxHeader.setHeaderHeight((int) (displayMetrics.heightPixels * 0.38200003F));
        parallaxContent = widgetViews.parallaxHeader.findViewById(AppResources.Id.parallax_content);
        widgetViews.parallaxHeader.findViewById(AppResources.Id.container_arrow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                widgetViews.parallaxHeader.hide();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    /**
     * Until the header reports its first scroll, every touch returns false without reaching any
     * view. The same happens after a tap outside the content sets dismissed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 仅在内容已开始滑动且窗口未关闭时分发触摸事件
        if (!dismissed && contentScrolled) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * This runs only for touches no child view consumed. The content's hit rectangle is shifted
     * down by the header's content scroll offset before the touch point is tested against it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect hitRect = new Rect();
        parallaxContent.getHitRect(hitRect);
        hitRect.top = hitRect.top + widgetViews.parallaxHeader.getContentScrollY();
        hitRect.bottom = hitRect.bottom + widgetViews.parallaxHeader.getContentScrollY();
        // 不点击中内容区域关闭悬浮窗
        if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
            widgetViews.parallaxHeader.hide();
            dismissed = true;
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        widgetViews.parallaxHeader.hide();
    }

    /**
     * When a statistics helper instance exists, the back key dismisses it and is consumed here.
     * Returning true skips the base onKeyUp, where Activity normally calls onBackPressed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && ActivityStatisticsHelper.peekInstance() != null) {
            ActivityStatisticsHelper.peekInstance().dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // The widget releases its resources before the Activity is torn down by super.onDestroy.
        if (widget != null) {
            widget.release();
        }
        Utility.releaseInputMethodManagerFocus(this);
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        // Whatever showing the statistics helper scheduled or displayed is dismissed whenever the
        // activity stops.
        ActivityStatisticsHelper.getInstance(this).dismiss();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }


}
