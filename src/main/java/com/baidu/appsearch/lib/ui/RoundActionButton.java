/*
 * A RelativeLayout that inflates a round button made of a CommonRotateProgress ring and a
 * NoRequestLayoutTextView, then forwards progress, image and text calls to them. Both views are
 * looked up in onFinishInflate, which every setter depends on. While the parent is pressed, press
 * states passed down to the button are ignored.
 */
package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.appsearch.resource.AppResource;

public class RoundActionButton extends RelativeLayout {
    protected CommonRotateProgress progressView;
    protected NoRequestLayoutTextView textView;
    protected boolean useDefaultLayout = true;

    protected Context context;
    protected LayoutInflater inflater;

    public RoundActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its root, so its views become direct children.
        inflater.inflate(AppResource.layout.libui_circle_download_btn, this);
    }

    public void setUseDefaultLayout(boolean useDefaultLayout) {
        this.useDefaultLayout = useDefaultLayout;
        // Both inner views are shown or hidden together.
        if (this.useDefaultLayout) {
            progressView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // A press passed down while the parent itself is pressed is dropped, so the button keeps
        // its unpressed look; a release (false) always goes through.
        if (pressed && ((View) getParent()) != null
                && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // Runs after this button is inflated from XML, and looks the ids up among its children. In
        // the layout editor both fields stay null, and every setter below needs these lookups to
        // have run.
        progressView = (CommonRotateProgress) findViewById(AppResource.id.libui_app_action_image);
        textView = (NoRequestLayoutTextView) findViewById(AppResource.id.libui_app_action_text);
        // The ring starts hidden until setProgressShow(true) is called.
        progressView.setShow(false);

    }

    /**
     * This has the same effect as setImageViewResource: both set the ring view's image.
     */
    public void setProgressImageResource(int resid) {
        progressView.setImageResource(resid);
    }

    public void setProgressShow(boolean show) {
        progressView.setShow(show);
    }

    public void setProgress(int[] is) {
        progressView.setProgress(is);
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    public void setImageViewResource(int resid) {
        progressView.setImageResource(resid);
    }

    public void setTextViewText(int textRes) {
        textView.setText(textRes);
    }

    public void setTextViewText(String text) {
        textView.setText(text);
    }

}
