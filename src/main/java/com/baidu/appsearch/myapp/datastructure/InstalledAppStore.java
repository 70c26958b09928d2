/*
 * Abstract store of installed app info that is written by key and read back as a list, by position
 * or as a count.
 */
package com.baidu.appsearch.myapp.datastructure;

import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;

import java.util.List;

public abstract class InstalledAppStore {

  public abstract void put(String key, InstalledAppInfo info);

  public abstract void clear();

  public abstract List<InstalledAppInfo> getAppList();

  public abstract int size();

  public abstract InstalledAppInfo getInstalledApp(int position);

}
