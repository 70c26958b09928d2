/*
 * Sorts a wrapped app collection by update recommendation, install state, use frequency and
 * install recency. The constructor plugs its comparator into the sorting list it extends, which
 * applies it on each refresh.
 */
package com.baidu.appsearch.myapp.datastructure;

import android.support.annotation.Keep;

import com.baidu.appsearch.myapp.AppItem;

import java.util.Comparator;

@Keep
public class SequenceNumSortableList extends SortableAppItemList {

  public SequenceNumSortableList(AppItemCollection mSortableList) {
    super(mSortableList);

    mSortComparator = new InstallStateComparator();
  }

  static class InstallStateComparator implements java.util.Comparator {

    @Override
    public int compare(Object o1, Object o2) {
      AppItem item1 = (AppItem) o1;
      AppItem item2 = (AppItem) o2;

      return compareItems(item1, item2);
    }

    /**
     * Order: items needing a recommended update come first, then lower state ordinal, then higher
     * frequency, then the more recent last install time.
     */
    public int compareItems(AppItem item1, AppItem item2) {
      int result = 0;
      int s1 = item1.getState().ordinal();
      int s2 = item2.getState().ordinal();
      long t1 = item1.mLastInstallTime;
      long t2 = item2.mLastInstallTime;
      int f1 = item1.getFreq();
      int f2 = item2.getFreq();

      result = s1 - s2;
      long diff = t2 - t1;
      int diffFreq = f2 - f1;

      boolean isRecommend1 = item1.isNeedRecommendUpdate();
      boolean isRecommend2 = item2.isNeedRecommendUpdate();

      int recommResult= (isRecommend2? 1: 0) - (isRecommend1? 1 : 0);
      if(recommResult != 0){
         return recommResult;
      }

      // With differing states, s1 - s2 is returned as is, so any negative or positive value puts
      // the lower ordinal first.
      if (result == 0) {
        if (diffFreq != 0) {
          if (diffFreq > 0) {
            return 1;
          }
          else if (diffFreq < 0) {
            return -1;
          }
          else {
            return 0;
          }
        }

        // The end result is the sign of diff, so with t1=100 and t2=200 the result is 1 and the
        // older item1 sorts after item2.
        result = diff < 0 ? -1 : diff == 0 ? 0 : 1;
        result = diff>0? 1: 0;
        result = diff<0 ? -1 : result;
      }

      return result;
    }
  }


}
