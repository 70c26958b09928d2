/*
 * A row made of a check box and a text label, inflated from a layout into this RelativeLayout.
 * Inflation happens in init from every constructor, while child lookup and listener wiring happen
 * in onFinishInflate. Tapping either the box or the label reports to one optional external
 * listener, and a label tap also toggles the box.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.ac.CheckBoxResources;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 带有checkbox和后标内容的选择条目
 */
public class TextCheckBox extends RelativeLayout {
    private TextView text;
    private CheckBox checkBox;
    private LayoutInflater inflater;
    private Context context;
    private View.OnClickListener checkClickListener;

    /**
     * The framework calls onFinishInflate only for views inflated from XML, so this code-only
     * constructor calls it by hand to find the children. Without it, setText and isChecked would
     * hit null fields.
     */
    public TextCheckBox(Context context) {
        super(context);
        init(context, null, 0);
        onFinishInflate();
    }

    public TextCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TextCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor nothing is inflated, and onFinishInflate skips its lookup to match.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(CheckBoxResources.layout.dialog_checkbox_view, this);
    }

    /**
     * These setters and getters need onFinishInflate to have run, since text and checkBox are only
     * assigned there.
     */
    public void setText(String data) {
        text.setText(data);
    }

    public void setText(int resid) {
        text.setText(resid);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    /**
     * The listener receives the clicked view, which is the label or the box, not this row. Null
     * turns the callback off.
     */
    public void setCheckClickListener(OnClickListener checkListener) {
        checkClickListener = checkListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }
        checkBox = (CheckBox) findViewById(CheckBoxResources.id.check_box);
        text = (TextView) findViewById(CheckBoxResources.id.checkbox_txt);
        // The button drawable is sized to 18 dp rounded to the nearest pixel and set as the left
        // compound drawable. At density 2.75 that is 18 × 2.75 + 0.5 = 50.0, so 50 px.
        Drawable btnDrawable = getResources().getDrawable(
                CheckBoxResources.drawable.clean_checkbox_group_btn);
        float scale = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (18 * scale + 0.5f);
        btnDrawable.setBounds(0, 0, size, size);
        checkBox.setCompoundDrawables(btnDrawable, null, null, null);

        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // toggle flips the box without running the box's own click listener below.
                checkBox.toggle();
                if (checkClickListener != null) {
                    checkClickListener.onClick(v);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // A direct tap on the box is toggled by the CheckBox's own click handling before this
        // listener runs, so only the external callback is forwarded here.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (checkClickListener != null) {
                    checkClickListener.onClick(v);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }
}
