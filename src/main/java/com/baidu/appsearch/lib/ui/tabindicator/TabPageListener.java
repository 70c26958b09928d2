package com.baidu.appsearch.lib.ui.tabindicator;

/**
 * Callback interface for responding to changing state of the selected page.
 */
public interface TabPageListener {
    /**
     * This method will be invoked when the current page is scrolled, either
     * as part of a programmatically initiated smooth scroll or a user initiated
     * touch scroll.
     *
     * @param position             Position index of the first page currently
     *                             being displayed. Page position+1 will
     *                             be visible as well.
     * @param positionOffset       Value from [0, 1.0) indicating the offset
     *                             from the page at position.
     * @param positionOffsetPixels Value indicating the offset from
     *                             position.
     */
    void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels);

    /**
     * The tab page has been snapped to a page.
     *
     * @param currentSnappedPosition  Value indicating the current aligned page.
     * @param previousSnappedPosition Value indicating the previous aligned
     *                                page.
     */
    void onPageSnapped(int currentSnappedPosition,
                              int previousSnappedPosition, boolean isIndicate);

    /**
     * This method will be invoked when a new page becomes selected. Animation
     * is not necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    void onPageSelected(int position);

}
