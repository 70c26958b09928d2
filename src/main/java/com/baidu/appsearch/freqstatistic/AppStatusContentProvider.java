/*
 * Exposes two SQLite tables, appstatus and apptrace, through a content provider whose fixed-path
 * URIs each map to one integer code. onCreate builds the matcher and fetches the database helper.
 * insert, delete, update and query then switch on the matched code to pick a table, run the
 * operation through XraySqliteInstrument or SQLiteQueryBuilder, and notify observers of the
 * calling URI. Writes reject any URI not routed to them by returning null or -2147483647, and
 * getType maps every code to one of two directory MIME types.
 */
package com.baidu.appsearch.freqstatistic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

/**
 * 短期统计ContentProvider类
 *
 */
@Instrumented
public class AppStatusContentProvider extends ContentProvider {
    /**
     * Fallback name that the static block below overwrites when an app context already exists at
     * class load. Static initializers run in text order, so authority and every URI below are
     * built from whichever value holds at that moment.
     */
    private static String packageName = "com.baidu.appsearch";

    static {
        if (AppInitModule.getAppContext() != null) {
            packageName = AppInitModule.getAppContext().getPackageName();
        }
    }

    /**
     * provider的唯一标识符
     */
    public final static String authority = packageName + ".freqstatistic.AppStatusContentProvider";

    /**
     * Both MIME types embed authority, so they change along with the package name chosen at class
     * load.
     */
    private static final String appStatusType = "vnd.android.cursor.dir/vnd." + authority + ".appstatus";
    private static final String appTraceType = "vnd.android.cursor.dir/vnd." + authority + ".apptrace";

    /**
     * 获取所有appstatus数据的url标识符
     */
    public static final Uri allAppStatusUri = Uri.parse("content://" + authority + "/getAllAppStatus");

    /**
     * 添加appstatus数据的url标识符
     */
    public static final Uri addAppStatusUri = Uri.parse("content://" + authority + "/addAppStatus");

    /**
     * 删除appstatus数据的url标识符
     */
    public static final Uri deleteAppStatusUri = Uri.parse("content://" + authority + "/deleteAppStatus");

    /**
     * 根据包名获取app状态的url标识符
     */
    public static final Uri appStatusByPackageUri = Uri.parse("content://" + authority + "/getAppStatusByPackagename");

    /**
     * 更新appstatus db的uri
     */
    public static final Uri updateAppStatusUri = Uri.parse("content://" + authority + "/updateAppStatus");

    /**
     *  获取apptrace db
     */
    public static final Uri appTraceByPackageUri = Uri.parse("content://" + authority + "/getAppTraceByPackage");

    /**
     *  添加apptrace db中的记录
     */
    public static final Uri addAppTraceItemUri = Uri.parse("content://" + authority + "/addAppTraceItem");

    /**
     * 清理apptrace db中的数据
     */
    public static final Uri cleanTraceDbUri = Uri.parse("content://" + authority + "/cleanTraceDB");


    /**
     * Matched as code 8, which update routes to the apptrace table.
     */
    public static final Uri updateAppStatusListUri = Uri.parse("content://" + authority + "/updateAppStatusList");

    /**
     * Matched as code 9, which query routes to the apptrace table.
     */
    public static final Uri allAppStatusListUri = Uri.parse("content://" + authority + "/getAllAppStatusList");

    //uriMatcher 用于将uri和实际的操作相匹配
    private UriMatcher uriMatcher;
    /**
     * Assigned in initUriMatcher. Every CRUD method dereferences it without a null check, so
     * onCreate must run first.
     */
    private AppStatusDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        initUriMatcher();
        return true;
    }

    private boolean initUriMatcher() {
        // NO_MATCH is the code returned for unregistered URIs, which falls to each switch's
        // default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes 0 to 9 are the values every switch below keys on. Renumbering one means changing
        // insert, delete, update, query and getType together.
        uriMatcher.addURI(authority, "getAllAppStatus", 0);
        uriMatcher.addURI(authority, "addAppStatus", 1);
        uriMatcher.addURI(authority, "deleteAppStatus", 2);
        uriMatcher.addURI(authority, "getAppStatusByPackagename", 3);
        uriMatcher.addURI(authority, "updateAppStatus", 4);
        uriMatcher.addURI(authority, "getAppTraceByPackage", 5);
        uriMatcher.addURI(authority, "addAppTraceItem", 6);
        uriMatcher.addURI(authority, "cleanTraceDB", 7);
        uriMatcher.addURI(authority, "updateAppStatusList", 8);
        uriMatcher.addURI(authority, "getAllAppStatusList", 9);

        // The helper is fetched once here rather than per call, so all operations share this
        // reference.
        dbHelper = AppStatusDbHelper.getInstance(getContext());
        return true;
    }

    /**
     * Only codes 1 and 6 insert. The returned Uri is a relative path built from the row id: row 12
     * in appstatus yields getAllAppStatus/12, with no scheme or authority.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String notifyUri;
        switch (uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase statusDb = dbHelper.getWritableDatabase();
                if (null == statusDb) {
                    return null;
                }
                // values is passed unchanged, so its keys must be appstatus column names.
                long statusRowId = XraySqliteInstrument.insert(statusDb, "appstatus", null, values);
                notifyUri = "getAllAppStatus" + "/" + statusRowId;
                break;
            case 6:
                SQLiteDatabase traceDb = dbHelper.getWritableDatabase();
                if (null == traceDb) {
                    return null;
                }
                long traceRowId = XraySqliteInstrument.insert(traceDb, "apptrace", null, values);
                notifyUri = "addAppTraceItem" + "/" + traceRowId;
                break;
            // Any other code, including query-only URIs, inserts nothing and skips the change
            // notification.
            default:
                return null;
        }
        // 通知监听者
        getContext().getContentResolver().notifyChange(uri,null);
        return Uri.parse(notifyUri);
    }

    /**
     * Only codes 2 and 7 delete, with selection and selectionArgs passed straight through to the
     * chosen table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCnt;
        switch (uriMatcher.match(uri)) {
            case 2:
                SQLiteDatabase statusDb = dbHelper.getWritableDatabase();
                if (null == statusDb) {
                    // -2147483647 is returned on every failure path here; being negative, it
                    // cannot equal a row count, so callers can tell it apart from a count of 0.
                    return -2147483647;
                }
                deleteCnt = XraySqliteInstrument.delete(statusDb, "appstatus", selection,
                        selectionArgs);
                break;
            case 7:
                SQLiteDatabase traceDb = dbHelper.getWritableDatabase();
                if (null == traceDb) {
                    return -2147483647;
                }
                deleteCnt = XraySqliteInstrument.delete(traceDb, "apptrace", selection,
                        selectionArgs);
                break;
            default:
                return -2147483647;
        }
        // 通知监听者
        getContext().getContentResolver().notifyChange(uri,null);
        return deleteCnt;
    }

    /**
     * Code 4 updates appstatus and code 8 updates apptrace. Other codes return the same
     * -2147483647 failure value as delete, without notifying.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCnt;
        switch (uriMatcher.match(uri)) {
            case 4:
                SQLiteDatabase statusDb = dbHelper.getWritableDatabase();
                if (null == statusDb) {
                    return -2147483647;
                }
                updateCnt = XraySqliteInstrument.update(statusDb, "appstatus", values,
                        selection, selectionArgs);
                break;
            case 8:
                SQLiteDatabase traceDb = dbHelper.getWritableDatabase();
                if (null == traceDb) {
                    return -2147483647;
                }
                updateCnt = XraySqliteInstrument.update(traceDb, "apptrace", values,
                        selection, selectionArgs);
                break;
            default:
                return -2147483647;
        }
        // 通知监听者
        getContext().getContentResolver().notifyChange(uri,null);
        return updateCnt;
    }

    /**
     * Codes 0 and 3 both read appstatus, and codes 5 and 9 both read apptrace. The URI chooses
     * only the table, so any filtering by package must come from the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 0:
            case 3:
                // A writable handle is taken even for reads, the same call the write paths use.
                db = dbHelper.getWritableDatabase();
                queryBuilder.setTables("appstatus");
                break;
            case 5:
            case 9:
                db = dbHelper.getWritableDatabase();
                queryBuilder.setTables("apptrace");
                break;
            default:
                return null;
        }
        // Checked once after the switch, since both branches assign db the same way.
        if (null == db) {
            return null;
        }
        // No grouping or having clause is applied; projection, selection and sortOrder pass
        // straight through.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // 注册数据变化的通知uri
        cursor.setNotificationUri(getContext().getContentResolver(),uri);
        return cursor;
    }

    /**
     * Return MIME type for {@code uri}.
     * @param uri The query Uri.
     * @return MIME type for the given Uri.
     */
    @Override
    public final String getType(Uri uri) {
        // Codes 0 to 4 map to the appstatus type and 5 to 9 to the apptrace type, following the
        // table each code is routed to.
        switch (uriMatcher.match(uri)) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            return appStatusType;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            return appTraceType;
        // Unmatched URIs fall back to the appstatus type instead of null.
        default:
            return appStatusType;
        }
    }
}
