/*
 * Renders an article from a JSON array of typed blocks into one TextView. "text" blocks become
 * HTML, "image" blocks become remote image spans scaled to the content width, and "segment" blocks
 * become fixed-height spacer spans; other types are ignored. Image and spacer blocks append
 * placeholder text that is then covered by a span. After a build, the bound item is stored as a
 * tag on the text view, so rebinding an equal item skips the rebuild. The card asks for no divider
 * toward the next card.
 */
package com.baidu.sowhat.card;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.item.ArticleItemData;
import com.baidu.sowhat.view.span.RemoteImageSpan;
import com.baidu.sowhat.view.span.SegmentSpan;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特殊类型的文本卡拉
 */
public class SpecialSchemaArticleCreator extends AbsCardstoreCardCreator {

    private TextView contentView;
    private ArticleItemData item;

    @Override
    protected int type() {
        return 16015;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.specail_schema_article_card_layout;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected void onCreateView(final View view) {
        contentView = (TextView) view.findViewById(CardStoreResources.Ids.text_content_view);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, final int position) {
        item = (ArticleItemData) commonItemInfo.getItemData();
        // Null item data returns early, leaving whatever the view showed before.
        if (item == null) {
            return;
        }
        // The tag holds the item of the last finished build. An equal item returns at once, so the
        // spans and their remote images are not recreated.
        Object boundItem = contentView.getTag(CardStoreResources.Ids.text_content_view);
        if (item.equals(boundItem)) {
            return;
        }
        // The width is the screen width minus the left and right margins minus 10 px. For example,
        // a 1080 px screen with 36 px margins gives 1080 - 72 - 10 = 998.
        int maxSupportWidth = DensityUtils2.getScreenWidth(getContext())
                - getContext().getResources().getDimensionPixelOffset(CardStoreResources
                .Dimen.common_creator_lr_margin) * 2 - 10;
        // Spacer height is 27 dp in pixels, for example 81 px at density 3.
        int segmentHeightPx = DensityUtils2.dip2px(getContext(), 27);
        // A single parsed line break reused as the separator between blocks.
        Spanned splitSpanned = Html.fromHtml("<br>");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        JSONArray jsonArray = item.getItems();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                String type = json.optString("type");
                // No separator follows the final block, so the text does not end with empty space.
                boolean lastElement = i == jsonArray.length() - 1;
                switch (type) {
                    case "text":
                        String text = json.optString("data");
                        // Text that is empty or holds only tags, such as "<p></p>", is skipped
                        // together with its separator.
                        if (countVisibleChars(text) > 0) {
                            ssb.append(Html.fromHtml(text));
                            if (!lastElement) {
                                ssb.append(splitSpanned);
                            }
                        }
                        break;
                    case "image": {
                        JSONObject data = json.optJSONObject("data");
                        JSONObject original = data != null ? data.optJSONObject("original") : null;
                        // An image without its width cannot be scaled to the line and is skipped.
                        if (original != null && original.optInt("width") > 0) {
                            int segmentStart = ssb.length();
                            // Each image is preceded by a spacer: the placeholder text is covered
                            // by a SegmentSpan that has the spacer height.
                            ssb.append("SEGMENT");
                            ssb.setSpan(new SegmentSpan(1, segmentHeightPx), segmentStart,
                                    ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            int originWidth = original.optInt("width");
                            int originHeight = original.optInt("height");
                            // The height keeps the original aspect ratio, using integer division.
                            // For example, a 600x400 image at width 998 gives 998 * 400 / 600 =
                            // 665.
                            int imageHeight = maxSupportWidth * originHeight /
                                    originWidth;
                            int spanStart = ssb.length();
                            ssb.append("IMG");
                            ssb.setSpan(new RemoteImageSpan(contentView,
                                            original
                                                    .optString("src"), maxSupportWidth, imageHeight),
                                    spanStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // An image that is not last is followed by another spacer and a line
                            // break.
                            if (!lastElement) {
                                int segmentStart2 = ssb.length();
                                ssb.append("SEGMENT");
                                ssb.setSpan(new SegmentSpan(1, segmentHeightPx), segmentStart2,
                                        ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ssb.append(splitSpanned);
                            }
                        }
                        break;
                    }
                    case "segment":
                        // A spacer as the final block is dropped, so nothing trails after the
                        // content.
                        if (!lastElement) {
                            int segmentStart = ssb.length();
                            ssb.append("SEGMENT");
                            ssb.setSpan(new SegmentSpan(1, segmentHeightPx), segmentStart,
                                    ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        contentView.setText(ssb);
        // The tag is set only after setText, so it always marks a completed build.
        contentView.setTag(CardStoreResources.Ids.text_content_view, item);
    }

    /**
     * Counts characters outside <...> tags, so "<b>hi</b>" counts 2. An unclosed '<' hides the
     * rest of the string. Entities such as &amp; count every character.
     */
    private int countVisibleChars(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        boolean isTag = false;
        int count = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (isTag) {
                if ('>' == c) {
                    isTag = false;
                }
                continue;
            }
            if ('<' == c) {
                isTag = true;
                continue;
            }
            count++;
        }
        return count;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // The array has a single entry, keyed -1, that maps to DividerStyle.NONE.
        SparseArray<IDividerStyle> arr = new SparseArray<>();
        arr.append(-1, DividerStyle.NONE);
        return arr;
    }
}
