/*
 * Owns the SQLite database that persists download records and migrates its schema between
 * versions. onUpgrade walks each version after the old one up to the new one and applies one step
 * per version, mostly adding columns; step 119 instead copies every row into Download objects,
 * rebuilds the table from DownloadSchema and writes the rows back. Column lookup during that copy
 * accepts the name as given or uppercased and falls back to a fixed position. A synchronized
 * static accessor hands out one shared instance.
 */
package com.baidu.appsearch.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.appsearch.downloads.reference.DownloadClassRef;
import com.baidu.appsearch.database.AbstractDatabaseHelper;
import com.baidu.appsearch.database.DatabaseBase;
import com.baidu.appsearch.logging.Log;
import com.baidu.megapp.maruntime.Download;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;

/**
 * 下载数据库
 *
 *
 */
@Instrumented
public final class DownloadTask extends DatabaseBase implements DownloadClassRef {

    /**
     * Created on the first getInstance call with that call's context and kept afterwards.
     */
    private static DownloadTask instance;

    public DownloadTask(Context context) {
        // 121 matches the highest upgrade step handled below.
        super(context, "downloads", 121, 110,
                downloadClassRef);
    }

    public static synchronized DownloadTask getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTask(context);
        }
        return instance;
    }

    public static void createTables(SQLiteDatabase database, boolean ifNotExists) {
        // Table creation is delegated entirely to DownloadSchema.
        DownloadSchema.createTables(database);
    }

    @Override
    protected void onCreate(SQLiteDatabase database) {
        createTables(database, false);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Pre-increment skips the old version itself: upgrading 115 to 121 runs steps 116 through
        // 121, and 117 and 118 match no case and do nothing.
        while (++oldVersion <= newVersion) {
            applyUpgradeStep(database, oldVersion);
        }
    }

    /**
     * 迁移某一个历史版本的Schema
     */
    private void applyUpgradeStep(SQLiteDatabase database, int version) {
        switch (version) {
        case 112:
            // Each of these steps only adds a column, so existing rows keep their data and take
            // the default or null.
            addColumn(database, "downloads", "NONFLOW",
                    "BOOLEAN NOT NULL DEFAULT 0");
            break;
        case 113:
            addColumn(database, "downloads", "PROGRESSMAP", "TEXT");
            break;
        case 114:
            addColumn(database, "downloads", "SUPPORT_RANGE", "INTEGER DEFAULT 1");
            break;
        case 115:
            addColumn(database, "downloads", "URI_HOST", "TEXT");
            break;
        case 116:
            addColumn(database, "downloads", "AUTO_PAUSE", "INTEGER");
            // Two columns arrive in the same version.
            addColumn(database, "downloads", "IS_HINTS".toUpperCase(), "INTEGER");
            break;
        case 119:
            // Unlike the other steps, this one rebuilds the whole table.
            migrateRecords(database);
            break;
        case 120:
            addColumn(database, "downloads", "FAILED_TYPE",
                    "INTEGER");
            break;
        case 121:
            addColumn(database, "downloads", "DOWNLOAD_PRIORITY",
                    "INTEGER");
            break;
        default:
            break;
        }
    }

    private void addColumn(SQLiteDatabase database, String tableName, String columnName,
            String columnType) {
        try {
            // A failing ALTER, such as for a column that already exists, is logged and the upgrade
            // continues with the next step.
            XraySqliteInstrument.execSQL(database, "ALTER TABLE " + tableName + " ADD COLUMN "
                    + columnName + " " + columnType);
        } catch (SQLException e) {
            Log.e("DaoMaster", "couldn't add column: " + e.toString());
        }
    }

    /**
     * 此方法与columnName相关,若数据库过了版本迁移，则columnName需要大写
     */
    private int getColumnIndex(Cursor cursor, String columnName, int defaultColumnIndex) {
        // Lookup order is the exact name, then its uppercase form, then defaultColumnIndex; if
        // neither name exists the caller reads by position, for example index 1 for URI.
        int columnIndex = defaultColumnIndex;
        try {
            columnIndex = cursor.getColumnIndexOrThrow(columnName);
        } catch (Exception e) {
            try {
                columnIndex = cursor.getColumnIndexOrThrow(columnName.toUpperCase());
            } catch (Exception e2) {
            }
        }
        return columnIndex;
    }

    /**
     * 适配下载中心保存数据字段发生非兼容改变，同时对版本号进行迁移
     */
    private void migrateRecords(SQLiteDatabase database) {

        // All rows are held in memory before the table is renamed, so the copy no longer needs the
        // old table afterwards.
        ArrayList<Download> aryDownloadInfo = new ArrayList<Download>();
        Cursor cursor = null;
        Download info = null;

        cursor = XraySqliteInstrument.query(database, "downloads", null, null, null, null, null, null);

        if (cursor != null) {
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop does
            // not run and the new table is created empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                info = new Download();

                // A row whose read throws is left out of the migrated data.
                try {
                    info.setId(cursor.getLong(getColumnIndex(cursor, "_id", 0)));
                    info.setUri(cursor.getString(getColumnIndex(cursor, "URI", 1)));
                    info.set_data(cursor.getString(getColumnIndex(cursor, "_DATA", 2)));
                    info.setSaved_path_for_user(cursor.getString(getColumnIndex(cursor,
                            "SAVED_PATH_FOR_USER", 3)));
                    info.setMimetype(cursor.getString(getColumnIndex(cursor, "MIMETYPE", 4)));
                    info.setEtag(cursor.getString(getColumnIndex(cursor, "ETAG", 5)));
                    info.setVisibility(cursor.getInt(getColumnIndex(cursor, "VISIBILITY", 6)));
                    info.setStatus(cursor.getInt(getColumnIndex(cursor, "STATUS", 7)));
                    info.setTotal_bytes(cursor.getLong(getColumnIndex(cursor, "TOTAL_BYTES", 8)));
                    info.setCurrent_bytes(cursor.getLong(getColumnIndex(cursor, "CURRENT_BYTES", 9)));
                    info.setNotificationneeded(cursor.getInt(getColumnIndex(cursor, "NOTIFICATIONNEEDED", 10)));
                    // Integer flags stored as 1 become true; any other value becomes false.
                    info.setNotificationshowed(cursor.getInt(getColumnIndex(cursor, "NOTIFICATIONSHOWED", 11)) == 1);

                    info.setSaved_source_key_user(cursor.getString(getColumnIndex(cursor,
                            "SAVED_SOURCE_KEY_USER", 12)));
                    info.setNonflow(cursor.getInt(getColumnIndex(cursor, "NONFLOW", 13)));
                    info.setFailedreason(cursor.getString(getColumnIndex(cursor, "FAILEDREASON", 14)));
                    info.setProgressmap(cursor.getString(getColumnIndex(cursor, "PROGRESSMAP", 15)));
                    info.setSupport_range(cursor.getInt(getColumnIndex(cursor,
                            "SUPPORT_RANGE", 16))
                            == 1);
                    info.setUri_host(cursor.getString(getColumnIndex(cursor, "URI_HOST", 17)));
                    info.setAuto_pause(cursor.getInt(getColumnIndex(cursor, "AUTO_PAUSE", 18)) == 1);
                    info.setIs_hint(cursor.getInt(getColumnIndex(cursor, "IS_HINTS", 19)) == 1);

                    aryDownloadInfo.add(info);
                } catch (Exception e) {
                    // do nothing
                }

                cursor.moveToNext();
            }
            cursor.close();

            //rename table name
            String renameSql = "ALTER TABLE " + "downloads" + " RENAME TO "
                    + "temp_downloads" + ";";

            try {
                // Renaming keeps the old rows until the new table has been filled; a failure here
                // is ignored.
                XraySqliteInstrument.execSQL(database, renameSql);
            } catch (SQLException e) {
            }

            //create new table
            try {
                // Builds the table under its original name from DownloadSchema's definition.
                XraySqliteInstrument.execSQL(database, DownloadSchema.createTableSql);
            } catch (SQLException e) {
            }

            //insert new data in batch
            database.beginTransaction();

            // All inserts share one transaction, committed by setTransactionSuccessful before
            // endTransaction.
            for (Download downloadInfo : aryDownloadInfo) {

                ContentValues values = toContentValues(downloadInfo);

                XraySqliteInstrument.insert(database, "downloads", null, values);
            }

            try {
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

            //delete old table
            String dropOldSql = "DROP TABLE IF EXISTS  " + "temp_downloads";
            try {
                // The old table is dropped only after the inserts have been committed.
                XraySqliteInstrument.execSQL(database, dropOldSql);
            } catch (SQLException e) {
            }
        }

    }

    private ContentValues toContentValues(Download info) {
        ContentValues values = new ContentValues();

        // SQLite column names are not case sensitive, so the uppercase keys match the columns
        // however their names were declared.
        values.put("_id".toUpperCase(), info.getId());
        values.put("URI".toUpperCase(), info.getUri());
        values.put("_DATA".toUpperCase(), info.get_data());
        values.put("SAVED_PATH_FOR_USER".toUpperCase(), info.getSaved_path_for_user());
        values.put("MIMETYPE".toUpperCase(), info.getMimetype());
        values.put("ETAG".toUpperCase(), info.getEtag());
        values.put("VISIBILITY".toUpperCase(), info.getVisibility());
        // STATUS is written as the ordinal of the record's state enum.
        values.put("STATUS".toUpperCase(), info.getState().ordinal());
        values.put("TOTAL_BYTES".toUpperCase(), info.getTotal_bytes());
        values.put("CURRENT_BYTES".toUpperCase(), info.getCurrent_bytes());
        values.put("NOTIFICATIONNEEDED".toUpperCase(), info.getNotificationneeded());
        values.put("NOTIFICATIONSHOWED".toUpperCase(), info.getNotificationshowed());
        values.put("SAVED_SOURCE_KEY_USER".toUpperCase(),
                info.getSaved_source_key_user());
        values.put("NONFLOW".toUpperCase(), info.getNonflow());

        // The only key written without toUpperCase; the literal is already uppercase.
        values.put("FAILEDREASON", info.getFailedreason());

        values.put("PROGRESSMAP".toUpperCase(), info.getProgressmap());
        values.put("URI_HOST".toUpperCase(), info.getUri_host());
        values.put("SUPPORT_RANGE".toUpperCase(), info.getSupport_range());
        values.put("AUTO_PAUSE".toUpperCase(), info.getAuto_pause());
        values.put("IS_HINTS".toUpperCase(), info.getIs_hint());
        // CONTROL_FLAG is written although it is not read from the old row above.
        values.put("CONTROL_FLAG".toUpperCase(), info.getControl_flag());
        return values;
    }

    @Override
    public AbstractDatabaseHelper getDatabaseHelper() {
        // Only delegates to the superclass.
        return super.getDatabaseHelper();
    }

}
