/*
 * Serves a single SQLite table of permission-request records through a ContentProvider whose
 * authority is rebuilt from the host package name. onCreate must run first: it calls
 * initAuthority, which fills the static UriMatcher and URI strings, and it opens the
 * DatabaseHelper that every data method uses. A matched URI is either the collection (code 1) or
 * one row addressed by a trailing id (code 2). Writes notify observers, and query cursors watch
 * the same URIs. call adds three operations: a row count, table creation on demand, and an
 * in-memory compare-and-set flag per name.
 */
package com.baidu.appsearch.permissiongranter;

import android.annotation.SuppressLint;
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
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.HashMap;

@Instrumented
public class PermissionRequestorContentProvider extends ContentProvider {

    /**
     * Both fields are assigned in onCreate and stay null before it runs; every data method depends
     * on them.
     */
    private DatabaseHelper dbHelper = null;
    private ContentResolver contentResolver = null;

    private static final String LOG_TAG = "PermissionRequestorContentProvider";
    public static String authoritySuffix = ".permissiongranter.PermissionRequestorContentProvider";
    /**
     * Default authority, replaced in onCreate by initAuthority so that it follows the host
     * package. It is static, so every instance in the process sees the same value.
     */
    public static String authority = "com.baidu.appsearch" + authoritySuffix;
    /**
     * Stays null until initAuthority runs, so getType, insert, update, delete and query all depend
     * on onCreate having run first.
     */
    private static UriMatcher uriMatcher;

    public static String dirMimeType = "vnd.android.cursor.dir/vnd." + authority;
    public static String itemMimeType  = "vnd.android.cursor.item/vnd." + authority;
    public static Uri contentUri = Uri.parse("content://" + authority + "/permissionrequestors");

    public static final String _ID = "_id";

    public static final String COLUMN_IN_PROCESS = "COLUMN_IN_PROCESS";

    /**
     * Doubles any embedded double quote and wraps the result in quotes. For example, my"tbl
     * becomes "my""tbl", so caller-supplied table names are read as a single identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Recomputes the authority, both MIME types, contentUri and the matcher from one package name.
     * For example, package x.y gives the authority
     * x.y.permissiongranter.PermissionRequestorContentProvider. The fields are static, so the last
     * call wins for the whole process.
     */
    public static Uri initAuthority(String pkgName) {
        authority = pkgName + authoritySuffix;
        dirMimeType = "vnd.android.cursor.dir/vnd." + authority;
        itemMimeType = "vnd.android.cursor.item/vnd." + authority;
        contentUri = Uri.parse("content://" + authority + "/permissionrequestors");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "permissionrequestors", 1);
        // The * matches any single segment, not only digits, which is why the id is later quoted
        // with sqlEscapeString rather than parsed as a number.
        uriMatcher.addURI(authority, "permissionrequestors/*", 2);
        return contentUri;
    }

    public static final String COLUMN_PERMISSION = "COLUMN_PERMISSION";
    public static final String COLUMN_PACKAGE_NAME = "COLUMN_PACKAGE_NAME";
    public static final String COLUMN_TIME = "COLUMN_TIME";
    public static final String COLUMN_RESULT = "COLUMN_RESULT";

    /**
     * Maps each column to itself. With setProjectionMap, SQLiteQueryBuilder rejects requested
     * columns that are missing from this map.
     */
    private static final HashMap<String, String> projectionMap = new HashMap<String, String>();
    static {
        projectionMap.put(_ID, _ID);
        projectionMap.put(COLUMN_PERMISSION, COLUMN_PERMISSION);
        projectionMap.put(COLUMN_IN_PROCESS, COLUMN_IN_PROCESS);
        projectionMap.put(COLUMN_PACKAGE_NAME, COLUMN_PACKAGE_NAME);
        projectionMap.put(COLUMN_RESULT, COLUMN_RESULT);
        projectionMap.put(COLUMN_TIME, COLUMN_TIME);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        initAuthority(context.getPackageName());
        dbHelper = new DatabaseHelper(context);
        contentResolver = context.getContentResolver();
        return true;
    }

    @Instrumented
    public final class DatabaseHelper extends SQLiteOpenHelper{

        private static final String DATABASE_NAME = "permissionrequestor.db";

        private static final int VERSION_3 = 3;

        private static final int DATABASE_VERSION = VERSION_3;

        /**
         * table name: permissionrequestors
         */
        public static final String TABLE_PERMISSIONREQUESTORS = "permissionrequestors";

        DatabaseHelper(Context context) {
            // Uses the application context, so the helper does not hold on to the provider's own
            // context.
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db, TABLE_PERMISSIONREQUESTORS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Rows are not migrated: tables are dropped and recreated empty.
            dropTable(db, TABLE_PERMISSIONREQUESTORS);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db , int oldVersion, int newVersion){
            // Without this override, SQLiteOpenHelper throws on a version downgrade; here a
            // downgrade is handled the same way as an upgrade.
            dropTable(db, TABLE_PERMISSIONREQUESTORS);
            onCreate(db);
        }

        /**
         * IF NOT EXISTS makes repeat calls harmless, which matters because call can request any
         * table name. The name is quoted, and any failure is printed and swallowed.
         */
        public void createTable(SQLiteDatabase sqLiteDatabase, String tableName) {
            try {
                XraySqliteInstrument.execSQL(sqLiteDatabase, String.format("CREATE TABLE IF NOT EXISTS %s ("
                        + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                        + COLUMN_PERMISSION + " TEXT ,"
                        + COLUMN_PACKAGE_NAME + " TEXT ,"
                        + COLUMN_IN_PROCESS + " INTEGER ,"
                        + COLUMN_RESULT + " INTEGER ,"
                        + COLUMN_TIME + " TEXT" + ");", quoteIdentifier(tableName)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Lists every table in sqlite_master and drops each one, then drops the named table again
         * with IF EXISTS so that no error is raised if it is already gone. Errors are printed, and
         * the cursor is always closed.
         */
        public void dropTable(SQLiteDatabase sqliteDatabase,String tableName){
            Cursor cursor = null;
            try{
                cursor = XraySqliteInstrument.rawQuery(sqliteDatabase,"select name from sqlite_master where type='table' order by name",null);
                while(cursor.moveToNext()){
                    //先删除所有的表格
                    String name = cursor.getString(0);
                    name = "DROP TABLE IF EXISTS "+quoteIdentifier(name);
                    XraySqliteInstrument.execSQL(sqliteDatabase,name);
                }
                XraySqliteInstrument.execSQL(sqliteDatabase,"DROP TABLE IF EXISTS "+quoteIdentifier(tableName));
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // Code 1 is the collection, code 2 is one row, and any other URI yields null.
        switch (uriMatcher.match(uri)) {
            case 1:
                return dirMimeType;
            case 2:
                return itemMimeType;
            default:
                return null;
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts. On any failure the original uri is returned
        // unchanged rather than null, so callers must compare the result with what they passed.
        if (uriMatcher.match(uri) != 1) {
            Log.e(LOG_TAG, "Error Uri: " + uri);
            return uri;
        }
        String tableName = uri.getPathSegments().get(0);
        if (TextUtils.isEmpty(tableName)) {
            Log.e(LOG_TAG, "tablename null:"
                    + "Unable to insert " + values + " for " + uri);
            return uri;
        }
        long rowId = -1;
        try {
            SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
            rowId = XraySqliteInstrument.insert(sqliteDatabase,tableName, _ID, values);
        }catch(Exception e){
            e.printStackTrace();
        }
        if (rowId < 0) {
            Log.e(LOG_TAG, "Unable to insert " + values + " for " + uri);
            return uri;
        }
        // For example, rowId 5 on the collection URI gives a URI ending in permissionrequestors/5;
        // observers are notified on that row URI.
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        contentResolver.notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Opens one transaction around all the inserts. insert reaches the same database because
        // SQLiteOpenHelper hands back its cached instance, so the rows commit together, while each
        // insert still sends its own notification.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numInserted = 0;
        db.beginTransaction();
        try {
            int N = values.length;
            for (int i = 0; i < N; i++) {
                insert(uri, values[i]);
            }
            db.setTransactionSuccessful();
            numInserted = N;
        } finally {
            db.endTransaction();
        }
        return numInserted;
    }



    @SuppressLint("LongLogTag")
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The table name is the first path segment and is read before the URI is matched.
        String tableName = uri.getPathSegments().get(0);
        int count = 0;
        if (TextUtils.isEmpty(tableName)) {
            Log.e(LOG_TAG, "tablename null:" + "Unable to update " + values + " for " + uri);
            return 0;
        }
        try {
            SQLiteDatabase sqlitedb = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 1:
                    count = XraySqliteInstrument.update(sqlitedb,tableName, values, selection, selectionArgs);
                    break;
                case 2:
                    // For example, id 7 with selection COLUMN_RESULT=? builds the clause _id='7'
                    // and (COLUMN_RESULT=?); the caller's selection is wrapped in parentheses so
                    // its own OR terms cannot escape the id test.
                    String gid = uri.getPathSegments().get(1);
                    count = XraySqliteInstrument.update(sqlitedb,
                            tableName,
                            values,
                            _ID + "=" + DatabaseUtils.sqlEscapeString(gid) + (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : ""),
                            selectionArgs);
                    break;
                default:
                    Log.e(LOG_TAG, "Error Uri: " + uri);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Notification goes out even when no rows changed or the update threw.
        contentResolver.notifyChange(uri, null);
        return count;
    }

    @SuppressLint("LongLogTag")
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Mirrors update: the same id-plus-selection clause for code 2, the same swallowed errors,
        // and the same unconditional notification.
        String tableName = uri.getPathSegments().get(0);
        int count = 0;
        if (TextUtils.isEmpty(tableName)) {
            Log.e(LOG_TAG, "tablename null:" + "Unable to delete for "
                    + uri);
            return 0;
        }
        try {
            SQLiteDatabase sqlitedb = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 1:
                    count = XraySqliteInstrument.delete(sqlitedb, tableName,
                            selection, selectionArgs);
                    break;
                case 2:
                    String gid = uri.getPathSegments().get(1);
                    count = XraySqliteInstrument.delete(sqlitedb,
                            tableName,
                            _ID + "=" + DatabaseUtils.sqlEscapeString(gid) + (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : ""),
                            selectionArgs);
                    break;
                default:
                    Log.e(LOG_TAG, "Error Uri: " + uri);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentResolver.notifyChange(uri, null);
        return count;
    }

    @SuppressLint("LongLogTag")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = uri.getPathSegments().get(0);
        if (TextUtils.isEmpty(tableName)) {
            Log.e(LOG_TAG, "tablename null:" + "Unable to query for " + uri);
            return null;
        }
        // Both codes limit the columns through projectionMap; code 2 also fixes the row by escaped
        // id in an appendWhere, to which the caller's selection is added.
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                sqb.setTables(tableName);
                sqb.setProjectionMap(projectionMap);
                break;
            case 2:
                String gid = uri.getPathSegments().get(1);
                sqb.setTables(tableName);
                sqb.setProjectionMap(projectionMap);
                sqb.appendWhere(_ID + "=" + DatabaseUtils.sqlEscapeString(gid));
                break;
            default:
                Log.e(LOG_TAG, "Error Uri: " + uri);
                return null;
        }
        // Rows come back in insertion-id order unless the caller gives a sort order.
        String defaultOrder = "_id asc";
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = defaultOrder;
        } else {
            orderBy = sortOrder;
        }
        Cursor c = null;
        try {
            SQLiteDatabase sqlitedb = dbHelper.getReadableDatabase();
            c = sqb.query(sqlitedb, projection, selection, selectionArgs, null, null, orderBy, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            // Registers the cursor on the request URI, so the notifyChange calls from insert,
            // update and delete reach anyone watching it.
            c.setNotificationUri(contentResolver, uri);
        }
        return c;
    }

    /**
     * Method names and bundle keys that clients pass to call.
     */
    public static final String KEY_ITEM_COUNT       = "KEY_ITEM_COUNT";
    public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";
    public static final String METHOD_CREATE_TABLE   = "METHOD_CREATE_TABLE";



    public static final String METHOD_COMPARE_AND_SET_SENDING_STATUS = "METHOD_COMPARE_AND_SET_SENDING_STATUS";
    public static final String KEY_ITEM_STATUS_EXPECT                = "KEY_ITEM_STATUS_EXPECT";
    public static final String KEY_ITEM_STATUS_UPDATE                = "KEY_ITEM_STATUS_UPDATE";
    public static final String KEY_ITEM_STATUS_RESULT                = "KEY_ITEM_STATUS_RESULT";


    /**
     * Held only in memory for this provider instance; it is never written to the database and
     * starts empty after a process restart.
     */
    private HashMap<String, Boolean> itemStatusMap = new HashMap<String, Boolean>();


    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Methods are compared with TextUtils.equals, so a null method falls through and returns
        // null.
        if (TextUtils.equals(method, METHOD_GET_ITEM_COUNT)) {
            return getItemCount(arg);
        } else if (TextUtils.equals(method, METHOD_CREATE_TABLE)) {
            // arg is used directly as the table name, and the table gets the same schema as
            // permissionrequestors.
            dbHelper.createTable(dbHelper.getWritableDatabase(), arg);
            return null;
        } else if (TextUtils.equals(method, METHOD_COMPARE_AND_SET_SENDING_STATUS)) {
            return compareAndSetStatus(arg, extras);
        } else {
            return null;
        }
    }



    private Bundle getItemCount(String itemName) {

        Cursor cursor = null;
        int count = 0;
        Bundle bundle = new Bundle();
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            // The name is quoted, so a name with spaces or quotes is still read as one table.
            cursor = XraySqliteInstrument.rawQuery(sqLiteDatabase,"select count(*) from " + quoteIdentifier(itemName), null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            // Reached only if the query succeeded; if it failed, the bundle lacks KEY_ITEM_COUNT,
            // so getInt on it yields the default 0.
            bundle.putInt(KEY_ITEM_COUNT, count);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return bundle;
    }

    /**
     * Static and public, so every instance in the process, and any other code that holds it,
     * serialises through this one monitor.
     */
    public static Object lock = new Object();

    /**
     * Without extras, the call defaults to expect false and update true, which acts as
     * try-acquire. A name that is not yet in the map reads as false.
     */
    private Bundle compareAndSetStatus(String name, Bundle extras) {
        boolean expect = false;
        boolean update = true;
        if (extras != null) {
            expect = extras.getBoolean(KEY_ITEM_STATUS_EXPECT, false);
            update = extras.getBoolean(KEY_ITEM_STATUS_UPDATE, true);
        }

        synchronized (lock) {
            Bundle bundle = new Bundle();

            Boolean boolOne = itemStatusMap.get(name);
            if (boolOne == null) {
                boolOne = false;
            }

            // For example, the first call for "a" with no extras finds false, which equals expect,
            // so it returns true and stores true. A second identical call finds true, which does
            // not equal false, so it returns false and leaves the value alone.
            if (boolOne == expect) {
                bundle.putBoolean(KEY_ITEM_STATUS_RESULT, true);
                itemStatusMap.put(name, update);
            } else {
                bundle.putBoolean(KEY_ITEM_STATUS_RESULT, false);
            }


            return bundle;
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
                    throws OperationApplicationException {
        // super.applyBatch runs each operation through insert, update or delete on this same
        // cached database. If any operation throws, endTransaction runs without success having
        // been set, so the whole batch rolls back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

}
