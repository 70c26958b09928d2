/*
 * A RelativeLayout title bar that inflates libui_titlebar into itself and wires up the back,
 * title, share and search views. The back button finishes the hosting Activity while visible, and
 * the search button routes to the search middle page through the core page router. Callers can add
 * views to left and right containers, create a right-side text button from a ViewStub on demand,
 * and register a PostDrawListener that is posted after each draw. View fields are looked up in
 * onFinishInflate, so the setters that use them work only after that has run.
 */
package com.baidu.appsearch.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.ab.R;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONObject;

public class TitleBar extends RelativeLayout {

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout normalLayout;
    private RelativeLayout searchLayout;
    private ImageView shareButton;
    private ImageView searchButton;
    private TextView searchContent;
    private TextView anotherSearchContent;
    private Context context = null;
    private ViewGroup extraContainer = null;
    private ViewGroup rightTextContainer = null;
    private LinearLayout leftContainers;
    private LinearLayout rightContainers;
    private TextView rightTextButton = null;
    /**
     * Set to true after a search-button click; callers can reset it with setClickedInAppPage.
     */
    private boolean clickedInAppPage = false;
    private PostDrawListener postDrawListener;
    private boolean titleCentered = false;

    /** 绘制完成后的回调接口 */
    public interface PostDrawListener {

        public void onPostDraw();
    }

    /**
     * A view built in code is never inflated from XML, so onFinishInflate is not called for it
     * automatically; it is called here by hand after the layout is inflated.
     */
    public TitleBar(Context context) {
        super(context);
        // The given context is kept, so the back handler can finish a hosting Activity.
        this.context = context;

        inflateLayout();
        onFinishInflate();
    }

    /**
     * When the bar comes from an XML tag, the inflater calls onFinishInflate itself after this
     * constructor.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        inflateLayout();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this bar.
        layoutInflater.inflate(R.layout.libui_titlebar, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview the lookups are skipped and the fields stay null.
        if (isInEditMode()) {
            return;
        }

        normalLayout = (RelativeLayout) findViewById(R.id.libui_titlebar_normal_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.libui_titlebar_search_layout);

        backButton = ((ImageView) findViewById(R.id.libui_title_back_btn));
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.libui_titlebar_title);
        shareButton = (ImageView) findViewById(R.id.libui_titlebar_share_button);
        searchButton = (ImageView) findViewById(R.id.libui_titlebar_search_button);

        // The default handler can be replaced through setBackButton.
        backButton.setOnClickListener(backClickListener);
        leftContainers = (LinearLayout) findViewById(R.id.libui_titlebar_left_containers);
        rightContainers = (LinearLayout) findViewById(R.id.libui_titlebar_right_containers);
        divide = findViewById(R.id.libui_titlebar_divide);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                jumpToSearch();
                clickedInAppPage = true;
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Removes the bar's own background; the background setters below paint the inner normal
        // layout instead.
        setBackgroundDrawable(null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @SuppressWarnings("deprecation")
    public void setTitlebarBackgroundColor(int color) {
        normalLayout.setBackgroundColor(color);
    }

    public void setTitlebarBackgroundResource(int drawableID) {
        normalLayout.setBackgroundResource(drawableID);
    }

    public void setTitleCenter(boolean center) {
        titleCentered = center;
        requestLayout();
    }

    public void setClickedInAppPage(boolean value) {
        clickedInAppPage = value;
    }

    /**
     * 设置右侧的text type的button,如“完成”。用法：
     * 
     * TextView textView = mTitlebar.setRightButtonText(R.string.ok);
     * textView.setOnClickListener(...)
     * 
     * @return 返回这个TextView
     */
    public TextView setRightButtonText(int resId) {
        // The stub is inflated once and the TextView cached, so later calls only change the text.
        if (rightTextButton == null) {
            if (rightTextContainer == null) {
                inflateRightTextButton();
            }
            rightTextButton = (TextView) findViewById(R.id.libui_txt_titlebar_right_btn);
        }

        rightTextButton.setText(resId);

        return rightTextButton;
    }

    private void inflateRightTextButton() {
        ViewStub stub = (ViewStub) findViewById(R.id.libui_titlebar_right_text_btn);
        // After inflation the stub is gone from the hierarchy, so a second lookup returns null and
        // nothing is inflated again.
        if (stub != null) {
            rightTextContainer = (ViewGroup) stub.inflate();
        }
    }

    public void setTitleBarSearchContent(String txt) {
        // Does nothing while searchContent is null.
        if (searchContent != null) {
            searchContent.setText(txt);
        }
    }

    public void hideSearchButton() {
        searchButton.setVisibility(View.GONE);
    }

    public void setBackButton(final int visibility,
            final View.OnClickListener l) {

        backButton.setVisibility(visibility);
        // A null listener disables the normal layout and leaves the current back handler in place;
        // a non-null one replaces the default handler, so the Activity is no longer finished
        // automatically.
        if (l == null) {
            normalLayout.setEnabled(false);
        } else {
            normalLayout.setEnabled(true);
            backButton.setOnClickListener(l);
        }
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setShareButtonVisible(boolean visible) {
        if (visible) {
            this.shareButton.setVisibility(View.VISIBLE);
        } else {
            this.shareButton.setVisibility(View.GONE);
        }
    }

    public void setShareButtonResource(int id) {

        this.shareButton.setImageResource(id);
    }
    
    public void setShareButtonBg(int resId) {        
        shareButton.setBackgroundResource(resId);
    }

    public void setShareButtonOnClickListener(View.OnClickListener l) {
        // A null listener is ignored and the previous one kept.
        if (l != null) {
            this.shareButton.setOnClickListener(l);
        }
    }

    public void setNaviButtonImage(int drawableID) {
        backButton.setImageResource(drawableID);
    }

    public void setNaviBackgroundResource(int drawableID) {
        backButton.setBackgroundResource(drawableID);
    }

    /**
     * Builds a route to the search middle page carrying a source tag and a JSON string with a type
     * code and an empty data object.
     */
    private void jumpToSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("search_src", "search_src_button");
        RoutInfo inf = new RoutInfo(PageId.SEARCH_MIDDLE_PAGE);
        inf.setBundle(bundle);
        JSONObject obj = new JSONObject();
        JSONObject objdata = new JSONObject();
        try {
            obj.put("type", 26504);
            obj.put("data", objdata);
        } catch (Exception e) {}
        bundle.putString("info_json", obj.toString());
        inf.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(this.getContext(), inf);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setTitleOnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Posting runs the callback on a later turn of the message loop, after this draw pass has
     * finished.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (postDrawListener != null) {
            post(drawCallbackRunnable);
        }
    }

    /**
     * Clearing and then setting the selected state restarts the marquee, which scrolls only while
     * the TextView is selected.
     */
    private Runnable marqueeRunnable = new Runnable() {
        public void run() {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setSelected(false);
            titleView.setSelected(true);
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            // Finishes only when the bar sits in an Activity and the back button is visible.
            if (context instanceof Activity) {
                if (backButton.getVisibility() == View.VISIBLE) {
                    ((Activity) context).finish();
                }
            }
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    private View divide;

    /**
     * @param left: boolean,左边还是右边
     * @param customView: View, 自定义的View
     * @param index: int, 自定义View的位置
     */
    public void addContainerView(boolean left, View customView, int index) {
        LinearLayout linearLayout = left ? leftContainers : rightContainers;
        // Out-of-range indexes, negative or at least the child count, append at the end: with 2
        // children, index 1 inserts between them while -1 or 5 adds a third child last.
        if (index >= 0 && index < linearLayout.getChildCount()) {
            linearLayout.addView(customView, index);
        } else {
            linearLayout.addView(customView);
        }
    }

    /**
     * @param left: boolean,左边还是右边
     * @param layoutId: int,自定义View的layout
     * @param index: int,自定义View的位置
     */
    public View inflateCustomView(boolean left, int layoutId, int index) {
        LinearLayout linearLayout = left ? leftContainers : rightContainers;
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container is passed only for layout params; the view is attached by
        // addContainerView, so the index is honored.
        View inflatedView = layoutInflater.inflate(layoutId, linearLayout,
                false);

        addContainerView(left, inflatedView, index);
        return inflatedView;
    }

    /** 获取左侧自定义Container的宽度 */
    public int getLeftCustomContainersWidth() {
        // Returns 0 until the container has been laid out.
        return leftContainers.getWidth();
    }

    /** 获取右侧自定义Container的宽度 */
    public int getRightCustomContainersWidth() {
        return rightContainers.getWidth();
    }

    /** 获取右侧自定义Container */
    public LinearLayout getRightCustomContainers() {
        return rightContainers;
    }

    public void setDownloadBtnVisibility(int visibility) {

    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextColor(ColorStateList colors) {
        titleView.setTextColor(colors);
    }

    private Runnable drawCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks again at run time, since the listener may be cleared between post and run.
            if (postDrawListener != null) {
                postDrawListener.onPostDraw();
            }
        }
    };

    public TextView getSearchContentView() {
        return searchContent;
    }

    public TextView getAnotherSearchContentView() {
        return anotherSearchContent;
    }

    public ImageView getNaviButton() {
        return backButton;
    }
}
