package com.baidu.appsearch.videosetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.ui.CheckableRelativeLayout;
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
        // The choice is made in one instance and read in a fresh one, so it must come from
        // storage.
        ActivityController<VideoAutoSettingActivity> first =
                Robolectric.buildActivity(VideoAutoSettingActivity.class).setup();
        first.get().findViewById(R.id.video_off_auto_play_rl).performClick();
        // Full teardown before the second instance, so nothing carries over in memory.
        first.pause().stop().destroy();

        VideoAutoSettingActivity again = Robolectric.buildActivity(VideoAutoSettingActivity.class).setup().get();
        // Exactly one selector shows: "off" is visible and the Wi-Fi one is merely invisible,
        // keeping its space.
        assertEquals(View.VISIBLE, again.findViewById(R.id.off_play_selector).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.wifi_play_selector).getVisibility());
        assertControlsShow(again);
    }

    /** The video setting page's auto-play row opens the choice page and shows the choice made there; the mute row's choice is kept. */
    @Test
    public void settingPageRowsOpenChoiceAndKeepMute() {
        ActivityController<VideoSettingActivity> first = Robolectric.buildActivity(VideoSettingActivity.class).setup();
        assertControlsShow(first.get());
        first.get().findViewById(R.id.setting_video_auto_rl).performClick();
        Intent opened = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(VideoAutoSettingActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<VideoAutoSettingActivity> choice = Robolectric.buildActivity(VideoAutoSettingActivity.class, opened).setup();
        choice.get().findViewById(R.id.video_any_auto_play_rl).performClick();
        choice.pause().stop().destroy();
        // Pause then resume makes the setting page show the choice made on the other page.
        first.pause().resume();
        assertEquals(first.get().getString(R.string.settings_short_video_any),
                ((TextView) first.get().findViewById(R.id.current_video_setting)).getText().toString());
        CheckableRelativeLayout mute = (CheckableRelativeLayout) first.get().findViewById(R.id.video_mute_play_rl);
        // The starting state is read, not assumed, so the test holds whichever state storage
        // starts in.
        boolean before = mute.isChecked();
        mute.performClick();
        first.pause().stop().destroy();

        VideoSettingActivity again = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        assertEquals(!before, ((CheckableRelativeLayout) again.findViewById(R.id.video_mute_play_rl)).isChecked());
        assertTrue(again.findViewById(R.id.video_mute_play_rl).isShown());
    }

    /**
     * Lays the window out at 1080x1920 px before checking, because views that were never measured
     * have zero size.
     */
    private static void assertControlsShow(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        LayoutScreensTest.assertControlsShow(root);
    }
}
