/*
 * Stores Download records in the fork_downloads_info table of the database that DownloadDbHelper
 * opens, and reads them back. createTable and dropTable are static so that the helper can call
 * them from its create and downgrade callbacks. The instance methods run insert, update, delete
 * and a full select through the helper's shared database. toContentValues and cursorToDownload map
 * between Download fields and columns, and cursorToDownload must follow the column order of the
 * CREATE TABLE statement. Each write method catches every exception and reports it only as a false
 * result.
 */
package com.baidu.appsearch.fork.manager.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public final class DownloadDao {

    private final DownloadDbHelper dbHelper;

    private Context context = null;

    private volatile static DownloadDao instance;

    private static final boolean DEBUG = DebugConfig.debug & true;

    /**
     * Synchronized so that concurrent first calls create a single instance. Only the first call's
     * context is used; later calls return the same object whatever context they pass.
     */
    public synchronized static DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context);
        }

        return instance;
    }

    private DownloadDao(Context context) {
        dbHelper = DownloadDbHelper.getInstance(context);
        this.context = context.getApplicationContext();
    }

    public static void createTable(SQLiteDatabase db) {
        // The id column is declared LONG, not INTEGER, so SQLite does not make it an alias of the
        // rowid. Ids are never assigned by the database and must come from Download.getId, and a
        // second row with the same id is rejected by the primary key. IF NOT EXISTS makes repeated
        // calls harmless.
        String sql = "CREATE TABLE IF NOT EXISTS  fork_downloads_info(id LONG PRIMARY KEY,uri TEXT,filename TEXT,downloadpath TEXT,appname TEXT,package TEXT,version LONG,size TEXT,iswifi INT,issilent INT,extra TEXT,visibility INT,status INT,totalBytes LONG,currentBytes LONG);";
        XraySqliteInstrument.execSQL(db, sql);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists=true gives DROP TABLE IF EXISTS fork_downloads_info, which
        // succeeds when the table is missing; with false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "fork_downloads_info";
        XraySqliteInstrument.execSQL(db, sql);
    }

    public boolean update(Download download) {
        boolean updateVaule = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = toContentValues(download);
            // Every column, id included, is rewritten from the object. The result is true whenever
            // no exception is thrown, including when no row has this id and nothing changes.
            XraySqliteInstrument.update(db, "fork_downloads_info", contentValues, "id = ?", new String[] {String.valueOf(download.getId())});
            updateVaule = true;

        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return updateVaule;
    }

    public boolean insert(Download download) {
        boolean insertState;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = toContentValues(download);
            // The insert call's return value is not checked, so only a thrown exception makes the
            // result false.
            XraySqliteInstrument.insert(db, "fork_downloads_info", null, contentValues);
            insertState = true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            insertState = false;
        }
        return insertState;
    }

    public List<Download> queryAll() {
        List<Download> list = new ArrayList<Download>();
        Cursor c = null;
        try {
            // select * depends on the table's column order, which cursorToDownload reads by index.
            c = XraySqliteInstrument.rawQuery(dbHelper.getReadableDatabase(), "select * from fork_downloads_info", null);
            if(c != null) {
                if (c.moveToFirst()) {
                    do {
                        list.add(cursorToDownload(c));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        // Empty when the table has no rows; if reading fails midway, the rows read before the
        // error are still returned.
        return list;
    }

    public boolean deleteById(Long id) {
        // The Long is unboxed here, outside the try, so a null id throws instead of returning
        // false. Ids of -1 and below return false without touching the database.
        if (id <= -1) {
            return false;
        }
        boolean insertState = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            XraySqliteInstrument.delete(db, "fork_downloads_info", "id =? ", new String[] {String.valueOf(id)});
            insertState = true;

        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return insertState;
    }

    // Column indexes follow the order of the CREATE TABLE statement
    protected Download cursorToDownload(Cursor cursor) {
        Download download = new Download();

        download.setId(cursor.getLong(0));
        download.setUri(cursor.isNull(1) ? null : cursor.getString(1));
        download.setFileName(cursor.isNull(2) ? null : cursor.getString(2));
        download.setDownloadPath(cursor.isNull(3) ? null : cursor.getString(3));

        download.setAppName(cursor.isNull(4) ? null : cursor.getString(4));
        download.setPackageName(cursor.isNull(5) ? null : cursor.getString(5));
        // Integer columns holding NULL come back as 0 from getLong and getInt, and only a stored 1
        // makes iswifi or issilent true.
        download.setVersioncode(cursor.getLong(6));
        download.setSize(cursor.isNull(7) ? null : cursor.getString(7));
        download.setIsWifi(cursor.getInt(8) == 1 ? true : false);
        download.setIsSilent(cursor.getInt(9) == 1 ? true : false);
        download.setExtra(cursor.isNull(10) ? null : cursor.getString(10));
        download.setVisibility(cursor.getInt(11));
        download.setStatus(cursor.getInt(12));
        download.setTotalBytes(cursor.getLong(13));
        download.setCurrentBytes(cursor.getLong(14));

        return download;
    }

    private ContentValues toContentValues(Download download) {
        ContentValues values = new ContentValues();

        values.put("id", download.getId());
        values.put("uri", download.getUri());
        values.put("filename", download.getFileName());
        values.put("downloadpath", download.getDownloadPath());

        values.put("appname", download.getAppName());
        values.put("package", download.getPackageName());
        values.put("version", download.getVersioncode());
        values.put("size", download.getSize());
        // Booleans are stored as 1 or 0 to match the == 1 test in cursorToDownload.
        values.put("iswifi", download.getIsWifi() ? 1 : 0);
        values.put("issilent", download.getIsSilent() ? 1 : 0);
        values.put("extra", download.getExtra());
        values.put("visibility", download.getVisibility());
        values.put("status", download.getStatus());
        values.put("totalBytes", download.getTotalBytes());
        values.put("currentBytes", download.getCurrentBytes());

        return values;
    }

}
