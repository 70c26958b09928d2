/*
 * Shows a titled card of tappable icon entries laid out one row per page in a paged list, with a
 * page indicator only when the entries do not fit on one page. The card binds its group once,
 * computes side margins and inter-item spacing from the screen width, and pads the adapter to
 * whole pages. A per-entry corner tag is shown until the user clicks it and again once the entry's
 * interval in days has passed since that click. The clicked flag and click time are read from app
 * settings when the view is created, shared with the adapter's bind and click code, and written
 * back when they change. Impressions, clicks and, on first attach, the joined entry titles are
 * reported to the statistics processor.
 */
package com.baidu.appsearch.games.card2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.R;
import com.baidu.appsearch.games.card.EntranceGroup;
import com.baidu.appsearch.games.card.EntranceItem;
import com.baidu.appsearch.imageloaderframework.GlideImageView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.pagerecyclerview.PageIndicatorView;
import com.baidu.appsearch.ui.pagerecyclerview.PageRecyclerView;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;

public class TopEntranceCreator extends AbsCardstoreCardCreator {

    private TextView titleView;
    private PageRecyclerView entryList;
    private EntryAdapter adapter;
    private PageIndicatorView indicatorView;
    /**
     * Group kept for the statistic sent on first attach; it stays null until onBindView accepts a
     * group.
     */
    private EntranceGroup data;
    private int columns = 5; //单页下显示的图标数目

    /**
     * Whether the user has clicked a corner tag, loaded in onCreateView and updated by bind and
     * click handlers.
     */
    private boolean hasClickedTag;
    /**
     * Time in milliseconds of the last tag click, the start point for each entry's reappearance
     * interval.
     */
    private long lastShowTime;

    @Override
    protected int layout() {
        return R.layout.top_entrance_creator_layout;
    }

    @Override
    protected void onCreateView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.entrance_title);
        entryList = (PageRecyclerView) rootView.findViewById(R.id.top_entry);
        indicatorView = (PageIndicatorView) rootView.findViewById(R.id.indicator_view);
        entryList.setIndicator(indicatorView);
        adapter = new EntryAdapter();
        // Both values are read once per view creation, so later writes by other card instances are
        // only seen by newly created views.
        lastShowTime = CoreInterface.getFactory().getAppSettings(
                "settings_preference").getLong("top_last_time_recommend_show_tag",
                        0l);
        hasClickedTag = CoreInterface.getFactory().getAppSettings(
                "settings_preference").getBoolean("top_has_clicked_on_tag_", false);

    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        EntranceGroup entranceGroup = (EntranceGroup) itemInfo.getItemData();
        // Binding happens only once per creator: once the adapter holds a group, later binds are
        // ignored, which also keeps setupEntries from adding a second item decoration.
        if (entranceGroup == null || adapter.getData() != null) {
            return;
        }
        data = entranceGroup;
        int count = entranceGroup.entrances.size();
        setupEntries(entranceGroup);
        columns = entranceGroup.getColumnCount() * 1;

        // More entries than one row holds means several pages, so nested scrolling and the
        // indicator are enabled; for example 7 entries with 5 columns gives two pages.
        if (count > columns) {
            entryList.setNestedScrollingEnabled(true);
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            entryList.setNestedScrollingEnabled(false);
            indicatorView.setVisibility(View.GONE);
        }
        // The data is set before the adapter is attached so the first getItemCount call already
        // sees the padded count.
        adapter.setData(entranceGroup);
        entryList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        titleView.setText(entranceGroup.getTitle());
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        StringBuilder builder = new StringBuilder();
        if (data != null && data.entrances != null) {
            // Titles are joined with "+", so entries titled A and B give "A+B".
            for (EntranceItem article : data.entrances) {
                builder.append(article.title);
                builder.append("+");
            }
            // drop the trailing separator
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
        }
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "0117946", builder.toString());
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // A single divider style stored under the key -1.
        SparseArray<IDividerStyle> sparseArray = new SparseArray<IDividerStyle>();
        sparseArray.append(-1, DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return sparseArray;
    }

    private void setupEntries(EntranceGroup entranceGroup) {
        // Spacing fills the screen width left after both margins and all item widths, split across
        // the gaps between columns: with a 1080 px screen, 30 px margin, 5 columns and 150 px
        // items it is (1080 - 60 - 750) / 4 = 67 px (integer division).
        int screenWidth = Utility.ScreenUtility.getScreenWidth(getContext());

        int margin = getContext().getResources().getDimensionPixelOffset(R.dimen
                .top_entrance_page_margin);

        // With fewer than five entries the edge margin is doubled before the spacing is computed,
        // which pushes the row inward.
        if (entranceGroup.entrances.size() < 5) {
            margin += margin;
        }

        int spacing = (screenWidth - margin * 2 - entranceGroup.getColumnCount()
                * getContext().getResources().getDimensionPixelOffset(
                R.dimen.top_entrance_item_wh)) / (entranceGroup.getColumnCount() - 1);
        SpacingDecoration decoration = new SpacingDecoration(entranceGroup.entrances.size(), margin,
                spacing);
        entryList.addItemDecoration(decoration);
        entryList.setPageMargin(spacing);
        // One row per page, with as many columns as the group specifies.
        entryList.setGridSize(1, entranceGroup.getColumnCount());
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 7;
    }

    @Override
    protected int type() {
        return 9001;
    }

    /**
     * Adapter whose item count is rounded up to whole pages; the padding positions are bound as
     * hidden views.
     */
    private class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private EntranceGroup data;

        EntryAdapter() {
            this(null);
        }

        EntryAdapter(EntranceGroup data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.top_entrance_item_layout, parent, false);
            return new EntryHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                int rowPosition) {
            if (this.data == null) {
                return;
            }
            final EntryHolder entry = (EntryHolder) viewHolder;
            // Padding positions past the real entries are hidden rather than left empty.
            if (rowPosition >= this.data.entrances.size()) {
                entry.root.setVisibility(View.GONE);
                return;
            }
            final EntranceItem item = this.data.entrances.get(rowPosition);
            // Entries without a title are hidden too; the visibility is set back to VISIBLE
            // otherwise because holders are reused.
            if (TextUtils.isEmpty(item.title)) {
                entry.root.setVisibility(View.GONE);
                return;
            } else {
                entry.root.setVisibility(View.VISIBLE);
            }
            entry.title.setText(item.title);
            entry.icon.setPlaceholder(R.drawable.top_entrance_icon_default)
                    .load(item.iconUrl);

            if (item.cornerSwitch) {
                // 日志点击后，不再显示"新"标签
                if (!hasClickedTag || lastShowTime + item.cornerTimeInterval * 1000L * 3600 * 24
                        <= System.currentTimeMillis()) {
                    entry.newFeatureTag.setVisibility(View.VISIBLE);
                    entry.newFeatureTag.setPlaceholder(R.drawable.tempicon).load(item.cornerIcon);
                    // 新维度显示时，重新置
                    hasClickedTag = false;
                    // The same key is read in onCreateView, so this write feeds the next view's
                    // read.
                    CoreInterface.getFactory().getAppSettings("settings_preference")
                            .putBoolean("top_has_clicked_on_tag_", hasClickedTag);
                }
            } else {
                // Tags are hidden explicitly when the switch is off, because a reused holder may
                // still show one.
                entry.newFeatureTag.setVisibility(View.GONE);
            }

            entry.iconLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clicking the icon area also fires the title's click handler before routing.
                    entry.title.performClick();
                    if (item.linkInfo == null) {
                        return;
                    }
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(),
                            item.linkInfo);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("f", item.linkInfo.getFParam());
                    map.put("title", item.title);
                    CoreInterface.getFactory().getUEStatisticProcesser().
                            addValueJsonUEStatisticCache("20040104", map);
                    // Only the first tag click is recorded; it hides the tag and stores both the
                    // flag and the current time, which starts the interval checked when entries
                    // are bound.
                    if (!hasClickedTag && item.cornerSwitch) {
                        hasClickedTag = true;
                        entry.newFeatureTag.setVisibility(View.GONE);
                        CoreInterface.getFactory().getAppSettings(
                                "settings_preference").putBoolean("top_has_clicked_on_tag_",
                                hasClickedTag);
                        CoreInterface.getFactory().getAppSettings(
                                "settings_preference").putLong(
                                        "top_last_time_recommend_show_tag", System.
                                                currentTimeMillis());
                    }
                }
            });

            // An impression statistic is recorded on every bind, so scrolling back to an entry
            // records it again; "f" is sent only when the entry has link info.
            HashMap<String, String> map = new HashMap<String, String>();
            if (item.linkInfo != null) {
                map.put("f", item.linkInfo.getFParam());
            }
            map.put("title", item.title);
            CoreInterface.getFactory().getUEStatisticProcesser().
                    addValueJsonUEStatisticCache("20040103", map);
        }

        @Override
        public int getItemCount() {
            if (this.data != null && this.data.entrances != null) {
                // Pads to a multiple of the column count: 7 entries in 5 columns leaves remainder
                // 2, giving 7 + 5 - 2 = 10 items.
                int remainder = data.entrances.size() % data.getColumnCount();
                if (remainder == 0) {
                    return this.data.entrances.size();
                } else {
                    return this.data.entrances.size() + data.getColumnCount() - remainder;
                }
            } else {
                return 0;
            }
        }

        public EntranceGroup getData() {
            return data;
        }

        public void setData(EntranceGroup data) {
            this.data = data;
        }
    }

    /**
     * Holds the views of one entry; root is the whole item view, whose visibility marks padding
     * and untitled entries.
     */
    private class EntryHolder extends RecyclerView.ViewHolder {

        public GlideImageView icon;
        public TextView title;
        private GlideImageView newFeatureTag;
        private View root;
        private View iconLayout;

        EntryHolder(View itemView) {
            super(itemView);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            icon = (GlideImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            this.newFeatureTag = (GlideImageView) itemView.findViewById(R.id.new_feature_tag);
            this.root = itemView;
        }
    }

    /**
     * Gives the first item the edge margin on its left and the item at count - 1 the edge margin
     * on its right; every other side gets half the gap, so two neighbours are separated by a full
     * gap.
     */
    private final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int count;
        private int edgeMargin;
        private int gap;

        private SpacingDecoration(int count, int edgeMargin, int gap) {
            this.count = count;
            this.edgeMargin = edgeMargin;
            this.gap = gap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = edgeMargin;
            } else {
                outRect.left = gap / 2;
            }

            // count is the number of real entries, not the padded adapter count.
            if (parent.getChildLayoutPosition(view) == count - 1) {
                outRect.right = edgeMargin;
            } else {
                outRect.right = gap / 2;
            }
        }
    }

}
