/*
 * Orders apps by update type, then by the recommended-update flag, then by a score of usage time
 * minus install age. Ties on score fall back to download count and then pinyin name. The
 * constructor plugs this comparator into the sorting list it extends, which applies it on refresh.
 */
package com.baidu.appsearch.myapp.datastructure;

import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.startup.AppInitModule;

import java.util.Comparator;

public class UsageSortedAppItemList extends SortableAppItemList {

	/**
	 * With these values the score is usageTime/3*0.6 - ageDays/60*0.3, and neither popularity
	 * field enters it.
	 */
	private float usageDivisor = 3.0F;
	private float popularityScale = 100.0F;
	private float ageDivisor = 60.0F;
	private float usageWeight = 60.0F;
	private float popularityWeight = 10.0F;
	private float ageWeight = 30.0F;
	
	public UsageSortedAppItemList(AppItemCollection sortableList) {
		super(sortableList);
		mSortComparator = new UsageComparator();
	}

	class UsageComparator implements java.util.Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			AppItem item1 = (AppItem) o1;
			AppItem item2 = (AppItem) o2;
			return compareItems(item1, item2);
		}

		public int compareItems(AppItem item1, AppItem item2) {
			// An item whose install time is still 0 has initApkSize called with the application
			// context before its age is computed.
			if (item1.mLastInstallTime == 0L) {
				item1.initApkSize(AppInitModule.getAppContext());
			}
			if (item2.mLastInstallTime == 0L) {
				item2.initApkSize(AppInitModule.getAppContext());
			}
			// Integer division gives whole days since install, and a negative result from a future
			// install time is clamped to 0.
			float ageCoefficient1 = (System.currentTimeMillis() - item1.mLastInstallTime)/24L/60L/60L/1000L;
			ageCoefficient1 = ageCoefficient1 < 0.0F ? 0.0F : ageCoefficient1;
			// For example, usage time 9 and age 30 days give 1.8 - 0.15 = 1.65.
			float coefficient1 = item1.getUsageTime() / usageDivisor * usageWeight/100.0F 
				- ageCoefficient1/ageDivisor * ageWeight/100.0F;
			float ageCoefficient2 = (System.currentTimeMillis() - item2.mLastInstallTime) /24L/60L/60L/1000L;
			ageCoefficient2 = ageCoefficient2 < 0.0F ? 0.0F : ageCoefficient2;
			float coefficient2 = item2.getUsageTime() / usageDivisor* usageWeight/100.0F 
				- ageCoefficient2/ageDivisor* ageWeight/100.0F;
			float diff = coefficient2 - coefficient1;
			int recommResult = ((item2.isNeedRecommendUpdate()) ? 1 : 0) - ((item1.isNeedRecommendUpdate()) ? 1 : 0);
			int updateType = item1.getUpdateType() - item2.getUpdateType();
	      // The smaller update type sorts first, then items recommending an update, then the
	      // higher score (a positive diff returns 1, so item1 sorts after).
	      if(updateType != 0) {
	    	  return updateType;
	      }
	      else {
	    	  if(recommResult != 0) {
	    		  return recommResult;
	    	  }
	    	  if(diff !=  0.0F) {
	    		  if(diff > 0F) {
	    			  return 1;
	    		  }
	    		  return -1;
	    	  } else {
	    		  // On equal scores, differing download numbers are compared ascending with their
	    		  // own compareTo, and otherwise the pinyin name decides.
	    		  if(!item1.getDownloadNum().equals(item2.getDownloadNum())){
	    			  return item1.getDownloadNum().compareTo(item2.getDownloadNum());
	    		  }
	    		  return item1.getPinyinName().compareTo(item2.getPinyinName());
	    	  }
	      }
		}

	}
}
