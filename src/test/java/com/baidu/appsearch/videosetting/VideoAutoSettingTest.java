package com.baidu.appsearch.videosetting;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.baidu.appsearch.R;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The video auto-play setting: the choice made on its page is kept and shown when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class VideoAutoSettingTest {

    @Test
    public void autoPlayChoiceKept() {
        ActivityController<VideoAutoSettingActivity> first =
                Robolectric.buildActivity(VideoAutoSettingActivity.class).setup();
        first.get().findViewById(R.id.video_off_auto_play_rl).performClick();
        first.pause().stop().destroy();

        VideoAutoSettingActivity again = Robolectric.buildActivity(VideoAutoSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.off_play_selector).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.wifi_play_selector).getVisibility());
        LayoutScreensTest.assertControlsShow(again.getWindow().getDecorView());
    }
}
