/*
 * Shows a list of file cards in an XRecyclerView. onCreate inflates the layout and builds the list
 * once through initViews, and onResume reloads the adapter's data every time the activity returns
 * to the foreground. Each lifecycle override is wrapped in matching Xray enter and exit trace
 * calls. A static helper picks a list icon from a file's MIME type.
 */
package com.baidu.appsearch.myfile;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.baidu.appsearch.R;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactorySnap;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class FileManageActivity extends AbsPluginBaseActivity {

    protected LinearLayoutManager layoutManager;
    protected XRecyclerView recyclerView;
    /**
     * Like the other view fields, this is assigned only in initViews, so it stays null until
     * onCreate has run.
     */
    protected FileCardAdapter adapter;

    private PluginableCardFactorySnap cardFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter and exit trace calls bracket super and the body so the whole method is timed;
        // keep each pair balanced.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // This must come before initViews, because findViewById only finds the recycler view once
        // this layout is inflated.
        setContentView(R.layout.file_download_activity_layout);
        initViews();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    protected void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.file_download_recycler_view);
        cardFactory = PluginableCardFactorySnap.generateSnap("cardstore_card_factory_plugin");
        layoutManager = new LinearLayoutManager(this);
        // Asks the layout manager to prefetch four items ahead when the list is nested and
        // scrolled.
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Paging is off, so the list shows only what the adapter loads in refreshData.
        recyclerView.setLoadMoreEnabled(false);
        adapter = new FileCardAdapter(getApplicationContext(), this);
        // The factory is given to the adapter before the adapter is attached, so it is ready for
        // the first binding.
        adapter.setCardFactory(cardFactory);
        recyclerView.setXAdapter(adapter);
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Runs on every resume, so the list picks up changes made while the activity was hidden.
        // The adapter is non-null because onCreate always runs before onResume.
        adapter.refreshData();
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

    // Picks the list icon for a file from its generic MIME category.
    public static int getMimeIcon(String type) {
        switch (Utility.FileUtility.getGenericMimeType(type)) {
            case "image/*":
                return R.drawable.file_img_icon;
            case "audio/*":
                return R.drawable.file_music_icon;
            case "video/*":
                return R.drawable.file_video_icon;
            // Any other category gets the generic file icon.
            default:
                return R.drawable.file_other_icon;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
