/*
 * Drives a city picker list whose rows are grouped by the first letter of each city's pinyin.
 * setData takes the city items and may prepend one synthetic row for hot cities. It then splits
 * the final list into runs of equal initial and passes the run titles and run lengths to an
 * ArraySectionIndexer. That indexer answers every SectionIndexer query, and those answers decide
 * both the inline section titles in getView and the pinned header state. Tapping a hot-city button
 * or a city name stores that name under "city_current" in the default app settings and calls
 * CitySortActivity.sendCloseBroadcast.
 */
package com.baidu.appsearch.o2o;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.ArraySectionIndexer;
import com.baidu.appsearch.lib.ui.PinnedHeaderListView;
import com.baidu.appsearch.lib.ui.PinnedHeaderListView.PinnedHeaderAdapter;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One object serves as list adapter, scroll listener, section indexer and pinned-header adapter;
 * onScroll only moves the header when this instance receives scroll events from a
 * PinnedHeaderListView.
 */
@Instrumented
public class CityListAdapter extends BaseAdapter implements OnScrollListener, SectionIndexer, PinnedHeaderAdapter {
    
    /**
     * Stays null until setData runs; every section query checks it first and falls back to a
     * no-section answer.
     */
    private SectionIndexer sectionIndexer;

    /**
     * Row model whose pinyin is derived when the name is set and later decides which letter
     * section the city belongs to.
     */
    public static class CityItem {
        private String name;
        private String pinyin;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
            // An empty or null name leaves pinyin untouched, which is null on a fresh item.
            if (!TextUtils.isEmpty(name)) {                
                // Names listed in cityPinyin take the mapped spelling instead of the converter's
                // output.
                if (cityPinyin.containsKey(name)) {
                    pinyin = cityPinyin.get(name);
                } else {
                    pinyin = CoreInterface.getFactory().getCommonTools().toPinyin(name);
                }
            }
        }

        public String getPinyin() {
            return pinyin;
        }

    }


    /**
     * Holds the caller's list itself, so the hot-city row that setData inserts also appears in the
     * caller's list; null until setData, so getCount and getView need setData first.
     */
    private ArrayList<CityItem> cities = null;

    /**
     * Only replaced by a non-empty list, so a later setData with null or empty hot cities keeps
     * the earlier ones and still adds the hot row.
     */
    private ArrayList<String> hotCities = null;
    
    private Context context = null;

    /**
     * Number of initial-letter runs, used to size sectionTitles and sectionCounts.
     */
    private int sectionCount = 0;
    
    /**
     * Parallel to sectionCounts: entry i is the title of the i-th run and sectionCounts[i] its
     * number of rows.
     */
    private String[] sectionTitles;
    
    private int[] sectionCounts;
    
    private boolean showSections = false;
    
    public CityListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        XrayTraceInstrument.enterAbsListViewOnScrollStateChanged(this, view, scrollState);
        XrayTraceInstrument.exitAbsListViewOnScrollStateChanged();
    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        XrayTraceInstrument.enterAbsListViewOnScroll(this, view, firstVisibleItem, visibleItemCount, totalItemCount);
        if(view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
        XrayTraceInstrument.exitAbsListViewOnScroll();
    }

    /**
     * Before setData this returns a one-element placeholder array instead of null.
     */
    @Override
    public Object[] getSections() {
        if (sectionIndexer == null) {
            return new String[] { "" };
        } else {
            return sectionIndexer.getSections();
        }
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionIndexer == null) {
            return -1;
        }
        return sectionIndexer.getSectionForPosition(position);
    }

    /**
     * Returns 0 when no header should show, 2 when position is the last row of its section so the
     * next title pushes the header up, otherwise 1. With counts [2,1,2], position 1 lies in
     * section 0, section 1 starts at 2 and 1 equals 2-1, giving 2; position 0 gives 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (!showSections) {
            return 0;
        }
        
        if (sectionIndexer == null) {
            return 0;
        }

        if (position < 0) {
            return 0;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        int section = getSectionForPosition(position);

        // When the indexer reports -1 for the next section, the state stays 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView headerTitleText = (TextView)header.findViewById(AppResources.Id.header_text);
        // Section 0 is always titled with the hot-section string here, whether or not hot cities
        // exist; getView also checks hotCities.
        int section = getSectionForPosition(position);
        // Set the text in the header view so we know what section we're
        // looking at.
        if (section >=0 && section < sectionIndexer.getSections().length){
            String title = (String)sectionIndexer.getSections()[section];
            if(section == 0) {
                title = context.getResources().getString(AppResources.String.city_hot_section);
            }
            // Set the header title.
            headerTitleText.setText(title);
        }
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        if (cities.size() > 0) {
            return cities.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Views are inflated only when no recycled view is offered; the holder caches the child
        // lookups through the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(AppResources.Layout2.city_group, null);
            holder.titleText = (TextView) view.findViewById(AppResources.Id.title);
            holder.titleContainer = (LinearLayout)view.findViewById(AppResources.Id.title_contanier);
            holder.catalogText = (TextView) view.findViewById(AppResources.Id.catalog);
            holder.catalogContainer = (LinearLayout)view.findViewById(AppResources.Id.catalog_contanier);
            holder.hotCityContainer = (LinearLayout)view.findViewById(AppResources.Id.hotcity);
            view.setTag(holder);
            

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if(showSections) {
            // Section titles are picked from sectionTitles; an index below 0 falls back to the
            // first title and one past the end to the last.
            int section = getSectionForPosition(position);
            if (sectionTitles != null) {
                if (section >=0 && section < sectionTitles.length){
                    if (section == 0  && hotCities != null) {
                        holder.titleText.setText(context.getResources().getString(AppResources.String.city_hot_section));
                    } else {
                        holder.titleText.setText(sectionTitles[section]);
                    }
                } else if(section < 0) {
                    holder.titleText.setText(sectionTitles[0]);
                } else if(section >= sectionTitles.length) {
                    holder.titleText.setText(sectionTitles[sectionTitles.length - 1]);
                }
            }
            
            // The title bar shows only on the first row of a section; the hot section hides the
            // lower divider and uses its own height.
            if(position == getPositionForSection(section)) {
                holder.titleContainer.setVisibility(View.VISIBLE);
                if(section == 0 && hotCities != null) {
                    // Hot city section
                    holder.titleContainer.findViewById(AppResources.Id.appitem_divider_lower).setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParam = (LayoutParams) holder.titleText.getLayoutParams();
                    layoutParam.height = view.getContext().getResources().getDimensionPixelSize(
                            AppResources.Dimen.city_hot_section_height);
                } else {
                    holder.titleContainer.findViewById(AppResources.Id.appitem_divider_lower).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParam = (LayoutParams) holder.titleText.getLayoutParams();
                    layoutParam.height = view.getContext().getResources().getDimensionPixelSize(
                            AppResources.Dimen.city_section_height);

                }
            } else {
                holder.titleContainer.setVisibility(View.GONE);
            }
        } else {
            holder.titleContainer.setVisibility(View.GONE);
        }

        if (position == 0 && hotCities != null) {
            // Add hot city buttons
            if (holder.hotCityContainer.getChildCount() == 0) {
                int count = hotCities.size()/3;                
                int i = 0;
                for(int j = 0; j < count; j++) {
                    LinearLayout linerLayout = new LinearLayout(context);
                    linerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    for (int k = 0; k < 3; k++) {
                        linerLayout.addView(createHotCityButton(hotCities.get(i)));
                        i++;
                    }
                    holder.hotCityContainer.addView(linerLayout);
                }
            }
            holder.hotCityContainer.setVisibility(View.VISIBLE);
            holder.catalogContainer.setVisibility(View.GONE);
        } else {
            // A recycled view that once served row 0 keeps its hot buttons, but they stay hidden
            // here.
            holder.hotCityContainer.setVisibility(View.GONE);
            holder.catalogContainer.setVisibility(View.VISIBLE);
        }
        
        // With hot cities, row 0 is the synthetic item, so only later rows get a name and a
        // listener; without them every row does.
        if (hotCities != null && position > 0) {
            holder.catalogText.setText(cities.get(position).getName());
            holder.catalogText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (v instanceof TextView) {
                        // The stored city comes from the tapped view's current text, not from the
                        // CityItem.
                        final String city = ((TextView) v).getText().toString();
                        CoreInterface.getFactory().getDefaultAppSettings().putString("city_current", city, true);
                        CitySortActivity.sendCloseBroadcast();
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else if (hotCities == null) {
            holder.catalogText.setText(cities.get(position).getName());
            holder.catalogText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (v instanceof TextView) {
                        final String city = (String) ((TextView) v).getText();
                        CoreInterface.getFactory().getDefaultAppSettings().putString("city_current", city, true);
                        CitySortActivity.sendCloseBroadcast();
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
        
        return view;
    }

    /**
     * Zero width with weight 1 makes the three buttons in a row split its width equally.
     */
    private Button createHotCityButton(final String hotCity) {
        Button htb = new Button(context);
        htb.setTextColor(context.getResources().getColor(AppResources.Color2.common_text));
        htb.setIncludeFontPadding(false);
        htb.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(AppResources.Dimen.city_hot_text_size));
        LayoutParams layoutParams = new LayoutParams(
                0, context.getResources().getDimensionPixelSize(AppResources.Dimen.city_hot_text_height), 1.0f);
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(AppResources.Dimen.city_hot_text_margin_left);
        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(AppResources.Dimen.city_hot_text_margin_bottom);
        layoutParams.topMargin = 0;
        htb.setLayoutParams(layoutParams);
        htb.setGravity(Gravity.CENTER);
        htb.setBackgroundDrawable(context.getResources().getDrawable(AppResources.Drawable2.city_hot_btn_selector));
        htb.setText(hotCity);
        
        htb.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The captured hot-city string is saved as is, the same key the name rows write.
                CoreInterface.getFactory().getDefaultAppSettings().putString("city_current", hotCity, true);
                CitySortActivity.sendCloseBroadcast();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        
        return htb;
    }
    
    /**
     * Caches the row's child views so rebinding skips findViewById.
     */
    private final class ViewHolder {
        TextView titleText;
        TextView catalogText;
        LinearLayout titleContainer;
        LinearLayout catalogContainer;
        LinearLayout hotCityContainer;
    }
    
    /**
     * The order matters: the hot row must be in cities before counting, because both passes walk
     * the final list, and the indexer must be rebuilt before notifyDataSetChanged so the redraw
     * sees the new sections.
     */
    public void setData(ArrayList<CityItem> cities, ArrayList<String> hotCities, boolean show) {
        this.cities = cities;
        
        if (hotCities != null && hotCities.size() > 0) {
            this.hotCities = hotCities;
        }
        
        if (this.hotCities != null) {
            CityItem cityItem = new CityItem();
            // The synthetic item's pinyin comes from converting "#" plus the list's text; being
            // first in the list, it always opens section 0.
            cityItem.setName("#"+this.hotCities.toString());
            this.cities.add(0, cityItem);
        }
        showSections = show;        
        computeSectionCounts();
        sectionIndexer = new ArraySectionIndexer(sectionTitles, sectionCounts);
        notifyDataSetChanged();
    }
    
    // Counts the distinct first letters of the cities' pinyin.
    private void computeSectionCounts() {

        // Runs are counted, not distinct letters: initials A, B, A give 3, so the input should
        // already be ordered by pinyin for one section per letter.
        sectionCount = 0;
        int nSize = cities.size();
        String curFirstPinyin = null;

        for (int i = 0; i < nSize; i++) {
            String currentPinyin = cities.get(i).getPinyin();
            // Items with empty pinyin are skipped here and neither start nor break a run.
            if (currentPinyin.length() > 0) {
                String firstPinyin = currentPinyin.substring(0, 1).toUpperCase();
                if (!TextUtils.equals(curFirstPinyin, firstPinyin)) {
                    curFirstPinyin = firstPinyin;
                    sectionCount++;
                }
            }
        }
        // buildSectionIndex sizes its arrays from the sectionCount just computed, so it must run
        // after this loop.
        buildSectionIndex();
    }
    
    // Fills the section titles and the number of cities in each section.
    private void buildSectionIndex() {
        sectionTitles = new String[sectionCount];
        sectionCounts = new int[sectionCount];

        // A title written into entry 0 here is replaced when the loop records the first run, since
        // item 0 always differs from the null start value.
        if (hotCities != null) {
            sectionTitles[0] = context.getResources().getString(AppResources.String.city_hot_section_index);
        }

        int sections = 0;
        int counts = 0;
        String curFirstPinyin = null;

        int nSize = cities.size();

        // Worked example for initials A, A, B, C, C: i=0 opens A with counts set to 1; at i=2, B
        // sets sectionCounts[0]=3-1=2; at i=3, C sets sectionCounts[1]=1; at i=4, the last item,
        // sectionCounts[2]=1+1=2, giving [2,1,2].
        for (int i = 0; i < nSize; i++) {
            counts++;
            String currentPinyin = cities.get(i).getPinyin();

            String firstPinyin = currentPinyin.substring(0, 1).toUpperCase();
            // Any non-letter initial is titled "#", so digits and symbols share that title.
            if (firstPinyin.length() > 0 && (!Character.isLetter(firstPinyin.charAt(0)))) {
                firstPinyin = "#";
            }
            if (!TextUtils.equals(curFirstPinyin, firstPinyin)) {
                curFirstPinyin = firstPinyin;
                sectionTitles[sections] = curFirstPinyin;
                // Closing the first run subtracts one because counts started at 1 for item 0 and
                // now also includes the item that opens the new run.
                if (sections == 1) {
                    sectionCounts[0] = counts - 1;
                    if (i == nSize - 1) {
                        sectionCounts[sections] = 1;
                    }
                } else if (sections != 0) {
                    // After a reset, counts excludes the run's opening item but includes the item
                    // that opens the next run, so it equals the earlier run's length exactly.
                    sectionCounts[sections - 1] = counts;
                    // A new run that begins at the last item holds only that item.
                    if (i == nSize - 1) {
                        sectionCounts[sections] = 1;
                    }
                }

                // Item 0 counts itself at once, which is why the first run needs the minus one
                // above.
                counts = 0;
                if (i == 0) {
                    counts = 1;
                }
                sections++;
            } else if (i == nSize - 1) {
                // The final run gets one more to cover its opening item, except when it is the
                // only run, whose counts already included item 0.
                sectionCounts[sections - 1] = sections > 1 ? counts + 1 : counts;
            }
            
            // A one-item list never reaches the other count writes, so its single section gets
            // counts, which is 1.
            if (nSize == 1) {
                sectionCounts[sections - 1] = counts;
            }
        }
    }

    /**
     * Shared static map read by every CityItem.setName call; an entry only affects items named
     * after it is added.
     */
    public static final HashMap<String, String> cityPinyin = new HashMap<String, String>();
    static {
        cityPinyin.put("重庆市", "chongqingshi");
    }
}
