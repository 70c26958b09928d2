/*
 * Backs one grid of subscribable entries. It holds a mutable list of SubscribeItem objects and
 * renders each one as an icon, a title and one of two state layouts. Callers can append an item,
 * restamp the state of the last one, or drop one when a grid animation ends. The list passed to
 * setItems is kept as it is, so later adds and removals change the caller's list too.
 */
package com.baidu.appsearch.games.gamecategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.games.GameResources;
import com.baidu.appsearch.games.card.SubscribeInfo;
import com.baidu.appsearch.games.ui.AnimEndListener;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类和游戏订阅Grid的Adapter
 * 
 */
public class CategorySubscribeAdapter extends BaseAdapter implements AnimEndListener {
    /**
     * Starts empty, so getCount is 0 before any data arrives. setItems replaces this reference
     * rather than copying the list.
     */
    private List<SubscribeInfo.SubscribeItem> items = new ArrayList<SubscribeInfo.SubscribeItem>();

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * 设置Adapter中条目的list，以显示在Grid中
     * 
     * @param items list的记录
     */
    public void setItems(List<SubscribeInfo.SubscribeItem> items) {
        // A null list keeps the current items, but the grid is still told to refresh.
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public List<SubscribeInfo.SubscribeItem> getItems() {
        return items;
    }

    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SubscribeInfo.SubscribeItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    GameResources.layout.game_category_subscribe_item, parent, false);
            holder.icon = (ImageView)view.findViewById(GameResources.id.image);
            holder.title = (TextView)view.findViewById(GameResources.id.title);
            holder.name = (TextView)view.findViewById(GameResources.id.name);
            holder.subscribeLayout = view.findViewById(GameResources.id.subscribe_layout);
            holder.unsubscribeLayout = view.findViewById(GameResources.id.unsubscribe_layout);
            convertView = view;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Resets any visibility or animation left on a recycled cell before it is bound to a new
        // item.
        convertView.setVisibility(View.VISIBLE);
        convertView.clearAnimation();

        SubscribeInfo.SubscribeItem item = getItemAt(position);
        // State 1 shows the subscribe layout and state 2 shows the unsubscribe layout. Any other
        // value, such as the 3 given to a card that is still moving, leaves both layouts invisible
        // while keeping their space.
        if(item.state == 1) {
            holder.subscribeLayout.setVisibility(View.VISIBLE);
            holder.unsubscribeLayout.setVisibility(View.GONE);
        }else if(item.state == 2){
            holder.subscribeLayout.setVisibility(View.GONE);
            holder.unsubscribeLayout.setVisibility(View.VISIBLE);
        }else{
            holder.subscribeLayout.setVisibility(View.INVISIBLE);
            holder.unsubscribeLayout.setVisibility(View.INVISIBLE);
        }

        imageLoader.load(item.imageUrl, holder.icon);
        holder.title.setText(item.title);
        holder.name.setText(item.title);
        return convertView;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView name;
        View subscribeLayout;
        View unsubscribeLayout;
    }

    public void markLastState(int state){
        // Restamps the newest entry, which is where addItem put the moved card. With an empty list
        // the index is -1 and List.get throws.
        items.get(items.size()-1).state=state;
    }

    public void addItem(SubscribeInfo.SubscribeItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void onItemAnimEnd(int position) {
        // Drops the entry at position once its animation end is reported. A moved card therefore
        // leaves the source list only after the visual move, and later positions shift down by
        // one.
        items.remove(position);
        notifyDataSetChanged();
    }
}
