package com.baidu.sowhat.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.util.Utility;

/**
 * Abstract anchored popup for feedback choices; subclasses attach their reason items in
 * bindItemViews, which runs from within this constructor.
 */
public abstract class BaseFeedbackPopup extends PopupWindow {

    protected Context context;

    protected Activity activity;

    private View anchorView;

    protected View contentView;

    private View arrowTopMiddle;

    private View arrowTopRight;

    private View arrowBottomMiddle;

    private View arrowBottomRight;

    private int screenWidth;

    private int screenHeight;

    /**
     * Anchors whose screen x reaches this limit get the fixed right-side arrow instead of a
     * positioned middle arrow.
     */
    private int maxArrowX;

    public interface FeedbackListener {

        void onReasonSelected(String reason);

        void onReportClicked();
    }

    protected FeedbackListener listener;

    /**
     * With a null activity or anchor the constructor returns before setting any field, so only
     * non-null arguments give a popup that can be shown. bindItemViews runs here, before any
     * subclass constructor body or subclass field initializer.
     */
    public BaseFeedbackPopup(Activity activity, View anchorView, @LayoutRes int contentViewId) {
        if (activity == null || anchorView == null) {
            return;
        }
        this.activity = activity;
        context = anchorView.getContext();
        this.anchorView = anchorView;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches and focus are enabled on a transparent background, so only the inflated
        // layout is visible.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView = LayoutInflater.from(context).inflate(contentViewId, null, false);
        setContentView(contentView);
        screenHeight = Utility.UiUtility.getScreenHeight(context);
        screenWidth = Utility.UiUtility.getScreenWidth(context);
        // Example: a 1080 px wide screen at density 3 gives 40 dp = 120 px, so maxArrowX is 960.
        maxArrowX = screenWidth - Utility.UiUtility.dip2px(context, 40.0f);
        initViews();
        View cView = getContentView();
        // Measuring now gives showAtAnchor the content's measured height and the arrows' measured
        // widths before anything is laid out on screen.
        cView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
    }

    private void initViews() {
        arrowBottomMiddle = contentView.findViewById(CardStoreResources.Ids.iv_arrow_bm);
        arrowBottomRight = contentView.findViewById(CardStoreResources.Ids.iv_arrow_br);
        arrowTopMiddle = contentView.findViewById(CardStoreResources.Ids.iv_arrow_tm);
        arrowTopRight = contentView.findViewById(CardStoreResources.Ids.iv_arrow_tr);
        View report = contentView.findViewById(CardStoreResources.Ids.tv_report);
        View reportIcon = contentView.findViewById(CardStoreResources.Ids.iv_report);
        // 如果ufosdk已安装且在插件列表中，则显示举报按钮
        IPluginManager pluginManager = CoreInterface.getFactory().getPluginManager();
        // The report entry is usable only when the plugin is both installed and in the plugin
        // list; otherwise its text and icon are made INVISIBLE and no listener is attached.
        if (pluginManager.isPluginInstalled("com.baidu.ufosdk")
                && pluginManager.isInPluginList("com.baidu.ufosdk")) {
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (null != listener) {
                        listener.onReportClicked();
                    }
                }
            });
        } else {
            report.setVisibility(View.INVISIBLE);
            reportIcon.setVisibility(View.INVISIBLE);
        }

        // The "no care" entry uses the same reason handler as the subclass items, so its own text
        // becomes the reported reason.
        TextView noCare = contentView.findViewById(CardStoreResources.Ids.tv_no_care);
        noCare.setOnClickListener(itemClickListener);
        bindItemViews();
    }

    /**
     * Builds a custom toast from a plain TextView: it sits 30 dp above screen centre, is 35 dp
     * tall with 22 dp side padding, and takes its text colour and background from theme
     * attributes.
     */
    protected void showToast(int resId) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, -Utility.UiUtility.dip2px(context, 30.0f));
        TextView tv = new TextView(context);
        tv.setText(resId);
        tv.setTextColor(context.getResources().getColor(Utility.UiUtility.getThemeAttrResId(context, CardStoreResources.Attrs.custom_attr_feedback_toast_text_color)));
        tv.setBackground(context.getResources().getDrawable(Utility.UiUtility.getThemeAttrResId(context, CardStoreResources.Attrs.custom_attr_feedback_toast_bg)));
        tv.setHeight(Utility.UiUtility.dip2px(context, 35.0f));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setPadding(Utility.UiUtility.dip2px(context, 22.0f), 0, Utility.UiUtility.dip2px(context, 22.0f), 0);
        toast.setView(tv);
        Utility.UiUtility.showToast(toast);
    }

    /**
     * A field initializer, so it is assigned before the constructor body runs and is ready when
     * initViews hands it out. It dismisses first, which restores the window alpha. Only a
     * TextView's text is passed on as the reason, followed by a toast; clicks on other views just
     * close the popup.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            if (view instanceof TextView) {
                String reason = ((TextView) view).getText().toString();
                if (null != listener) {
                    listener.onReasonSelected(reason);
                }
                showToast(CardStoreResources.Strings.feedback_pop_toast);
            }
        }
    };

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * WRAP_CONTENT maps to UNSPECIFIED and everything else maps to EXACTLY with the size bits of
     * the value. For MATCH_PARENT (-1), getSize strips the two mode bits and yields 1073741823.
     */
    private int toMeasureSpec(int dimension) {
        int mode;
        if (dimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            // MATCH_PARENT || exactly value
            mode = View.MeasureSpec.EXACTLY;
        }

        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension), mode);
    }

    public abstract void bindItemViews();

    /**
     * Returns without showing if the anchor's screen position is negative or beyond the screen
     * size. An anchor in the upper half (y <= screenHeight / 2) gets the popup below it with a top
     * arrow; otherwise the popup goes above it with a bottom arrow.
     */
    public void showAtAnchor() {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0], y = location[1];
        // 错位的情况
        if (x < 0 || y < 0 || x > screenWidth || y > screenHeight) {
            return;
        }
        int xOff = 0;
        int arrowMargin = Utility.UiUtility.dip2px(context, 1.5f);
        int yOff = Utility.UiUtility.dip2px(context, 3.0f);
        if (y <= screenHeight / 2) {
            // view在屏幕上半部分则pop在下方
            if (x < maxArrowX) {
                arrowTopMiddle.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) arrowTopMiddle.getLayoutParams();
                // Example: x = 500, arrow width 30, anchor width 60 and a 1.5 dp margin of 3 px
                // give a left margin of 500 - 15 - 30 - 3 = 452.
                lp.leftMargin = x - arrowTopMiddle.getMeasuredWidth() / 2 - anchorView.getWidth() / 2 - arrowMargin;
                arrowTopMiddle.setLayoutParams(lp);
            } else {
                arrowTopRight.setVisibility(View.VISIBLE);
            }
        } else {
            // view在屏幕下半部分则pop在上方
            if (x < maxArrowX) {
                arrowBottomMiddle.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) arrowBottomMiddle.getLayoutParams();
                lp.leftMargin = x - arrowBottomMiddle.getMeasuredWidth() / 2 - anchorView.getWidth() / 2 - arrowMargin;
                arrowBottomMiddle.setLayoutParams(lp);
            } else {
                arrowBottomRight.setVisibility(View.VISIBLE);
            }
            // showAsDropDown places the popup under the anchor, so moving it up by the content
            // height plus the anchor height puts its bottom at the anchor's top, with a 3 dp gap.
            // Example: 300 + 60 plus a 6 px gap gives -366.
            yOff = -(getContentView().getMeasuredHeight() + anchorView.getMeasuredHeight()) - yOff;
        }
        setBackgroundAlpha(0.4f);
        showAsDropDown(anchorView, xOff, yOff);
    }

    /**
     * FLAG_DIM_BEHIND is added at once for any alpha below 1, while the alpha value itself is
     * applied 50 ms later through a post on the anchor view.
     */
    private void setBackgroundAlpha(final float alpha) {
        final Window window = activity.getWindow();
        if (alpha < 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = alpha;
                window.setAttributes(lp);
            }
        }, 50);
    }

    private void resetBackgroundAlpha() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }

    /**
     * Every call to dismiss also restores full window alpha and clears the dim flag, whichever
     * path closed the popup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        resetBackgroundAlpha();
    }
}
