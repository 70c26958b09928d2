/*
 * Top-level video playback settings screen, with a row that opens VideoAutoSettingActivity and a
 * checkable mute row. onResume redraws both from stored settings, so returning from the autoplay
 * screen shows the new choice. Each resume also logs a statistic key for the current autoplay mode
 * and mute state. Toggling the mute row stores the flag through SettingsHelper, logs it and copies
 * it to DensityUtils.configFlag. The Xray calls wrap the lifecycle and click bodies in enter and
 * exit pairs.
 */
package com.baidu.appsearch.videosetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.config.ConfigUtils;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.TitleBar;
import com.baidu.appsearch.ui.CheckableRelativeLayout;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 视频播放设置界面
 * 
 * @Package com.baidu.appsearch.videosetting
 */

@Instrumented
public class VideoSettingActivity extends AbsPluginBaseActivity implements View.OnClickListener , CheckableRelativeLayout.OnCheckedChangeListener {

    private TitleBar titleBar;
    private RelativeLayout autoSettingLayout;
    private CheckableRelativeLayout muteLayout;
    private TextView currentSettingText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
          XrayTraceInstrument.enterActivityLifecycleMethod(this,"onCreate");
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_video_setting);
          // initViews runs in onCreate, before onResume, so currentSettingText and muteLayout are
          // assigned by the time showCurrentSettings uses them.
          initViews();
          XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this,"onResume");
        super.onResume();
        // Runs on every resume, so the statistics in showCurrentSettings are logged each time the
        // screen returns to the front, not only when the user changes something.
        showCurrentSettings();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }
    
    private void showCurrentSettings() {
        // This starting value is replaced in every branch of the switch below.
        String currentContent = getResources().getString(R.string.settings_short_video_wifi);

        switch (ConfigUtils.getVideoAutoPlayType(this)) {
            case 1:
                currentContent = getResources().getString(R.string.settings_short_video_any);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012563");
                break;

            case 2:
                currentContent = getResources().getString(R.string.settings_short_video_wifi);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012564");
                break;

            case 3:
                currentContent = getResources().getString(R.string.settings_short_video_off);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012565");
                break;

            // Unrecognised types show the Wi-Fi label like type 2, but log no statistic key.
            default:
                currentContent = getResources().getString(R.string.settings_short_video_wifi);
                break;
        }
        currentSettingText.setText(currentContent);
        
        
        // The mute state is read through ConfigUtils, while onCheckedChanged writes it through
        // SettingsHelper. The row is set from this value before either mute key is logged.
        boolean isMuted = ConfigUtils.isVideoPlayMutely(this);
        muteLayout.setChecked(isMuted);
        if (isMuted) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012561");
            
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012562");
            
        }
    }
    
    private void initViews() {
        titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.hideSearchButton();
        titleBar.setDownloadBtnVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.settings_short_video_play_text));
        // The back button logs "015001" with the value "012559" and then closes the screen.
        titleBar.setBackButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("015001", "012559");
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        
        autoSettingLayout = (RelativeLayout)findViewById(R.id.setting_video_auto_rl);
        autoSettingLayout.setOnClickListener(this);
        
        muteLayout = (CheckableRelativeLayout)findViewById(R.id.video_mute_play_rl);
        // This activity is the listener, so changes to muteLayout arrive in onCheckedChanged.
        muteLayout.setOnCheckedChangeListener(this);
     
        currentSettingText = (TextView)findViewById(R.id.current_video_setting);
    }
    
  
    
    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this,view);
        // In initViews only the autoplay row gets this click listener. The key "012560" is logged
        // after the autoplay screen is started.
        if (view == autoSettingLayout) {
            //启动下一个界面
            Intent intent = new Intent(VideoSettingActivity.this, VideoAutoSettingActivity.class);
            startActivity(intent);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012560");
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    @Override
    public boolean onCheckedChanged(CheckableRelativeLayout view,
            boolean isChecked) {
        // Views other than muteLayout leave the setting, statistics and cached flag untouched.
        if (view == muteLayout) {
            // The state is stored first, so the key logged and the cached flag set below both
            // follow the value just saved.
            SettingsHelper.setVideoPlayMutely(this, isChecked);
            
            if (isChecked) {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012561");
                
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012562");
                
            }
            
            //修改静音播放开关之后，同步更新缓存的静音开关
            DensityUtils.configFlag = isChecked;
        }
        // Returns true for every view, including ones that fail the check above.
        return true;
    }

 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    

}
