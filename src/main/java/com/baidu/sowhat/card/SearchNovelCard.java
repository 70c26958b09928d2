/*
 * Reuses the novel card's binding and type id but inflates a search-result layout, and its divider
 * map registers only key -1 with DividerStyle.NONE.
 */
package com.baidu.sowhat.card;

import android.util.SparseArray;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.novel.NovelCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;

public class SearchNovelCard extends NovelCardCreator {

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.search_result_novel_list_item;
    }

    @Override
    protected int type() {
        // Delegates to the parent, so this card shares NovelCardCreator's type id.
        return super.type();
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> array = new SparseArray<>();
        array.append(-1, DividerStyle.NONE);
        return array;
    }
}
