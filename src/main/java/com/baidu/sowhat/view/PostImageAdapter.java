/*
 * Lays out a post's album images in a RecyclerView. Cell sizes come from a width budget worked out
 * once: screen width minus both side margins and both paddings. A single image gets a large cell
 * shaped by its aspect ratio; a tall image is shown as a long image and flagged when it is taller
 * than the screen. Several images each get a square one third of the budget wide. Clicks report
 * the bind-time position to the listener, and images load through the shared visibility holder.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Constraints;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.view.VisibilityListenerHolder;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.AlbumImage;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

public class PostImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AlbumImage> items;
    /**
     * 4dp in pixels, counted once on each side of the grid.
     */
    private int padding;

    private int availableWidth;
    private OnItemClickListener listener;
    private VisibilityListenerHolder visibilityHolder;

    public PostImageAdapter(Context context) {
        padding = Utility.ThemeAttrHelper.dip2px(context, 4.0f);
        availableWidth = Utility.ThemeAttrHelper.getScreenWidth(context)
                - (int) context.getResources().getDimension(CardStoreResources.dimen.common_creator_lr_margin) * 2
                - padding * 2;
        this.context = context;
    }

    /**
     * Only affects items bound after this call; nothing is refreshed here.
     */
    public void shrinkWidth(int dx) {
        availableWidth -= dx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(CardStoreResources.layout.post_image_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder itemHolder = (ImageViewHolder) holder;
        AlbumImage item = items.get(position);
        ConstraintLayout.LayoutParams layoutParams
                = new Constraints.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // One grid column; for example, an available width of 1080 gives 360.
        int itemWidth = (availableWidth) / 3;

        // Reset on every bind because recycled holders may still show the tag from an earlier long
        // image.
        itemHolder.itemView.findViewById(CardStoreResources.id.long_tag).setVisibility(View.GONE);

        if (items.size() == 1) {
            //高大于宽时按长图样式展示
            if (item.height > item.width) {
                itemHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                //加一个padding,高度为两倍的item的宽度+一个padding
                layoutParams.height = 2 * itemWidth + padding;
                if (item.width != 0 && item.height != 0) {
                    //长图保持长宽比例，过窄时取容器宽度的一半
                    int containerWidth = availableWidth + 2 * padding;
                    // The width follows the aspect ratio at the fixed height. With itemWidth 360
                    // and padding 12 the height is 732; a 400x1000 image then gives about 292,
                    // which is under 360, so the width falls back to half the container (1104 / 2
                    // = 552).
                    int numer = (int) (layoutParams.height * item.width / item.height);
                    layoutParams.width = numer < itemWidth ? containerWidth / 2 : numer;
                    if (item.height > Utility.ThemeAttrHelper.getScreenHeight(context)) {
                        //图片高度超过屏幕高度时展示长图标志
                        itemHolder.itemView.findViewById(CardStoreResources.id.long_tag).setVisibility(View.VISIBLE);
                    }
                } else {
                    // When a dimension is zero, the width falls back to a fixed 9:11 ratio of the
                    // height.
                    layoutParams.width = layoutParams.height * 9 / 11;
                }

            } else {
                //非长图需要在宽高都初始化一次值，并且保持长宽比例
                layoutParams.width = 2 * itemWidth + padding;
                if (item.width != 0 && item.height != 0) {
                    // For example, a width of 732 and a 1000x500 image give a height of 366.
                    layoutParams.height = (int) (layoutParams.width * item.height / item.width);
                } else {
                    // A fixed 7:5 landscape shape is used when a dimension is zero.
                    layoutParams.height = layoutParams.width * 5 / 7;
                }
            }
        } else {
            // With more than one image, every cell is a square one column wide.
            layoutParams.width = ((availableWidth) / 3);
            layoutParams.height = layoutParams.width;
        }

        // The same params object goes on both the outline and the image, so the two always match
        // in size.
        itemHolder.itemView.findViewById(CardStoreResources.id.outline).setLayoutParams(layoutParams);
        itemHolder.image.setLayoutParams(layoutParams);
        itemHolder.image.setUrl(item.url, visibilityHolder);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // position is the value captured at bind time. A tap throws if no listener has
                // been set.
                listener.onItemClick(position);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until setItems has been given a list.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<AlbumImage> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setVisibilityListenerHolder(VisibilityListenerHolder holder) {
        visibilityHolder = holder;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (RoundImageView) itemView.findViewById(CardStoreResources.id.post_image_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
