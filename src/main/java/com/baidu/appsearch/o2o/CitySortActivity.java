/*
 * Shows a city picker. On creation it reads a bundled JSON city list, sorts it by pinyin, loads
 * the hot cities, and builds a pinned-header list with a section index bar and a header row for
 * the current city. After 600 ms it checks the location permission, asks the location service to
 * refresh, and 5 seconds later reads back whatever city that service holds. Tapping the header
 * saves that city and closes the page; a local "close_activity_action" broadcast also closes it.
 * One main-thread handler runs every delayed task, and finish clears that handler's queue.
 */
package com.baidu.appsearch.o2o;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.R2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.g.ResultCallback;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.lib.ui.PinnedHeaderListView;
import com.baidu.appsearch.lib.ui.TitleBar;
import com.baidu.appsearch.o2o.CityListAdapter.CityItem;
import com.baidu.appsearch.ui.SectionIndexerView;
import com.baidu.appsearch.util.AppUpdateNotifier;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 城市浏览
 *
 *
 *
 */
@Instrumented
public class CitySortActivity extends AbsPluginBaseActivity {

    private PinnedHeaderListView listView;
    private CityListAdapter adapter;
    private SectionIndexerView sectionIndexer;

    /**
     * Filled and sorted by loadCityData before initViews hands it to the adapter, so the adapter
     * gets the finished list.
     */
    private ArrayList<CityItem> cities = new ArrayList<CityItem>();
    /**
     * The field is replaced as a whole by loadHotCities, so this empty list only stands until
     * then.
     */
    private ArrayList<String> hotCities = new ArrayList<String>();

    private TitleBar mTitleBar;
    private TextView currentCityText;// 当前城市

    /**
     * Written when the header is built and again by the delayed refresh task; read when the header
     * row is tapped.
     */
    private String currentCity;
    private ImageView loadingIcon;
    private TextView refreshView;
    /**
     * Created only after initViews, so it is null while the views are being built.
     */
    private Handler handler;
    private CityNameComparator citySorter = new CityNameComparator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R2.layout2.city_sort);

        // Must come before initViews, because the adapter receives cities and hotCities there.
        loadCityData();

        initViews();
        // Bound to the main looper so that delayed tasks update views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        IntentFilter filter = new IntentFilter();
        // 监听切换城市后手动关闭该页面
        filter.addAction("close_activity_action");
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);

        CommonGloabalVar.setFlag(true);

        handler.postDelayed(new Runnable() {  //延时600MS再请求定位权限
            @Override
            public void run() {
                // Runs after initViews, so refreshView and loadingIcon already exist for
                // refreshCurrentCity.
                requestLocation();
            }
        }, 600);

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * If the permission manager reports fine location as denied, it asks for it and waits for the
     * callback. Otherwise it starts the city refresh right away, using the header's refresh button
     * as the view to disable.
     */
    public void requestLocation() {  //检查定位权限后刷新当前城市
        if (CoreInterface.getFactory().getPermissionManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName())
                == PackageManager.PERMISSION_DENIED) {  //第一步检查是否已经获得权限，如果未获得就去请求权限
            CoreInterface.getFactory().getPermissionManager().requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, getPackageName(), new ResultCallback() {  //第二步，弹出系统弹框申请权限
                        @Override
                        public void onResult(String[] permissions, int[] permissionResult) {
                            // Null arrays are ignored without action, as is any reply that does
                            // not hold exactly one entry for fine location.
                            if (permissions != null && permissionResult != null) {
                                if (permissions.length != 1 || permissionResult.length != 1 || !TextUtils.equals(permissions[0], "android.permission.ACCESS_FINE_LOCATION")) { // permission check
                                    return;
                                }
                                if (permissionResult[0] == PackageManager.PERMISSION_GRANTED) {  // 第三步，申请后请求如果为允许。就去执行定位功能
                                    refreshCurrentCity(refreshView);
                                } else { // 第三步，申请后选择为拒绝，交给权限管理处理
                                    CoreInterface.getFactory().getPermissionManager().guideToPermissionSetting("android.permission.ACCESS_FINE_LOCATION");
                                }
                            }

                        }
                    }
            );
        } else {
            refreshCurrentCity(refreshView);
        }
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * 加载城市列表数据
     */
    private void loadCityData() {
        // Starts empty, so a failed asset read leaves only what was read before the error.
        String result = "";
        InputStream is = null;
        try {
            AssetManager asm = getAssets();
            is = asm.open("city_json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line endings, so the lines are joined with no separator; for
                // example "{\"a\":" plus "1}" gives "{\"a\":1}".
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //解析json，并按字母拼音排序
        try {
            JSONObject jsonObject = null;
            // Keeps the text from the first '{' to the last '}', so text around the JSON object,
            // such as a variable assignment and a trailing semicolon, is dropped.
            String jsonData = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
            jsonObject = new JSONObject(jsonData);
            // The expected shape is {"data":[{"list":["name", ...]}, ...]}: each list entry
            // becomes one CityItem, and the groups are flattened into one list.
            JSONArray jdata = jsonObject.optJSONArray("data");
            for (int i = 0; i < jdata.length(); i++) {
                JSONArray jlist = jdata.optJSONObject(i).optJSONArray("list");
                for (int j = 0; j < jlist.length(); j++) {
                    CityItem item = new CityItem();
                    item.setName(jlist.getString(j));
                    cities.add(item);
                }
            }
            // Sorted once here by the pinyin each CityItem reports; see CityNameComparator.
            Collections.sort(cities, citySorter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Still runs after a JSONException, because that exception is caught above.
        loadHotCities();
    }

    /**
     * 加载热门城市列表
     */
    private void loadHotCities() {
        hotCities = AppUpdateNotifier.loadHotCities(getApplicationContext());
    }

    /**
     * Builds the title bar, the list with its current-city header and pinned group header, and the
     * section indexer bound to the same adapter and overlay text.
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R2.id.titlebar);
        mTitleBar.setTitle(getResources().getString(R2.string.city_title));
        mTitleBar.setNaviButtonImage(R2.drawable2.common_close);
        // Closing this way plays the slide-down exit animation, the same one the close broadcast
        // uses.
        mTitleBar.setBackButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                finish();
                overridePendingTransition(R2.anim.hold, R2.anim.push_bottom_out);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        listView = (PinnedHeaderListView) findViewById(R2.id.section_list_view);

        sectionIndexer = (SectionIndexerView) findViewById(R2.id.section_indexer_view);
        sectionIndexer.setTopSectionText(getResources().getString(R2.string.city_hot_section_index));
        sectionIndexer.setSectionTextColor(Color.parseColor("#666666"));

        // 将ListView的分割线去掉
        listView.setDivider(null);
        // Added before setAdapter, the order older ListView versions require for header views.
        addCurrentCityHeader();
        // Null on the only call from onCreate, so the adapter and pinned header are created once.
        if (adapter == null) {
            adapter = new CityListAdapter(getApplicationContext());
            adapter.setData(cities, hotCities, true);
            //增加分组的固定头
            View header = getLayoutInflater().inflate(R2.layout2.city_list_pinner, listView, false);
            listView.setPinnedHeaderView(header);
        }
        listView.setAdapter(adapter);
        //设置导航的组件
        TextView overlay = (TextView) findViewById(R2.id.section_text);
        // The indexer jumps the list to a section and shows its letter in the overlay; the top
        // entry uses the hot-city label set above.
        sectionIndexer.bindListView(listView, adapter, overlay);

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                XrayTraceInstrument.enterAbsListViewOnScrollStateChanged(this, view, scrollState);
                XrayTraceInstrument.exitAbsListViewOnScrollStateChanged();
            }

            /**
             * 设置listview的顶部固定组件
             * 根据listview的显示的第一个位置更新固定头
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                XrayTraceInstrument.enterAbsListViewOnScroll(this, view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The pinned header follows the first visible position, which includes the
                // current-city header row.
                if (view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
                }
                XrayTraceInstrument.exitAbsListViewOnScroll();
            }
        };
        listView.setOnScrollListener(scrollListener);
    }

    private void addCurrentCityHeader() {
        View currentHeader = createCurrentCityHeader();
        // Tapping saves a non-empty currentCity under "city_current" in the default app settings,
        // then closes without the slide animation. An empty city closes the page without saving
        // anything.
        currentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (currentCity != null && !TextUtils.isEmpty(currentCity)) {
                    CoreInterface.getFactory().getDefaultAppSettings().putString("city_current", currentCity, true);
                }
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        listView.addHeaderView(currentHeader);
    }

    /**
     * 获得当前城市的布局文件
     */
    @SuppressLint("NewApi")
    private View createCurrentCityHeader() {
        // Inflated with no parent, because addHeaderView attaches it to the list afterwards.
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R2.layout2.city_current, null);
        currentCityText = (TextView) item.findViewById(R2.id.current_city);
        loadingIcon = (ImageView) item.findViewById(R2.id.loading_city);
        loadingIcon.setImageResource(R2.drawable2.common_list_city);
        refreshView = (TextView) item.findViewById(R2.id.refresh_location);
        // Uses the location service's present value; null or empty shows the failure text inside
        // the same formatted string.
        currentCity = CoreInterface.getFactory().getBDLocation().getCurrentCity();
        if (currentCity == null || TextUtils.isEmpty(currentCity)) {
            String failed = getResources().getString(R2.string.city_fail);
            // The string resource is formatted and then parsed as HTML, so markup in the resource
            // is rendered.
            currentCityText.setText(Html.fromHtml(getResources().getString( R2.string.city_current_city_page, failed)));
        } else {
            currentCityText.setText(Html.fromHtml( getResources().getString(R2.string.city_current_city_page, currentCity)));
        }
        refreshView.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
               XrayTraceInstrument.enterViewOnClick(this, v);
               requestLocation();
               XrayTraceInstrument.exitViewOnClick();
            }
        });
        return item;
    }

    /**
     * Disables the given view so that another refresh cannot start while one is pending. The city
     * is not taken from the refreshLocation call itself: a fixed 5000 ms later it is read from the
     * location service, shown, and the view is enabled again.
     */
    private void refreshCurrentCity(final View refreshView) {
        refreshView.setEnabled(false);
        // Starts the spinner only if none is running, so it is not restarted on an icon that is
        // already spinning.
        if (loadingIcon.getAnimation() == null){
            loadingIcon.setImageResource(R2.drawable2.common_location);
            Animation animation = AnimationUtils.loadAnimation(this, R2.anim.media_control_loading);
            loadingIcon.startAnimation(animation);
        }
        currentCityText.setText(getResources().getString(R2.string.city_refreshing));
        CoreInterface.getFactory().getBDLocation().refreshLocation();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                currentCity = CoreInterface.getFactory().getBDLocation().getCurrentCity();
                if (currentCity == null || TextUtils.isEmpty(currentCity)) {
                    String failed  = getResources().getString(R2.string.city_fail);
                    currentCityText.setText(Html.fromHtml(getResources().getString( R2.string.city_current_city_page, failed)));
                } else {
                    currentCityText.setText(Html.fromHtml(getResources().getString(R2.string.city_current_city_page, currentCity)));
                }
                // Restores the static icon that was set when the header was built.
                loadingIcon.clearAnimation();
                loadingIcon.setImageResource(R2.drawable2.common_list_city);
                refreshView.setEnabled(true);
            }
        }, 5000);
    }

    /**
     * Opens the page from any context, using the slide-up entry animation when the caller is an
     * Activity.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, CitySortActivity.class);
        final boolean isActivityContext = (context instanceof Activity);
        if (!isActivityContext) {
            // A context that is not an Activity has no task to join, so it needs NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
        if (isActivityContext) {
            ((Activity) context).overridePendingTransition(R2.anim.push_bottom_in_slow, R2.anim.hold);
        }
    }

    /**
     * 发送关闭城市页
     *
     */
    public static void sendCloseBroadcast() {
        // Sent through the application context, so it reaches any instance registered at the time,
        // whoever sends it.
        Intent intent = new Intent("close_activity_action");
        LocalBroadcastManager.getInstance(ApplicationModule.getAppContext()).sendBroadcast(intent);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter lists only this action; the check compares it again before closing.
            if (intent.getAction().equals("close_activity_action")) {
                finish();
                overridePendingTransition(R2.anim.hold, R2.anim.push_bottom_out);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Drops the pending 600 ms permission task and any 5 s refresh task, so neither touches
        // views after the page closes.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected String getFpram() {
        return null;
    }

    /**
     * Orders cities by comparing their pinyin strings character by character, so "beijing" comes
     * before "shanghai". Each compared object must be a CityItem.
     */
    private class CityNameComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhsObj, Object rhsObj) {
            return compareCityNames((CityItem) lhsObj, (CityItem) rhsObj);
        }

        public int compareCityNames(CityItem lhs, CityItem rhs) {
            return lhs.getPinyin().compareTo(rhs.getPinyin());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
