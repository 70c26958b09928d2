/*
 * Holds the views of the detailed one-theme row so ThemeAdapter can fill the icon, title, focus
 * and post counts and description. Each view is looked up once, when the holder is built.
 */
package com.baidu.sowhat.personalcenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.sumeru.sso.plus.R;

public class SingleThemeViewHolder extends RecyclerView.ViewHolder {

    public RoundImageView icon;

    public TextView name;

    public TextView forkCount;

    public TextView postCount;

    public TextView action;

    public TextView detail;

    public View root;

    public SingleThemeViewHolder(View itemView) {
        super(itemView);
        icon = (RoundImageView) itemView.findViewById(R.id.themeicon);
        name = (TextView) itemView.findViewById(R.id.theme_name);
        forkCount = (TextView) itemView.findViewById(R.id.theme_fork_count);
        postCount = (TextView) itemView.findViewById(R.id.theme_post_count);
        action = (TextView) itemView.findViewById(R.id.group_action);
        detail = (TextView) itemView.findViewById(R.id.theme_detail);
        // The whole row is kept so the adapter can attach the click handler to it.
        this.root = itemView;
    }

}
