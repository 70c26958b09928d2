/*
 * Base pager adapter that holds the item list and, in loop mode, counts two extra pages for the
 * wrap-around copies BannerCardViewPager expects. Page objects are their own views, destroyed
 * pages are removed from the container, and each notifyDataSetChanged also resets the indicator's
 * page count and loop flag.
 */
package com.baidu.appsearch.ui.bannerviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.ui.pagerecyclerview.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter<T> extends PagerAdapter {
    protected List<T> items = new ArrayList<T>();
    private PageIndicatorView indicator;
    private boolean loopEnabled;
    
    
    protected BannerPagerAdapter(PageIndicatorView indicator, boolean loopEnabled) {
        super();
        this.indicator = indicator;
        this.loopEnabled = loopEnabled;
    }
    
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (indicator != null) {
            indicator.setPageCount(getCount(), loopEnabled);
        }
    }

    /**
     * In loop mode 3 items give 5 pages, one item gives 1 with no copies, and an empty list gives
     * 2; without loop mode the count is the list size.
     */
    @Override
    public int getCount() {
        if (loopEnabled) {
            if (items == null) {
                return 0;
            } else if (items.size() == 1) {
                return 1;
            } else {
                return items.size() + 2;
            }
        } else {
            return items.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes ViewPager treat every page as gone after notifyDataSetChanged, so all
     * pages are recreated.
     */
    @Override
    public int getItemPosition(Object object){  
         return POSITION_NONE;  
    }  
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    public void setItems(List<T> items) {
        this.items = items;
    }
    
    public List<T> getItems() {
        return items;
    }
}
