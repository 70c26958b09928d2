/*
 * Keeps installed app info sorted by plugging its own comparator into the inherited comparator
 * field. The order is chosen by update type, then by the recommended-update flag, then by a
 * weighted score built from recent use, popularity and install age, and finally by pinyin name.
 */
package com.baidu.appsearch.myapp.datastructure;

import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.myapp.datastructure.cache.SortedAppCache;

import java.util.Comparator;

public class InstalledAppSortedList extends SortedAppCache {

	/**
	 * Each divisor scales a raw input and each weight is a percentage, so the score is
	 * freq7d/3*0.6 + popularity/100*0.1 - ageDays/60*0.3.
	 */
	private float freqDivisor = 3.0F;
	private float popularityDivisor = 100.0F;
	private float ageDivisor = 60.0F;
	private float freqWeight = 60.0F;
	private float popularityWeight = 10.0F;
	private float ageWeight = 30.0F;

	public InstalledAppSortedList(InstalledAppStore store) {
		super(store);
		comparator = new InstalledAppComparator();
	}

	class InstalledAppComparator implements
			Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			InstalledAppInfo item1 = (InstalledAppInfo) object1;
			InstalledAppInfo item2 = (InstalledAppInfo) object2;
			return compareInfos(item1, item2);
		}

		public int compareInfos(InstalledAppInfo item1, InstalledAppInfo item2) {
			// An item whose last install time is still 0 has initApkSize called before that time
			// is read for the age.
			if (item1.getLastInstallTime() == 0L) {
				item1.initApkSize();
			}
			if (item2.getLastInstallTime() == 0L) {
				item2.initApkSize();
			}
			// Integer division of the milliseconds gives whole days since the last install, and a
			// future install time gives a negative value that is clamped to 0.
			float ageCoefficient1 = (System.currentTimeMillis() - item1
					.getLastInstallTime()) / 24L / 60L / 60L / 1000L;
			ageCoefficient1 = ageCoefficient1 < 0.0F ? 0.0F : ageCoefficient1;
			// For example, freq7d 6, popularity 50 and age 120 days give 1.2 + 0.05 - 0.6 = 0.65.
			float coefficient1 = item1.getFreq7d() / freqDivisor * freqWeight
					/ 100.0F + item1.getUpdateInfo()
					.getPopularity() / popularityDivisor * popularityWeight / 100.0F - ageCoefficient1 / ageDivisor * ageWeight / 100.0F;		
			float ageCoefficient2 = (System.currentTimeMillis() - item2.getLastInstallTime()) / 24L / 60L /60L/ 1000L;
			ageCoefficient2 = ageCoefficient2 < 0.0F ? 0.0F : ageCoefficient2;
			float coefficient2 = item2.getFreq7d() / freqDivisor * freqWeight / 100.0F + item2.getUpdateInfo().getPopularity() / popularityDivisor 
							* popularityWeight / 100.0F - ageCoefficient2 / ageDivisor * ageWeight / 100.0F;
			float diff = coefficient2 - coefficient1;
			int recommResult = ((item2.getUpdateInfo().isNeedRecommendUpdate()) ? 1 : 0)
					- ((item1.getUpdateInfo().isNeedRecommendUpdate()) ? 1 : 0);
			int updateType = item1.getUpdateInfo().getUpdateType()
					- item2.getUpdateInfo().getUpdateType();
			// Order: the smaller update type comes first, then items recommending an update, then
			// the higher score (diff > 0 returns 1, so item1 sorts after), and finally ascending
			// pinyin name.
			if (updateType != 0) {
				return updateType;
			} else {
				if (recommResult != 0) {
					return recommResult;
				}
				if (diff != 0.0F) {
					if (diff > 0F) {
						return 1;
					}
					return -1;
				} else {
					return item1.getPinyinName().compareTo(
							item2.getPinyinName());
				}
			}
		}

	}

}
