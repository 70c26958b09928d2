/*
 * Download view whose content layout is chosen at runtime through setLayout, which inflates it and
 * looks up the cover image, progress bar and text by fixed ids; the layout must contain the
 * progress bar, because it is styled right after lookup.
 */
package com.baidu.appsearch.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.lib.ui.ExtendedColorfulProgressBar;

public class EllipseDownloadView extends AbsDownloadView {
    public ImageView coverImage;
    public ExtendedColorfulProgressBar progressBar;
    public TextView textView;
    /**
     * -1 means no layout yet; once one is set, later setLayout calls are ignored, so the content
     * is inflated at most once.
     */
    private int layoutId = -1;

    public EllipseDownloadView(Context context) {
        super(context);
    }

    public EllipseDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipseDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayout(int res) {
        if (layoutId != -1) return;
        layoutId = res;
        if (isInEditMode()) {
            return;
        }
        inflater.inflate(layoutId, this, true);
        if (isInEditMode()) {
            return;
        }
        coverImage = (ImageView) findViewById(AppResource.f.cover_default);
        progressBar = (ExtendedColorfulProgressBar) findViewById(AppResource.f.progressbar);
        textView = (TextView) findViewById(AppResource.f.text);
        // The bar gets the small colorful background and its extended part is hidden.
        progressBar.setBackgroundResource(AppResource.e.colorful_progressbar_layer_for_appcontent_small);
        progressBar.setExtendedVisible(false);
    }


}
