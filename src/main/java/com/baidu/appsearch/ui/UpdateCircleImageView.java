/*
 * Wraps a CircleProgressImageView inflated from a layout and shows an app's image through it at
 * full progress.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

public class UpdateCircleImageView extends RelativeLayout {

    private CircleProgressImageView progressImage;

    /**
     * Only XML constructors exist, and the two-argument one passes -1 as the default style.
     */
    public UpdateCircleImageView(Context context, AttributeSet attrs){
        this(context,attrs,-1);
    }

    public UpdateCircleImageView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(
                CardStoreResources.Layout2.download_progress_layout, this);

        progressImage = (CircleProgressImageView)findViewById(CardStoreResources.Ids.download_progress_btn);
    }

    /**
     * Null info is ignored. Otherwise the image is set and the progress is fixed at 100.
     */
    public void setImageUrl(SrvAppInfo info){
        if (info == null){
            return;
        }
        progressImage.setImageUrl(info);
        progressImage.setProgress(100);
    }
}
