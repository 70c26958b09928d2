/*
 * Holds a recycler row's root view and its look-more text view, looked up once by id when the
 * holder is created, so binding code can reach them directly.
 */
package com.baidu.sowhat.personalcenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.sumeru.sso.plus.ResourceIds;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView lookMoreView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        lookMoreView = itemView.findViewById(ResourceIds.ViewIds.lookmore);
    }
}
