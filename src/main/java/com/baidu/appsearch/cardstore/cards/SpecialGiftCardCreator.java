/*
 * Shows up to five slots, each an icon with a name, from an ImageTextList. onCreateView maps slot
 * indexes 0 to 4 onto the layout containers item1 to item5 and caches each slot's image and name
 * view. onBindView fills the slots in list order, makes them visible, and hides the slots left
 * over.
 */
package com.baidu.appsearch.cardstore.cards;

import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.ImageTextList;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;

public class SpecialGiftCardCreator extends AbsCardstoreCardCreator {

    /**
     * Both arrays have five entries, matching the five container ids, and index j in each holds
     * slot j.
     */
    private RoundImageView[] iconViews = new RoundImageView[5];
    private TextView[] nameViews = new TextView[5];
    private ImageTextList itemData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.game_subscribe_special_gift_layout;
    }

    @Override
    protected void onCreateView(View view) {
        for (int i = 0; i < 5; i++) {
            View itemView = null;
            // The switch picks the container id for slot i. If a container is not found, that
            // slot's array entries stay null.
            switch (i) {
                case 0:
                    itemView = view.findViewById(CardStoreResources.Ids.item1);
                    break;
                case 1:
                    itemView = view.findViewById(CardStoreResources.Ids.item2);
                    break;
                case 2:
                    itemView = view.findViewById(CardStoreResources.Ids.item3);
                    break;
                case 3:
                    itemView = view.findViewById(CardStoreResources.Ids.item4);
                    break;
                case 4:
                    itemView = view.findViewById(CardStoreResources.Ids.item5);
                    break;
                default:
                    break;
            }
            if (itemView != null) {
                iconViews[i] = (RoundImageView) itemView.findViewById(CardStoreResources.Ids.img);
                nameViews[i] = (TextView) itemView.findViewById(CardStoreResources.Ids.name);
            }
        }
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int i) {
        itemData = (ImageTextList) commonItemInfo.getItemData();
        for (int j = 0; j < itemData.items.size(); j++) {
            // loadImage receives the tempicon resource, the item's image URL and this creator, in
            // that order.
            iconViews[j].loadImage(CardStoreResources.DividerResources.tempicon,
                    itemData.items.get(j).imageUrl, this);
            nameViews[j].setText(itemData.items.get(j).title);
            iconViews[j].setVisibility(View.VISIBLE);
            nameViews[j].setVisibility(View.VISIBLE);
        }
        // hide the unused slots
        if (itemData.items.size() < 5) {
            // For example, with three items slots 3 and 4 are set to INVISIBLE, which keeps their
            // space so the filled slots do not shift.
            for (int j = itemData.items.size(); j < 5; j++) {
                iconViews[j].setVisibility(View.INVISIBLE);
                nameViews[j].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int type() {
        return 5086;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

}
