/*
 * A RelativeLayout wrapping an inflated like icon and its label. Every constructor chains into
 * initView, which inflates collection_action_view, looks up the SLikeViewWithoutText and TextView,
 * and adds the root at wrap-content size. updateLike passes the text view, both labels, the count
 * and the liked flag to the like view, which renders them. refresh resets the like view's state.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.sowhat.view.SLikeViewWithoutText;

public class CollectionActionView extends RelativeLayout {
    private Context context;
    private SLikeViewWithoutText likeView;
    private TextView txtView;

    public void updateLike(boolean like, long likeCount, String unlikeText,
            String likeText) {
        likeView.setData(txtView, unlikeText, likeText, "shotview", likeCount,
                like);
    }

    public CollectionActionView(Context context) {
        this(context, null);
    }

    public CollectionActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionActionView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's XML layout params are dropped and replaced by
        // the WRAP_CONTENT params given to addView.
        View root = LayoutInflater.from(getContext()).inflate(
                CardStoreResources.Layout2.collection_action_view, null);
        likeView = root
                .findViewById(CardStoreResources.Ids.collection_action_view_icon);
        txtView = root
                .findViewById(CardStoreResources.Ids.collection_action_view_txt);
        addView(root, new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void refresh() {
        likeView.resetLike();
    }
}
