/*
 * Builds a detail-page header with an image, a title and an optional right button. It inflates its
 * layout into itself and then applies the styled XML attributes. Clicks on the right button reach
 * a caller-supplied listener only while the button is marked visible.
 */
package com.baidu.appsearch.games.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.games.GameResources;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 详情页公共头
 */
@Instrumented
public class DetailCommonHeadView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView headImage;
    private TextView rightButton;
    private OnClickListener rightButtonClickListener;
    /**
     * Mirrors the right button's visibility and decides whether clicks are forwarded.
     */
    private boolean rightButtonVisible;

    public DetailCommonHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailCommonHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    private void initView(Context context, AttributeSet attrs,int defStyle) {
        // Passing this as the root attaches the inflated children directly, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(GameResources.layout.game_detail_common_head_view, this);
        headImage = (ImageView)findViewById(GameResources.id.head_image);
        titleView = (TextView)findViewById(GameResources.id.title);
        rightButton = (TextView) findViewById(GameResources.id.right_btn);

        TypedArray a = getContext().obtainStyledAttributes(attrs, GameResources.styleable.DetailCommonHead, defStyle, 0);
        String title = a.getString(GameResources.styleable.DetailCommonHead_headText);
        titleView.setText(title);
        Drawable drawable  = a.getDrawable(GameResources.styleable.DetailCommonHead_headImage);
        headImage.setImageDrawable(drawable);
        // Defaults to false, so the button stays hidden unless the attribute sets it.
        rightButtonVisible = a.getBoolean(GameResources.styleable.DetailCommonHead_isShowRightButton, false);
        // INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
        int visibility = rightButtonVisible ? VISIBLE : INVISIBLE;
        rightButton.setVisibility(visibility);
        // The view listens itself and forwards clicks, so the visibility check in onClick always
        // applies.
        rightButton.setOnClickListener(this);
        String rightButtonText = a.getString(GameResources.styleable.DetailCommonHead_rightText);
        // An empty or missing attribute keeps the text already set in the layout.
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }

        // The TypedArray is returned to the system after use, as the platform requires.
        a.recycle();
    }

    /**
     * 设置右边按钮点击监听
     */
    public void setRightButtonClickListener(OnClickListener onClickListener) {
        this.rightButtonClickListener = onClickListener;
    }

    /**
     * 设置右边按钮是否隐藏
     */
    public void setRightButtonVisibility(boolean isVisible) {
        // The flag and the view change together, so onClick stays consistent with what is shown.
        rightButtonVisible = isVisible;
        int visibility = rightButtonVisible ? VISIBLE : INVISIBLE;
        rightButton.setVisibility(visibility);
    }

    /**
     * 设置title
     */
    public void setTitleText(String text) {
        titleView.setText(text);

    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the handling.
        XrayTraceInstrument.enterViewOnClick(this, v);
        if (v.getId() == GameResources.id.right_btn) {
            // A null listener, or a button marked hidden, makes the click do nothing.
            if (rightButtonVisible && rightButtonClickListener != null) {
                rightButtonClickListener.onClick(v);
            }
        }
        XrayTraceInstrument.exitViewOnClick();
    }
}
