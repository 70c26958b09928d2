/*
 * Lists downloads that finished since a recorded start time and whose file still exists on disk,
 * newest first. A process-wide instance comes from getInstance. recordStartTime stores the current
 * time in default app settings, and getFinishedDownloads compares each download's last-download
 * time against that value.
 */
package com.baidu.appsearch.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CompletedDownloads{
    
    private Context context;
    private static CompletedDownloads instance;
    /**
     * A null context falls back to ApplicationModule.getAppContext(). Only the application context
     * is kept, so the passed Activity or Service is not retained.
     */
    public CompletedDownloads(Context context) {
        Context myContext = (context != null) ? context : ApplicationModule.getAppContext();
        this.context = myContext.getApplicationContext();
    }
    
    /**
     * Only the context from the first call is used. Later calls return the same object whatever
     * context they pass, until resetInstance clears it.
     */
    public static CompletedDownloads getInstance(Context context) {
        if (instance == null) {
            synchronized(CompletedDownloads.class) {
                if(instance == null) {
                    instance = new CompletedDownloads(context);
                }
            }
        }
        return instance;
    }
    public void recordStartTime() {
        // The write runs on a background pool, so a getStartTime call made right after this may
        // still return the previous value.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            
            @Override
            public void run() {
                CoreInterface.getFactory().getDefaultAppSettings().putLong("APPSEARCH_START_TIME", System.currentTimeMillis());
            }
        });
    }
    public long getStartTime() {
        // Returns 0 when no start time has been recorded, which lets every download pass the time
        // filter.
        return CoreInterface.getFactory().getDefaultAppSettings().getLong("APPSEARCH_START_TIME", 0);
    }
    public ArrayList<DownloadAppInfo> getFinishedDownloads() {
        ArrayList<DownloadAppInfo> finishedDownloads = new ArrayList<DownloadAppInfo>();
      boolean hasRecord = false;
      for(DownloadAppInfo downloadAppInfo:CoreInterface.getFactory().getAppManager().getAllDownloadAppMap().values()) {
          
          // Last-download time is in seconds and the start time in milliseconds, hence the factor
          // of 1000. For example, with a start time of 5,000 ms, a download at 4 s (4,000 ms) is
          // skipped.
          if(downloadAppInfo.getLastDownloadedTime() * 1000L < getStartTime()) {
              continue;
          }
          hasRecord = true;
          DownloadAppInfo appInfo = CoreInterface.getFactory().getDownloadManager().getDownloadAppInfoById(downloadAppInfo.getDownloadId());
          boolean exists = false;
          if (appInfo != null && !TextUtils.isEmpty(appInfo.getFileName())) {

              String name = appInfo.getFileName();
              // A .bin file name is mapped to its .apk name before the existence check. replace
              // changes every occurrence of ".bin" in the path.
              if (name.contains(".bin")){
                  name = name.replace(".bin",".apk");
              }
              exists = new File(name).exists();
          }
          // An entry is kept only when it is in the finished state and its file was found. A
          // missing record or an empty file name counts as not existing.
          if(downloadAppInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_FINISH&&exists) {
              finishedDownloads.add(downloadAppInfo);
          }
      }
      if(!hasRecord) {
          finishedDownloads.clear();
      }
      // Sorted in descending order of last-download time, newest first. Collections.sort is
      // stable, so entries with equal times keep their map iteration order.
      Collections.sort(finishedDownloads,new Comparator<DownloadAppInfo>() {

          @Override
          public int compare(DownloadAppInfo lhs, DownloadAppInfo rhs) {

              return compareByLastDownloadedTime(lhs, rhs);
          }


          public  int compareByLastDownloadedTime(DownloadAppInfo lhs, DownloadAppInfo rhs) {

              long lhsTime = lhs.getLastDownloadedTime();
              long rhsTime = rhs.getLastDownloadedTime();
              if (lhsTime > rhsTime) {
                  return -1;
              } else if (lhsTime < rhsTime) {
                  return 1;
              } else {
                  return 0;
              }
          }
      }
          );
      return finishedDownloads;
    }
    public boolean hasFinishedDownloads() {
        // Runs the full scan, file checks and sort on each call, so its cost matches
        // getFinishedDownloads.
        return getFinishedDownloads().size()==0 ? false:true;
    }
    public void resetInstance() {
        // The next getInstance call builds a fresh object from the context it is given.
        instance = null;
    }
    
    
}
