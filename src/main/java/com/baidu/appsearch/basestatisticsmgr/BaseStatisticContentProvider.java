package com.baidu.appsearch.basestatisticsmgr;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.HashMap;

@Instrumented
public class BaseStatisticContentProvider extends ContentProvider {

    // PUBLIC
    // 常量
    public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
    public static final String KEY_ITEM_STATUS_UPDATE = "KEY_ITEM_STATUS_UPDATE";
    public static final String KEY_ITEM_STATUS_EXPECT = "KEY_ITEM_STATUS_EXPECT";
    public static final String KEY_ITEM_STATUS_RESULT = "KEY_ITEM_STATUS_RESULT";
    public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";
    public static final String METHOD_COMPARE_AND_SET_SENDING_STATUS = "METHOD_COMPARE_AND_SET_SENDING_STATUS";
    public static final String METHOD_CREATE_TABLE = "METHOD_CREATE_TABLE";

    // 变量
    public static String authoritySuffix = ".basestatisticsmgr.BaseStatisticContentProvider";
    /**
     * The authority, MIME types, content URI and matcher are all derived from this field; after
     * changing it, initUris() must run again or they keep the old value.
     */
    public static String authority = "com.baidu.appsearch" + authoritySuffix;

    public static String dirMimeType = "vnd.android.cursor.dir/vnd." + authority;
    public static String itemMimeType = "vnd.android.cursor.item/vnd." + authority;
    public static Uri contentUri = Uri.parse("content://" + authority + "/basestatistics");
    /**
     * Static, so it guards sendingStatus across all provider instances in the process.
     */
    public static Object statusLock = new Object();

    // PRIVATE
    // --------
    // 常量
    private static final int BASE_STATISTIC = 1;
    private static final int BASE_STATISTIC_ID = 2;

    // 变量
    private static final HashMap<String, String> projectionMap;
    private static UriMatcher uriMatcher;

    private DatabaseHelper dbHelper = null;

    private ContentResolver resolver = null;

    /**
     * Per-key flag for compareAndSetSendingStatus; held only in memory, so it resets to empty
     * whenever the provider process restarts.
     */
    private HashMap<String, Boolean> sendingStatus = new HashMap<String, Boolean>();

    static {
        // Create and initialize a projection map
        projectionMap = new HashMap<String, String>();
        projectionMap.put(BaseStatisticColumns._ID, BaseStatisticColumns._ID);
        projectionMap.put(BaseStatisticColumns.COLUMN_CONTENT, BaseStatisticColumns.COLUMN_CONTENT);
        projectionMap.put(Preference.COLUMN_KEY, Preference.COLUMN_KEY);
        projectionMap.put(Preference.COLUMN_VALUE, Preference.COLUMN_VALUE);
    }

    // PUBLIC
    // --------
    // 按当前authority重新生成MIME类型、Uri和匹配器
    public static Uri initUris() {
        dirMimeType = "vnd.android.cursor.dir/vnd." + authority;
        itemMimeType = "vnd.android.cursor.item/vnd." + authority;
        contentUri = Uri.parse("content://" + authority + "/basestatistics");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Create and initialize URI matcher.
        // 以表名为uripath分隔
        uriMatcher.addURI(authority, "basestatistics" + "/*", BASE_STATISTIC);
        uriMatcher.addURI(authority, "basestatistics" + "/*" + "/#", BASE_STATISTIC_ID);

        return contentUri;
    }

    // 表名按SQL标识符加引号
    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any embedded quote, so a name such as a"b
        // becomes "a""b" and is read as one identifier.
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    // PRIVATE
    // --------
    // 常量
    static interface BaseStatisticColumns extends BaseColumns {
        static final String COLUMN_CONTENT = "COLUMN_CONTENT";
    }

    static interface Preference {
        static final String COLUMN_KEY = "COLUMN_KEY";
        static final String COLUMN_VALUE = "COLUMN_VALUE";
    }

    /**
     * This class helps open, create, and upgrade the database file.
     *
     */
    @Instrumented
    public final class DatabaseHelper extends SQLiteOpenHelper {

        // 常量
        private static final String DATABASE_NAME = "statistics.db";
        /**
         * Any version change, up or down, drops every table and recreates only the preference
         * table, so stored statistics are lost.
         */
        private static final int DATABASE_VERSION = 2;

        /*
         * Instantiates an open helper for the provider's SQLite database
         */
        DatabaseHelper(final Context context) {
            // 传入ApplicationContext
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        /*
         * Creates the preference table; statistic tables are created on demand.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {

            // Statistic tables are not created here; clients create them through call() with
            // METHOD_CREATE_TABLE.
            createPreferenceTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db);
            onCreate(db);
        }

        public void createPreferenceTable(SQLiteDatabase db) {
            try {
                String sql = "CREATE TABLE " + " IF NOT EXISTS preference (" + Preference.COLUMN_KEY
                        + " TEXT PRIMARY KEY ON CONFLICT REPLACE," + Preference.COLUMN_VALUE + " TEXT);";
                XraySqliteInstrument.execSQL(db, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates the named table if absent, with an autoincrement _ID and one text column;
         * failures are only printed.
         */
        public void createTable(SQLiteDatabase db, String tableName) {
            try {
                String format = "CREATE TABLE " + " IF NOT EXISTS %s (" + BaseStatisticColumns._ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT ," + BaseStatisticColumns.COLUMN_CONTENT + " TEXT);";
                String sql = String.format(format, quoteIdentifier(tableName));
                XraySqliteInstrument.execSQL(db, sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void dropAllTables(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                // Lists every table, including sqlite_sequence created by AUTOINCREMENT; each name
                // is dropped unquoted.
                cursor = XraySqliteInstrument.rawQuery(db, "select name from sqlite_master where type='table' order by name", null);
                String sql = "";
                while (cursor.moveToNext()) {
                    sql = cursor.getString(0);
                    sql = "DROP TABLE IF EXISTS " + sql;
                    XraySqliteInstrument.execSQL(db, sql);
                }
                // Repeats the drop of preference even if the loop already removed it; IF NOT
                // EXISTS keeps it harmless.
                sql = "DROP TABLE IF EXISTS preference";
                XraySqliteInstrument.execSQL(db, sql);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     *
     * Initializes the content provider when it is created.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Must run before any request, since getType/insert/query all use uriMatcher, which is
        // null until initUris() sets it.
        initUris();
        dbHelper = new DatabaseHelper(context);
        resolver = context.getContentResolver();
        return true;
    }

    /**
     * This is called when a client calls {@link android.content.ContentResolver#getType(Uri)}.
     * Returns the MIME data type of the URI given as a parameter.
     *
     * @param uri The URI whose MIME type is desired.
     * @return The MIME type of the URI.
     */
    @Override
    public String getType(Uri uri) {

        /**
         * Chooses the MIME type based on the incoming URI pattern
         */
        switch (uriMatcher.match(uri)) {

            case BASE_STATISTIC:
                // If the pattern is for a table, returns the directory content type.
                return dirMimeType;

            case BASE_STATISTIC_ID:
                // If the pattern is for a single row, returns the item content type.
                return itemMimeType;

            default:
                return null;
        }
    }

    /**
     * This is called when a client calls
     * {@link android.content.ContentResolver#insert(Uri, ContentValues)}.
     * Inserts a new row into the provider.
     *
     * @param uri    The content URI for insertion.
     * @param values A set of column_name/value pairs to add to the database.
     * @return The URI of the inserted row, or the incoming URI on failure.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        /**
         * Only table URIs accept inserts.
         */
        switch (uriMatcher.match(uri)) {
            case BASE_STATISTIC:
                break;
            default:
                // If the incoming pattern is invalid, logs it and returns the incoming URI.
                Log.e("BaseStatisticProvider", "Error Uri: " + uri);
                // A non-table URI is returned unchanged, so callers cannot tell failure from
                // success by null.
                return uri;
        }

        // Index 1 is the table segment; index 0 is "basestatistics". A URI with fewer segments
        // throws here before the matcher check in update, delete and query.
        String tablename = uri.getPathSegments().get(1);
        // 无tableName,插入失败,返回原uri
        if (TextUtils.isEmpty(tablename)) {
            Log.e("BaseStatisticProvider", "tablename null:" + "Unable to insert " + values + " for " + uri);
            return uri;
        }

        ContentValues myValues = values;

        long rowId = -1;

        try {
            // Opens the database in write mode
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            rowId = XraySqliteInstrument.insert(db, quoteIdentifier(tablename), BaseStatisticColumns._ID, myValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // insert returns -1 on failure, and the catch leaves rowId at -1, so both paths end here.
        if (rowId < 0) {
            Log.e("BaseStatisticProvider", "Unable to insert " + values + " for " + uri);
            return uri;
        }

        Uri result = ContentUris.withAppendedId(uri, rowId);

        resolver.notifyChange(result, null);

        return result;
    }

    /**
     * The outer transaction makes every insert commit together, since each nested insert uses the
     * same helper database on this thread; the returned count is the input length, not the number
     * of rows actually inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            count = values.length;
            for (int i = 0; i < count; i++) {
                insert(uri, values[i]);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     *
     * Updates one or more rows in the provider.  The column name/value map
     * in <code>values</code> contains all column name/value pairs to update.
     * Rows in the provider that match the criteria specified by <code>selection</code>
     * and <code>selectionArgs</code> are updated with these name/value pairs.
     *
     * @param uri           The URI pattern to match and update.
     * @param values        A map of column names (keys) and new values (values).
     * @param selection     An SQL "WHERE" clause that selects a subset of rows to update.
     * @param selectionArgs An array of selection criteria. If the "where"
     *                      param contains value placeholders, each placeholder is replaced
     *                      by an element of this array.
     * @return The number of rows updated.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;

        String tablename = uri.getPathSegments().get(1);
        // 无tableName,更新失败,返回0
        if (TextUtils.isEmpty(tablename)) {
            Log.e("BaseStatisticProvider", "tablename null:" + "Unable to update " + values + " for " + uri);
            return count;
        }

        SQLiteDatabase db;

        try {
            db = dbHelper.getWritableDatabase();


            switch (uriMatcher.match(uri)) {
                case BASE_STATISTIC:
                    count = XraySqliteInstrument.update(db, quoteIdentifier(tablename), values, selection,
                            selectionArgs);
                    break;

                case BASE_STATISTIC_ID:

                    // Gets the row ID from the incoming URI
                    String noteId = uri.getPathSegments().get(2);

                    // Updates the row with that ID, also applying the given selection
                    count = XraySqliteInstrument.update(db, quoteIdentifier(tablename), values, BaseStatisticColumns._ID + "=" + noteId
                            + (!TextUtils.isEmpty(selection) ? " and (" + selection
                            + ')' : ""), selectionArgs);
                    break;

                default:
                    // If the incoming pattern is invalid, logs it.
                    Log.e("BaseStatisticProvider", "Error Uri: " + uri);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notifies observers that the incoming URI changed.
        resolver.notifyChange(uri, null);

        // Returns the number of rows updated.
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        String tablename = uri.getPathSegments().get(1);
        // 无tableName,删除失败,返回0
        if (TextUtils.isEmpty(tablename)) {
            Log.e("BaseStatisticProvider", "tablename null:" + "Unable to delete for " + uri);
            return count;
        }

        SQLiteDatabase db;

        try {
            db = dbHelper.getWritableDatabase();


            switch (uriMatcher.match(uri)) {
                case BASE_STATISTIC:
                    count = XraySqliteInstrument.delete(db, quoteIdentifier(tablename), selection, selectionArgs);
                    break;

                case BASE_STATISTIC_ID:

                    // Gets the row ID from the incoming URI
                    String noteId = uri.getPathSegments().get(2);

                    // Deletes the row with that ID, also applying the given selection
                    count = XraySqliteInstrument.delete(db, quoteIdentifier(tablename), BaseStatisticColumns._ID + "=" + noteId
                            + (!TextUtils.isEmpty(selection) ? " and (" + selection
                            + ')' : ""), selectionArgs);
                    break;

                default:
                    // If the incoming pattern is invalid, logs it.
                    Log.e("BaseStatisticProvider", "Error Uri: " + uri);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notifies observers that the incoming URI changed.
        resolver.notifyChange(uri, null);

        // Returns the number of rows deleted.
        return count;
    }

    /**
     *
     * Constructs a query builder for the table named in the URI, runs the query
     * against the database and returns the cursor.
     *
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb;
        String tableName = uri.getPathSegments().get(1);
        if (TextUtils.isEmpty(tableName)) {
            Log.e("BaseStatisticProvider", "tablename null:" + "Unable to query for " + uri);
            return null;
        }
        // Constructs a new query builder
        qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case BASE_STATISTIC:

                qb.setTables(quoteIdentifier(tableName));

                // Sets the projection to pass to the query
                if (projection != null) {
                    qb.setProjectionMap(projectionMap);
                }

                break;

            case BASE_STATISTIC_ID:
                // Appends the row ID to the where clause.

                String noteId = uri.getPathSegments().get(2);

                qb.setTables(quoteIdentifier(tableName));

                if (projection != null) {
                    qb.setProjectionMap(projectionMap);
                }

                qb.appendWhere(BaseStatisticColumns._ID +     // the name of the ID column
                        "=" +         // the row ID from the incoming URI
                        noteId);
                break;

            default:
                Log.e("BaseStatisticProvider", "Error Uri: " + uri);
                return null;
        }

        Cursor c = null;

        try {
            SQLiteDatabase db;
            db = dbHelper.getReadableDatabase();

            /*
             * Does the query against the database, sorting by ID if no order is given
             */
            c = qb.query(db, projection, selection, selectionArgs, null, null,
                    TextUtils.isEmpty(sortOrder) ? BaseStatisticColumns._ID + " asc" : sortOrder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tells the Cursor what URI to watch, so it knows when its source data changes
        if (c != null) {
            c.setNotificationUri(resolver, uri);
        }
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (TextUtils.equals(method, METHOD_GET_ITEM_COUNT)) {
            return getItemCount(arg);
        } else if (TextUtils.equals(method, METHOD_CREATE_TABLE)) {
            // 客户端调用既建表
            dbHelper.createTable(dbHelper.getWritableDatabase(), arg);
        } else if (TextUtils.equals(method, METHOD_COMPARE_AND_SET_SENDING_STATUS)) {
            return compareAndSetSendingStatus(arg, extras);
        }
        return null;
    }

    /**
     * Counts rows in table key; if the table is missing the exception is printed and the Bundle
     * has no KEY_ITEM_COUNT entry.
     */
    private Bundle getItemCount(String key) {
        Bundle result = new Bundle();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = XraySqliteInstrument.rawQuery(db, "select count(*) from " + quoteIdentifier(key), null);
            int itemCount = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    itemCount = cursor.getInt(0);
                }
            }
            result.putInt(KEY_ITEM_COUNT, itemCount);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Atomic compare-and-set per key: an absent key counts as false; when the stored flag equals
     * expect it is set to update and the result is true. Defaults are expect=false, update=true,
     * so a plain call claims the key once.
     */
    private Bundle compareAndSetSendingStatus(String key, Bundle extras) {
        Boolean expect = false;
        Boolean update = true;
        if (extras != null) {
            expect = extras.getBoolean(KEY_ITEM_STATUS_EXPECT, false);
            update = extras.getBoolean(KEY_ITEM_STATUS_UPDATE, true);
        }
        synchronized (statusLock) {
            Boolean sendingKey = sendingStatus.get(key);
            if (sendingKey == null) {
                sendingKey = false;
            }
            Bundle result = new Bundle();
            // Boolean objects compared with ==; it works because autoboxing and getBoolean yield
            // the cached Boolean.TRUE/FALSE.
            if (sendingKey == expect) {
                result.putBoolean(KEY_ITEM_STATUS_RESULT, true);
                sendingStatus.put(key, update);
            } else {
                result.putBoolean(KEY_ITEM_STATUS_RESULT, false);
            }
            return result;
        }
    }

    /**
     * Applies a set of {@link ContentProviderOperation}s inside a single
     * database transaction.
     *
     * @param operations {@link ContentProviderOperation}s to apply.
     * @return an array of results.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The default applyBatch calls insert/update/delete on this provider, so wrapping it
            // commits all operations together or none.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
