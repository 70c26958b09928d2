/*
 * Counts the rows of the favs table whose action column is zero or more. It reaches the database
 * through the context given to the constructor. The file also defines a status record and a task
 * kind for push, commit and pull sync work.
 */
package com.baidu.appsearch.myapp.data.helper;

import android.content.Context;
import android.database.Cursor;

import com.baidu.appsearch.myapp.data.AppDatabase;
import com.baidu.appsearch.myapp.data.types.DataClassRef;

import java.util.Map;

public class FavsDataHelper implements DataClassRef {

  private static final String TAG = "FavsDataHelper";

  public int getFavsCount() {
    Cursor cursor = null;
    // Builds the selection "action >= 0", with no selection arguments bound.
    String selection = String.format("%s >= 0", "action");
    try {
      cursor = AppDatabase.getInstance(context)
                          .getDbHelper().database
                          .query("favs", null, selection, null, null, null,
                             null);
      // The count is read before the finally block closes the cursor, and any query failure falls
      // through to return 0.
      return cursor.getCount();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0;
  }


  /**
   * Describes the state of a sync task.
   */
  public static final class SyncStatus {
    public SyncType task;
    public boolean isOK;
    public boolean isLogin;
    public int page;
    public Map<String, Object> actionMapForPush;
    public int mLoadedCount;

    @Override
    public String toString() {
      return "SyncStatus: task=" + task + " isOK=" + isOK + " isLogin=" + isLogin + " page=" +
             page + " mLoadedCount=" + mLoadedCount + "\n" +
             "actionMapForPush.size=" + actionMapForPush.size();
    }
  }

  /**
   * Kind of sync task.
   */
  public enum SyncType {PUSH, COMMIT, PULL}

  private final Context            context;

  public FavsDataHelper(Context context) {
    this.context = context;

  }

}
