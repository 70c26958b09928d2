/*
 * Screen for choosing when short videos autoplay, with three rows whose selector images mark the
 * current choice. On create it wires the rows and shows the selector matching the type stored
 * through ConfigUtils; 1, 2 and 3 map to the any-network, Wi-Fi-only and off rows. A row tap hides
 * the marked selector, stores the new type, logs it as a statistic and marks the new row.
 * currentSelector holds the one selector shown, so refreshSelector must run before any click. The
 * Xray enter and exit calls bracket each lifecycle and click body and must stay paired.
 */
package com.baidu.appsearch.videosetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.appsearch.R;
import com.baidu.appsearch.config.ConfigUtils;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.TitleBar;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * 视频自动播放设置界面
 * 
 * @Package com.baidu.appsearch.videosetting
 */

@Instrumented
public class VideoAutoSettingActivity extends AbsPluginBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private RelativeLayout anyPlayLayout, wifiPlayLayout, offPlayLayout;
    /**
     * currentSelector points at whichever of the three selector views is visible now. It is null
     * until refreshSelector assigns it.
     */
    private ImageView anyPlaySelector, wifiPlaySelector, offPlaySelector, currentSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this,"onCreate");
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because its findViewById lookups search this
        // layout.
        setContentView(R.layout.activity_video_auto_setting);
        initViews();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }
    
    private void initViews() {
        titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.hideSearchButton();
        titleBar.setDownloadBtnVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.settings_short_video_play_text));
        // The back button logs "015001" with the value "012560" and then closes the screen.
        titleBar.setBackButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("015001", "012560");
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        //任意网络下自动播放
        anyPlayLayout = (RelativeLayout)findViewById(R.id.video_any_auto_play_rl);
        anyPlaySelector = (ImageView)findViewById(R.id.any_play_selector);
        anyPlayLayout.setOnClickListener(this);
        //只在wifi下自动播放
        wifiPlayLayout = (RelativeLayout)findViewById(R.id.video_wifi_auto_play_rl);
        wifiPlaySelector = (ImageView)findViewById(R.id.wifi_play_selector);
        wifiPlayLayout.setOnClickListener(this);
        //关闭自动播放
        offPlayLayout = (RelativeLayout)findViewById(R.id.video_off_auto_play_rl);
        offPlaySelector = (ImageView)findViewById(R.id.off_play_selector);
        offPlayLayout.setOnClickListener(this);
        
        // Called last, so all three selector fields are assigned before it picks one of them.
        refreshSelector();
    }
    
   /**
    * 刷新界面
    * */
    private void refreshSelector() {
        switch (ConfigUtils.getVideoAutoPlayType(this)) {
            case 1:
                currentSelector = anyPlaySelector;
                break;
          
            case 2:
                currentSelector = wifiPlaySelector;
                break;

            case 3:
                currentSelector = offPlaySelector;
                break;
                
            // Any stored value other than 1, 2 or 3 is shown as the Wi-Fi row; for example, 0
            // marks wifiPlaySelector.
            default:
                currentSelector = wifiPlaySelector;
                break;
        }
        // Only this selector is made visible here. The other two keep whatever visibility the
        // layout gives them.
        currentSelector.setVisibility(View.VISIBLE);
    }
    
    
    
    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this,view);
        // The previous selector is hidden while currentSelector still points at it. After the
        // branches below, the field refers to the new row's selector.
        currentSelector.setVisibility(View.INVISIBLE);
        // If the view matches none of the three rows, currentSelector and the stored type stay as
        // they were, and the same selector is shown again at the end.
        if (view == anyPlayLayout) {
            currentSelector = anyPlaySelector;
            ConfigUtils.setVideoAutoPlayType(this, 1);
            
        } else if (view == wifiPlayLayout) {
            currentSelector = wifiPlaySelector;
            ConfigUtils.setVideoAutoPlayType(this, 2);
        
        } else if (view == offPlayLayout) {
            currentSelector = offPlaySelector;
            ConfigUtils.setVideoAutoPlayType(this, 3);
        }
        
        //记录用户的自动播放选项
        HashMap<String, String> value = new HashMap<String, String>();
        // The logged value is read back from ConfigUtils rather than taken from the branch. For
        // example, tapping the Wi-Fi row stores 2 and logs video_type "2".
        value.put("video_type", String.valueOf(ConfigUtils.getVideoAutoPlayType(this)));
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20071005", value);
        
        currentSelector.setVisibility(View.VISIBLE);
        XrayTraceInstrument.exitViewOnClick();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
