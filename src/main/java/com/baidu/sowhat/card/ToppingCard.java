/*
 * Lists the posts of a MixedFeed as stacked rows in a LinearLayout. Each bind clears the container
 * and inflates one row per PostItem, wiring a click that routes to the post's link and logs its
 * comment id. The ids are also joined with "-" and logged as one event. shouldReport is set on the
 * first attach and cleared by the next bind that reports, so that event is sent once per card.
 */
package com.baidu.sowhat.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.MixedFeed;
import com.baidu.sowhat.community.PostItem;

import java.util.HashMap;

public class ToppingCard extends AbsCardstoreCardCreator {

    private LayoutInflater inflater;
    private LinearLayout container;
    private MixedFeed itemData;
    /**
     * Set in onFirstViewAttachedToWindow and cleared in onBindView after reporting, so only one
     * bind after the first attach logs the id list.
     */
    private boolean shouldReport;

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 18007;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.card_group_detail_topping;
    }

    @Override
    protected void onCreateView(View view) {
        container = (LinearLayout) view;
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        shouldReport = true;
    }

    @Override
    public void onBindView(CommonItemInfo iteminfo, int position) {
        itemData = (MixedFeed) iteminfo.getItemData();
        // Reused cards keep the rows from their last binding, so they are cleared before rows are
        // rebuilt.
        container.removeAllViews();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < itemData.items.size(); i++) {
            final PostItem item = itemData.items.get(i);
            // Inflated without a parent; the layout params are supplied at addView instead.
            View postItem = inflater.inflate(CardStoreResources.Layout2.item_group_detail_topping,
                    null);
            TextView title = (TextView) postItem.findViewById(CardStoreResources.Ids.tv_title);
            title.setText(item.getContent().getDetail());
            postItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), item.getLinkInfo());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("postId", item.getContent().getCommentId());
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20090206", map);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets a 13dp top margin and each later row 15dp, converted to pixels.
            if (i == 0) {
                params.topMargin = Utility.ThemeAttrHelper.dip2px(getContext(), 13.0f);
            } else {
                params.topMargin = Utility.ThemeAttrHelper.dip2px(getContext(), 15.0f);
            }
            container.addView(postItem, params);
            builder.append(item.getContent().getCommentId());
            // Adds a dash after every id except the last: ids a, b, c give "a-b-c". An empty list
            // gives "".
            if (i != itemData.items.size() - 1) {
                builder.append("-");
            }
        }
        // Reports only when the flag is set, then clears it so later rebinds do not log the list
        // again.
        if (shouldReport){
            shouldReport = false;
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("topPostIds", builder.toString());
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20090205", hashMap);
        }
    }
}
