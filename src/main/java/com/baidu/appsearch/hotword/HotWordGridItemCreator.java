/*
 * Binds one hot word chip. It shows the word's text, and shows the icon only when an icon URL is
 * present. On click it records a statistic, appends key, category and position to the word's f
 * tag, then opens the word. Words without jump info go through HotWordJumper.jumpBySource and
 * finish the current activity; words with jump info go straight to the page router.
 * HotWordListCreator creates one instance per word and calls setCategory before binding, because
 * the click handler reads category when the click happens.
 */
package com.baidu.appsearch.hotword;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 *
 * 特色词或热词的单项Creator
 *
 */
public class HotWordGridItemCreator extends BaseCardCreator {

    private TextView wordView;
    private ImageView iconView;
    private View itemView;
    private String category;

    @Override
    protected int layout() {
        return AppResources.Layout2.search_hot_word_grid_item;
    }

    @Override
    protected int type() {
        return 0;
    }

    @Override
    protected void onCreateView(View view) {
        // Kept as the click target, so the whole item, not just the text, opens the word.
        itemView = view;
        wordView = (TextView) view.findViewById(AppResources.Id.tv_hot_word);
        iconView = (ImageView) view.findViewById(AppResources.Id.iv_icon);
    }

    @Override
    public void onBindView(CommonItemInfo model, final int position) {
        // The same HotWordInfo is captured by the listener and changed on each click.
        final HotWordInfo data = (HotWordInfo) model.getItemData();
        final String word = data.getWord();
        try {
            wordView.setText(word);
            if (TextUtils.isEmpty(data.getIcon())) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().load(data.getIcon(), iconView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    HashMap<String, String> ueParams = new HashMap<String, String>();
                    ueParams.put("hotword", word);
                    ueParams.put("position", String.valueOf(position));
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20000203", ueParams);
                    // Each click appends again to the stored from value. Example: from "hotword",
                    // word "abc", category "Hot", position 2 gives
                    // "hotword@key+abc@cate+Hot@pos+2". A from value that already ends in "@" gets
                    // no extra separator. The f tag uses the position stored in the data, while
                    // the statistic uses the bind index.
                    if (data.getFrom().endsWith("@")) {
                        data.setFrom(data.getFrom() + "key+" + data.getWord() + "@cate+"
                                + category + "@pos+" + String.valueOf(data.getPosition()));
                    } else {
                        data.setFrom(data.getFrom() + "@key+" + data.getWord() + "@cate+"
                                + category + "@pos+" + String.valueOf(data.getPosition()));
                    }
                    // With no route, an empty word ends the click here and still closes the trace.
                    // Otherwise the search page opens and the hosting activity is finished.
                    if (data.getJumpInfo() == null) {
                        String text = data.getWord();
                        if (TextUtils.isEmpty(text)) {
                            XrayTraceInstrument.exitViewOnClick();
                            return;
                        }
                        HotWordJumper.jumpBySource(getContext(), data.getWord(), HotWordJumper.JumpSource.APP_BOX_TXT,
                                data.getFrom(), "", null);
                        getActivity().finish();
                    } else {
                        // The routed path leaves the current activity open.
                        CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), data.getJumpInfo());
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } catch (NullPointerException e) {
        }

    }

    public void setCategory(String category) {
        this.category = category;
    }
}
