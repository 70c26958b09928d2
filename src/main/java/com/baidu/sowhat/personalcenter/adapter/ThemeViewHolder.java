/*
 * Holds the icon, title and root view of a compact theme row, so ThemeAdapter can bind them
 * without repeated lookups.
 */
package com.baidu.sowhat.personalcenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.sumeru.sso.plus.R;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

    public RoundImageView icon;

    public TextView name;

    public View root;

    public ThemeViewHolder(View itemView) {
        super(itemView);
        icon = (RoundImageView) itemView.findViewById(R.id.themeicon);
        name = (TextView) itemView.findViewById(R.id.theme_name);
        // The root is kept so the adapter can attach the row's click handler.
        this.root = itemView;
    }

}
