/*
 * Shows every known version of an app, grouped by version code, in a scrollable list. `onCreate`
 * reads a serialized map of version-code strings to version items from the launching intent.
 * `initVersionMap` copies the map into `versionGroups`, ordered by descending numeric code, adds
 * the current version from separate intent extras, then looks up the views. `fillVersionRows`
 * inflates one row per key into the expand container. The current version's row is inserted at the
 * top with a label, and every other row shows its update time and opens that version's detail page
 * when tapped. The remaining lifecycle overrides only wrap the super calls with Xray tracing.
 */
package com.baidu.appsearch.appcontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.appdetail.infos.MoreVersionItem;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.slide.SwipeBackActivity;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * @description:查看更多版本内容(查看所有的版本)
 */
@Instrumented
public class DetailsMoreVersionActivity extends SwipeBackActivity {
    // 当前版本的版本信息
    private String currentVersionName;
    private String currentVersionCode;
    private String currentSourceVersion;

    // 按照versionCode排好序的重复包合集
    public TreeMap<String, ArrayList<MoreVersionItem>> versionGroups;
    private View backButton;
    private LinearLayout expandContainer;


    private static final String TAG = "DetailsMoreVersionActivity";

    /**
     * The bundle should carry the map under "detail_more_version_data" and may carry the current
     * version's name, code and source extras. FLAG_ACTIVITY_NEW_TASK is added only for a
     * non-Activity context, because Android needs a new task to start an activity from such a
     * context.
     */
    public static void start(Context context, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(context, DetailsMoreVersionActivity.class);
        intent.putExtras(data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.activity_detail_more_version);
        // Without extras or without the map there is nothing to list, so the activity closes. Each
        // early return first calls the Xray exit hook, so every enter call is matched.
        Bundle data = getIntent().getExtras();
        if (data == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        // The cast is unchecked: whatever Serializable was stored under this key is treated as a
        // map of version-code strings to item lists.
        Map<String, ArrayList<MoreVersionItem>> versionMap = (Map<String,
            ArrayList<MoreVersionItem>>) data
            .getSerializable("detail_more_version_data");
        if (versionMap == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        initVersionMap(versionMap);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * 将重复包合集以versionCode降序排列
     * @param map
     */
    private void initVersionMap(Map<String, ArrayList<MoreVersionItem>> map) {
        if (map == null) {
            finish();
            return;
        }
        Collator.getInstance();
        // Keys are compared as integers and in reverse, so "120" comes before "95" even though
        // plain string order would put "95" last. A null key or one that fails to parse compares
        // as equal (0) to the other key. The TreeMap then treats both as the same key.
        versionGroups = new TreeMap<String, ArrayList<MoreVersionItem>>(new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }
                int keyLeft;
                int keyRight;
                try {
                    keyLeft = Integer.parseInt(lhs.toString());
                    keyRight = Integer.parseInt(rhs.toString());
                } catch (Throwable ignore) {
                    return 0;
                }

                if (keyLeft < keyRight) {
                    return 1;
                } else if (keyLeft > keyRight) {
                    return -1;
                }
                return 0;
            }
        });
        // putAll re-inserts every entry through the comparator above, so the order of the incoming
        // map does not matter.
        versionGroups.putAll(map);

        currentVersionName = getIntent().getStringExtra("detail_current_version_name_data");
        // A missing version-code extra yields "2147483647" (Integer.MAX_VALUE). That string sorts
        // ahead of every other numeric key in the descending order.
        currentVersionCode = "" + getIntent().getIntExtra("detail_current_version_code_data",
            Integer.MAX_VALUE);
        currentSourceVersion = getIntent().getStringExtra("detail_current_soruce_version_data");

        // This must run after the three current-version fields are set, because addCurrentVersion
        // reads them to build its item.
        addCurrentVersion(versionGroups);

        // The views must be looked up before fillVersionRows, which uses backButton and
        // expandContainer directly.
        backButton = findViewById(AppResources.Id.detail_moreversion_title_back);
        expandContainer = (LinearLayout) findViewById(AppResources.Id.detail_moreversion_expand_value);
        fillVersionRows();

        CoreInterface.getFactory().getUEStatisticProcesser()
            .addOnlyKeyUEStatisticCache("011149");

    }

    // 将当前的版本并到所有版本的列表中
    private void addCurrentVersion(TreeMap<String, ArrayList<MoreVersionItem>> versions) {
        ArrayList<MoreVersionItem> currentVer = new ArrayList<MoreVersionItem>();
        MoreVersionItem currentVersion = new MoreVersionItem();
        currentVersion.versionName = currentVersionName;
        currentVersion.versionCode = currentVersionCode;
        currentVersion.sourcename = currentSourceVersion;
        currentVer.add(currentVersion);
        // The current version becomes a one-item group keyed by its code string. If a group with
        // the same code already came from the intent, put replaces that group.
        versions.put(currentVersionCode, currentVer);
    }

    private void fillVersionRows() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });


        // The row height and the two theme colour resource ids are resolved once and reused for
        // every row.
        int itemHeight = getResources().getDimensionPixelSize(AppResources.Dimen.detail_moreversion_item_height);
        int themeTitleColor = Utility.ThemeAttrHelper.getThemeColorResId(getApplicationContext(),
            AppResources.Attr.custom_attr_card_title_text_color);
        int themeActionColor = Utility.ThemeAttrHelper.getThemeColorResId(getApplicationContext(),
            AppResources.Attr.custom_attr_card_action_text_color);

        int versionGroupsSize = versionGroups.keySet().size();
        int i  = 0;

        // Rows are built in the TreeMap's descending-code order. Each row describes its group
        // through the group's first item only.
        for (String indexVersionCode : versionGroups.keySet()) {
            final RelativeLayout containerView = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                .inflate(AppResources.Layout2.detail_moreversion_head_view, null);
            //版本名
            TextView versionName = (TextView) containerView.findViewById(AppResources.Id.detail_moreversion_title);
            //来源前缀
            TextView videoPrefix = (TextView) containerView.findViewById(AppResources.Id.detail_item_title_left);
            //来源版本
            TextView sourceName = (TextView) containerView.findViewById(AppResources.Id.detail_item_title_right);
            versionName.setText(versionGroups.get(indexVersionCode).get(0).versionName + getResources().
                    getString(AppResources.String.detail_version_post));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
            View lineView = containerView.findViewById(AppResources.Id.detail_permission_bottom_line);
            // The row last in descending-code order hides its divider. Every other row shows a
            // theme-coloured divider.
            if (i == (versionGroupsSize - 1)) {
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                Utility.ThemeAttrHelper.applyDividerColor(lineView);
            }
            i++;
            ArrayList<MoreVersionItem> items = versionGroups.get(indexVersionCode);
            if (items != null && items.size() > 0) {
                MoreVersionItem item = items.get(0);
                // When the first item's name equals the current version name, the "from" prefix
                // and source name are joined in the left view and the right view is hidden.
                // Otherwise the prefix and the source are shown in separate views.
                if (currentVersionName != null && currentVersionName.equals(item.versionName)) {
                    videoPrefix.setText(getResources().getString(AppResources
                            .String.detail_video_from) + " " + item.sourcename);
                    sourceName.setVisibility(View.GONE);
                } else {
                    videoPrefix.setText(AppResources.String.detail_video_from);
                    sourceName.setText(" " + item.sourcename);
                }
            }
            //当前版本和最新发布的字样
            final MoreVersionItem latestItem = versionGroups.get(indexVersionCode).get(0);
            TextView releasedate = (TextView) containerView
                .findViewById(AppResources.Id.detail_moreversion_latest_release_date);
            // The row whose code matches currentVersionCode is inserted at index 0, so it shows at
            // the top whatever its place in the sort. It shows a fixed label at 15dp in the title
            // colour. Other rows are appended in order, show the update time at 12dp in the action
            // colour, and become clickable.
            if (currentVersionCode != null && currentVersionCode.equals(latestItem.versionCode)) {
                expandContainer.addView(containerView, 0, lp);
                releasedate.setText("当前版本");
                releasedate.setTextColor(getResources().getColor(themeTitleColor));
                releasedate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            } else {
                expandContainer.addView(containerView, lp);
                releasedate.setText(latestItem.updatetime);
                releasedate.setTextColor(getResources().getColor(themeActionColor));
                releasedate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                if (!Utility.ListUtil.isEmpty(versionGroups.get(indexVersionCode))) {
                    containerView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            XrayTraceInstrument.enterViewOnClick(this, v);
                            openVersionDetail(latestItem);
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });
                }

            }
        }
    }


    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * Opens the app detail page for the tapped version, identified by its docid, packageid and
     * fromParam.
     */
    private void openVersionDetail(MoreVersionItem item) {
        SrvAppInfo mAppInfo = new SrvAppInfo();
        mAppInfo.setDocid(item.docid);
        mAppInfo.setPackageid(item.packageid);
        mAppInfo.setFromParam(item.fromParam);
        AppDetailLauncher.launchFromApp(this, mAppInfo);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
