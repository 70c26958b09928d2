/*
 * A FrameLayout that inflates plug_loading_layout into itself and lets callers change the loading
 * message it shows.
 */
package com.baidu.appsearch.fork.manager.pluginapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.appsearch.fork.ResourceIds;

public class PlugLoadingView extends FrameLayout {
    private TextView loadingText;

    public PlugLoadingView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initView();
    }

    public PlugLoadingView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById below can find load_text.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.plug_loading_layout, this, true);
        loadingText = (TextView) findViewById(ResourceIds.Id.load_text);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setMsg(int resid) {
        loadingText.setText(resid);
    }

    public void setMsg(String msg) {
        loadingText.setText(msg);
    }
}
