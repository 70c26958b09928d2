/*
 * Base for round download buttons that draws an icon in the view's rotating progress widget and a
 * label in its text views. The constructor casts the given view to RoundDownloadView, so any other
 * AbsDownloadView subtype throws a ClassCastException there. The label setters keep one of two
 * layouts, a single-line main label or a main label allowing two lines, and both hide the two
 * secondary text rows.
 */
package com.baidu.appsearch.downloadbutton;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.MoveLightDrawable;
import com.baidu.appsearch.download.RoundDownloadView;

/**
 * 带图标和文字的下载按钮
 * 
 */
public abstract class TextAndImageButton extends AppDownloadController {
    /**
     * 按钮的布局
     * 
     */
    protected RoundDownloadView mRoundButton;

    private boolean mMoveLightFlag = false;

    /**
     * @param view 下载控件
     */
    public TextAndImageButton(AbsDownloadView view) {
        super(view);
        this.mRoundButton = (RoundDownloadView) view;
    }
    
    /**
     * 设置图标是否使用流光效果
     */
    public void setMoveLightState(boolean enabled) {
        mMoveLightFlag = enabled;
    }
    
    public void setProgressImageResource(int resId) {
        // With move-light on, the icon drawable is wrapped in a MoveLightDrawable whose animation
        // starts right after it is set; otherwise the resource is set directly.
        if (mMoveLightFlag) {
            Drawable iconDrawable = getContext().getResources().getDrawable(resId);
            MoveLightDrawable gradientDrawable = new MoveLightDrawable(iconDrawable);
            mRoundButton.rotateProgress.setImageDrawable(gradientDrawable);
            gradientDrawable.startAnimation();
        } else {
            mRoundButton.rotateProgress.setImageResource(resId);
        }
    }
    
    /**
     * 设置按钮文字<br>
     * 
     * @param stringRes 按钮文字
     */
    public void setTextViewText(int stringRes) {
        initTextView();
        mRoundButton.actionText.setText(stringRes);
    }
    
    /**
     * 设置按钮文字<br>
     * 
     * @param text 按钮文字
     */
    public void setTextViewText(String text) {
        initTextView();
        mRoundButton.actionText.setText(text);
    }
    
    public void setTextView(CharSequence content) {
        // Single-line mode is turned off before the two-line limit so the label can wrap onto a
        // second line.
        mRoundButton.actionText.setSingleLine(false);
        mRoundButton.actionText.setMaxLines(2);
        mRoundButton.actionText.setText(content);
        initTextViewVisible();
    }
    
    private void initTextView() {
        // Every single-line setter shares this reset, so a label left in two-line mode by
        // setTextView returns to one line.
        mRoundButton.actionText.setSingleLine(true);
        mRoundButton.actionText.setMaxLines(1);
        initTextViewVisible();
    }
    
    private void initTextViewVisible() {
        mRoundButton.actionText.setVisibility(View.VISIBLE);
        mRoundButton.actionTextFirst.setVisibility(View.GONE);
        mRoundButton.actionTextSecond.setVisibility(View.GONE);
    }
    
    /**
     * 单行文字，有些时候需要设置为2行文字，默认都显示为单行
     * 
     * @param content 设置按钮文字
     */
    public void setTextViewSingleLine(CharSequence content) {
        initTextView();
        mRoundButton.actionText.setText(content);
    }
}
