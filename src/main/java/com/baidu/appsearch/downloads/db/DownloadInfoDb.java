package com.baidu.appsearch.downloads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.appsearch.database.DatabaseTransaction;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class DownloadInfoDb {
    /**
     * Created lazily by getInstance and reset to null by closeInstance.
     */
    private static DownloadInfoDb instance;
    private DownloadStatisticsDbHelper dbHelper;
    /**
     * Holds the application context, so the instance keeps no reference to a shorter-lived
     * Activity or Service.
     */
    private Context context;

    public static void createTable(SQLiteDatabase db) {
        XraySqliteInstrument.execSQL(db, "CREATE TABLE  IF NOT EXISTS downloadinfo ("
                + "DOWNLOADID INTEGER PRIMARY KEY,"
                + "KEY TEXT,"
                + "PACKAGENAME TEXT,"
                + "DOCID TEXT,"
                + "UID TEXT,"
                + "ADDRESS TEXT,"
                + "NETWORKTYPE TEXT,"
                + "STARTTIME INTEGER,"
                + "FINISHEDTIME INTEGER,"
                + "APKSIZE INTEGER,"
                + "DOWNLOADURLDOMAIN TEXT,"
                + "DOWNLOADSTATE TEXT,"
                + "LATITUDE REAL,"
                + "LONGTITUDE REAL,"
                + "FAILEDREASON TEXT,"
                + "DOWNLOADTYPE TEXT,"
                + "DOWNLOADDNS TEXT,"
                + "DOWNLOADIP TEXT,"
                + "DOWNLOADDNSSPEND TEXT,"
                + "DOWNLOADALLTIME TEXT,"
                + "DOWNLOADISVALID INTEGER,"
                + "DOWNLOADUSERIP TEXT,"
                + "DOWNLOADNETWORKTYPE TEXT,"
                + "DOWNLOADAPKSIZE TEXT,"
                + "DOWNLOADPACKAGENAME TEXT,"
                + "ORIGINALAPKSIZE TEXT,"
                + "ORIGINALPACKAGENAME TEXT,"
                + "ORIGINALDOWNLOADURL TEXT,"
                + "REDOWNLOADREASON TEXT,"
                + "INSTALLFAILREASON TEXT,"
                + "SERVERCHECKCODE TEXT,"
                + "INSTALLCHECKCODE TEXT,"
                + "DOWNDETAIL TEXT,"
                + "WRITECHECKCODE TEXT);");
    }

    /**
     * Removes the table with all its rows; createTable must run again before the instance methods
     * can read or write.
     */
    public static void dropTable(SQLiteDatabase db) {
        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS downloadinfo");
    }

    /**
     * Opens the database once up front so that creation happens now. An exception here is only
     * printed, and every later method calls getWritableDatabase or getReadableDatabase again.
     */
    private DownloadInfoDb(Context mContext) {
        this.context = mContext.getApplicationContext();
        dbHelper = DownloadStatisticsDbHelper.getInstance(mContext);
        try {
            dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls build just one instance. The Context from the
     * first call is kept, and later arguments are ignored until closeInstance clears the instance.
     */
    public static synchronized DownloadInfoDb getInstance(Context mContext) {
        if (instance == null) {
            instance = new DownloadInfoDb(mContext);
        }
        return instance;
    }

    /**
     * Maps every field to its column, DOWNLOADID included. So insert stores the row under the
     * record's current id, and update rewrites the key with the same value it matched on. Null
     * fields become NULL columns.
     */
    private ContentValues toContentValues(DownloadInfo2 downloadInfo) {
        ContentValues values = new ContentValues();
        values.put("DOWNLOADID", downloadInfo.getDownloadId());
        values.put("KEY", downloadInfo.getKey());
        values.put("PACKAGENAME", downloadInfo.getPackageName());
        values.put("DOCID", downloadInfo.getDocId());
        values.put("UID", downloadInfo.getUid());
        values.put("ADDRESS", downloadInfo.getAddress());
        values.put("NETWORKTYPE", downloadInfo.getNetworkType());
        values.put("STARTTIME", downloadInfo.getStartTime());
        values.put("FINISHEDTIME", downloadInfo.getFinishedTime());
        values.put("APKSIZE", downloadInfo.getApkSize());
        values.put("DOWNLOADURLDOMAIN", downloadInfo.getDownloadUrlDomain());
        values.put("DOWNLOADSTATE", downloadInfo.getDownloadState());
        values.put("LATITUDE", downloadInfo.getLatitude());
        values.put("LONGTITUDE", downloadInfo.getLongtitude());
        values.put("FAILEDREASON", downloadInfo.getFailedReason());
        values.put("DOWNLOADTYPE", downloadInfo.getDownloadType());
        values.put("DOWNLOADDNS", downloadInfo.getDownloadDns());
        values.put("DOWNLOADIP", downloadInfo.getDownloadIp());
        values.put("DOWNLOADDNSSPEND", downloadInfo.getDnsSpend());
        values.put("DOWNLOADALLTIME", downloadInfo.getDownloadAllTime());
        values.put("DOWNLOADISVALID", downloadInfo.getIsValid());
        values.put("DOWNLOADUSERIP", downloadInfo.getDownloadUserIp());
        values.put("DOWNLOADNETWORKTYPE", downloadInfo.getDownloadNetworkType());
        values.put("DOWNLOADAPKSIZE", downloadInfo.getDownloadApkSize());
        values.put("DOWNLOADPACKAGENAME", downloadInfo.getDownloadPackageName());
        values.put("ORIGINALAPKSIZE", downloadInfo.getOriginalApkSize());
        values.put("ORIGINALPACKAGENAME", downloadInfo.getOriginalPackageName());
        values.put("ORIGINALDOWNLOADURL", downloadInfo.getOriginalDownloadUrl());
        values.put("REDOWNLOADREASON", downloadInfo.getRedownloadReason());
        values.put("INSTALLFAILREASON", downloadInfo.getInstallFailReason());
        values.put("SERVERCHECKCODE", downloadInfo.getServerCheckCode());
        values.put("INSTALLCHECKCODE", downloadInfo.getInstallCheckCode());
        values.put("DOWNDETAIL", downloadInfo.getDownDetail());
        values.put("WRITECHECKCODE", downloadInfo.getWriteCheckCode());
        return values;
    }

    /**
     * Reads by column position, so the cursor must come from select * on downloadinfo, as every
     * query here does, or list columns in createTable's order. Each NULL becomes the same default
     * DownloadInfo2 starts with; for example, a NULL DOWNLOADSTATE gives "-1".
     */
    public DownloadInfo2 toDownloadInfo(Cursor mCursor) {
        DownloadInfo2 mDownloadInfo = new DownloadInfo2();
        mDownloadInfo.setDownloadId(mCursor.isNull(0) ? -1L : mCursor.getLong(0));
        mDownloadInfo.setKey(mCursor.isNull(1) ? "" : mCursor.getString(1));
        mDownloadInfo.setPackageName(mCursor.isNull(2) ? "" : mCursor.getString(2));
        mDownloadInfo.setDocId(mCursor.isNull(3) ? "" : mCursor.getString(3));
        mDownloadInfo.setUid(mCursor.isNull(4) ? "" : mCursor.getString(4));
        mDownloadInfo.setAddress(mCursor.isNull(5) ? "" : mCursor.getString(5));
        mDownloadInfo.setNetworkType(mCursor.isNull(6) ? "" : mCursor.getString(6));
        mDownloadInfo.setStartTime(mCursor.isNull(7) ? 0L : mCursor.getLong(7));
        mDownloadInfo.setFinishedTime(mCursor.isNull(8) ? 0L : mCursor.getLong(8));
        mDownloadInfo.setApkSize(mCursor.isNull(9) ? 0L : mCursor.getLong(9));
        mDownloadInfo.setDownloadUrlDomain(mCursor.isNull(10) ? "" : mCursor.getString(10));
        mDownloadInfo.setDownloadState(mCursor.isNull(11) ? "-1" : mCursor.getString(11));
        mDownloadInfo.setLatitude(mCursor.isNull(12) ? 0.0 : mCursor.getDouble(12));
        mDownloadInfo.setLongtitude(mCursor.isNull(13) ? 0.0 : mCursor.getDouble(13));
        mDownloadInfo.setFailedReason(mCursor.isNull(14) ? "" : mCursor.getString(14));
        mDownloadInfo.setDownloadType(mCursor.isNull(15) ? "" : mCursor.getString(15));
        mDownloadInfo.setDownloadDns(mCursor.isNull(16) ? "" : mCursor.getString(16));
        mDownloadInfo.setDownloadIp(mCursor.isNull(17) ? "" : mCursor.getString(17));
        mDownloadInfo.setDnsSpend(mCursor.isNull(18) ? "-1" : mCursor.getString(18));
        // On a new object the history is empty, so append takes its else branch and stores the
        // column text unchanged, "@" separators included.
        mDownloadInfo.appendDownloadAllTime(mCursor.isNull(19) ? "" : mCursor.getString(19));
        mDownloadInfo.setIsValid(mCursor.isNull(20) ? 0 : mCursor.getInt(20));
        mDownloadInfo.setDownloadUserIp(mCursor.isNull(21) ? "" : mCursor.getString(21));
        mDownloadInfo.setDownloadNetworkType(mCursor.isNull(22) ? "" : mCursor.getString(22));
        mDownloadInfo.setDownloadApkSize(mCursor.isNull(23) ? "" : mCursor.getString(23));
        mDownloadInfo.setDownloadPackageName(mCursor.isNull(24) ? "" : mCursor.getString(24));
        mDownloadInfo.setOriginalApkSize(mCursor.isNull(25) ? "" : mCursor.getString(25));
        mDownloadInfo.setOriginalPackageName(mCursor.isNull(26) ? "" : mCursor.getString(26));
        mDownloadInfo.setOriginalDownloadUrl(mCursor.isNull(27) ? "" : mCursor.getString(27));
        mDownloadInfo.setRedownloadReason(mCursor.isNull(28) ? "" : mCursor.getString(28));
        mDownloadInfo.setInstallFailReason(mCursor.isNull(29) ? "" : mCursor.getString(29));
        mDownloadInfo.setServerCheckCode(mCursor.isNull(30) ? "" : mCursor.getString(30));
        mDownloadInfo.setInstallCheckCode(mCursor.isNull(31) ? "" : mCursor.getString(31));
        mDownloadInfo.setDownDetail(mCursor.isNull(32) ? "" : mCursor.getString(32));
        mDownloadInfo.setWriteCheckCode(mCursor.isNull(33) ? "" : mCursor.getString(33));
        return mDownloadInfo;
    }

    /**
     * Reports the outcome through the record itself: downloadId becomes the value returned by the
     * insert call, or -1 if that call threw.
     */
    public void insert(DownloadInfo2 downloadInfo) {
        long id = -1;
        try {
            id = XraySqliteInstrument.insert(dbHelper.getWritableDatabase(),
                    "downloadinfo", null, toContentValues(downloadInfo));

        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadInfo.setDownloadId(id);
    }

    /**
     * The id is bound as text, and DOWNLOADID's integer affinity converts a numeric string such as
     * "42" so that it matches row 42. An id with no matching row deletes nothing, and errors are
     * printed without being reported.
     */
    public void deleteById(String id) {
        try {
            XraySqliteInstrument.delete(dbHelper.getWritableDatabase(), "downloadinfo",
                    "DOWNLOADID =? ", new String[] {
                        id + ""
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the deletes from performTransaction on the writable database. Each goes through
     * deleteById, which catches its own exceptions, so one failed row does not stop the rest, and
     * performTransaction returns true once the loop ends. An empty list does nothing.
     */
    public void deleteList(final List<DownloadInfo2> list) {
        new DatabaseTransaction() {

            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                for (DownloadInfo2 downloadInfo : list) {
                    deleteById("" + downloadInfo.getDownloadId());
                }
                return true;
            }
        }.execute(dbHelper.getWritableDatabase());
    }

    // Deletes the records whose download state is 6, 1 or 3.
    public void queryUnfinished() {
        // DOWNLOADSTATE has TEXT affinity, so SQLite compares the bare numbers as the texts "6",
        // "1" and "3"; a stored "06" or "1.0" would not match.
        List<DownloadInfo2> list = query("select * from downloadinfo where "
                + "DOWNLOADSTATE = 6 OR "
                + "DOWNLOADSTATE = 1 OR "
                + "DOWNLOADSTATE = 3", null);
        // query returns an empty list rather than null, so deleteList is always given a list.
        deleteList(list);
    }

    /**
     * "sql" must be a complete SELECT statement. Any error leaves
     * the rows read so far in the list, and the result is never null. The cursor is closed in
     * every case.
     */
    public ArrayList<DownloadInfo2> query(String sql, String[] selectionArgs) {
        ArrayList<DownloadInfo2> list = new ArrayList<DownloadInfo2>();
        Cursor mCursor = null;
        try {
            mCursor = XraySqliteInstrument.rawQuery(dbHelper.getReadableDatabase(),
                    sql, selectionArgs);
            // moveToFirst is false for an empty result, which leaves the list empty. Otherwise the
            // do-while converts the current row before each advance, so the first row is included.
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    DownloadInfo2 info = toDownloadInfo(mCursor);
                    list.add(info);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
        } finally {
            if (mCursor != null) {
                try {
                    mCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public ArrayList<DownloadInfo2> queryAll() {
        return query("select * from downloadinfo", null);
    }

    /**
     * DOWNLOADID is the primary key, so at most one row can match. null comes back both when no
     * row matches and when the query failed.
     */
    public DownloadInfo2 queryById(String id) {
        ArrayList<DownloadInfo2> list = query("select * from downloadinfo where "
                + "DOWNLOADID =?",
                new String[] {
                    id
                });
        if (list == null || list.isEmpty())
            return null;
        return list.get(0);
    }

    /**
     * Finds the row by the record's downloadId and rewrites every column. When no row has that id,
     * nothing changes and nothing signals it.
     */
    public void update(DownloadInfo2 downloadInfo) {
        try {
            XraySqliteInstrument.update(
                    dbHelper.getWritableDatabase(), "downloadinfo", toContentValues(downloadInfo),
                    "DOWNLOADID = ?", new String[] {
                        downloadInfo.getDownloadId() + ""
                    });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
        }
    }

    /**
     * Closes the helper and clears the instance, so the next getInstance constructs a fresh
     * DownloadInfoDb and fetches the helper again.
     */
    public static void closeInstance() {
        if (instance != null && instance.dbHelper != null)
        	instance.dbHelper.close();
        instance = null;
    }
}
