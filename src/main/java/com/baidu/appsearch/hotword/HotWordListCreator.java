/*
 * Binds one category card. It sets the title, clears the flow layout and applies the line limit.
 * Then, for each word, it builds and binds a HotWordGridItemCreator, passing its own activity,
 * context and the category title, and adds the view to the layout. It also records a statistic the
 * first time its view is attached to the window.
 */
package com.baidu.appsearch.hotword;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.view.SAutoFlowLayout;

import java.util.List;

/**
 *
 * 特色词或热词的列表Creator
 *
 */
public class HotWordListCreator extends BaseCardCreator {

    private TextView categoryView;
    private SAutoFlowLayout hotWordLayout;

    @Override
    protected int layout() {
        return AppResources.Layout2.search_hot_word_list_item;
    }

    @Override
    protected int type() {
        return 0;
    }

    @Override
    protected void onCreateView(View view) {
        categoryView = (TextView) view.findViewById(AppResources.Id.category);
        hotWordLayout = (SAutoFlowLayout) view.findViewById(AppResources.Id.gridview_hot);
    }

    @Override
    public void onBindView(CommonItemInfo itemData, int index) {

        // hotWords is read without a null check, so the data must carry a non-null list;
        // HotWordData.fromJson leaves it null when the array is empty.
        final HotWordData hotWordData = (HotWordData)itemData.getItemData();
        this.categoryView.setText(hotWordData.title);

        // 重新绑定前清除已添加的热词view
        this.hotWordLayout.removeAllViews();

        hotWordLayout.setMaxLines(maxLinesOf(hotWordData));

        List<HotWordInfo> hotWords = hotWordData.hotWords;
        int size = hotWords.size();
        for (int i = 0; i < size; i++) {
            HotWordInfo hotWord = hotWords.get(i);
            // Writes the index into the shared HotWordInfo. The item creator later puts it into
            // the f tag on click.
            hotWord.setPosition(i);
            HotWordGridItemCreator creator = new HotWordGridItemCreator();
            creator.setActivity(getActivity());
            creator.setContext(getContext());
            creator.setCategory(hotWordData.title);
            // Item views are created fresh on every bind, not recycled.
            View view = creator.createView(getContext(), LayoutInflater.from(getContext()), null, null, null);
            CommonItemInfo itemInfo = new CommonItemInfo();
            itemInfo.setItemData(hotWord);
            creator.onBindView(itemInfo, i);
            hotWordLayout.addView(view);
        }
    }

    /**
     * 热词列表的最大行数
     */
    private int maxLinesOf(final HotWordData hotWordData) {
        // Always 3 for data built by HotWordData.fromJson.
        return hotWordData.maxLines;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("20000208");
    }
}
