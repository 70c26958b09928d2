/*
 * Download view with a fixed horizontal layout holding size text, download info text and a layered
 * progress bar, inflated during construction so the public fields are ready as soon as the
 * constructor returns.
 */
package com.baidu.appsearch.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.ui.LayerProgressbar;

public class HorizontalDownloadView extends AbsDownloadView {

    public TextView sizeText;
    public TextView infoText;
    public LayerProgressbar progress;

    public HorizontalDownloadView(Context context) {
        super(context);
    }

    public HorizontalDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        // The base init skips creating the inflater in edit mode, so inflation must be skipped too
        // or it would fail on a null inflater.
        if (isInEditMode()) {
            return;
        }
        inflater.inflate(AppResource.g.horizontal_download_view_layout, this, true);
        sizeText = (TextView) findViewById(AppResource.f.show_size);
        infoText = (TextView) findViewById(AppResource.f.download_info);
        progress = (LayerProgressbar) findViewById(AppResource.f.download_progress);
    }
}
