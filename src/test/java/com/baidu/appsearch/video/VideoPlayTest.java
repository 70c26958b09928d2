package com.baidu.appsearch.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.appsearch.video.core.VideoItem;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.appsearch.video.ui.MediaPlayerWrapper;
import com.baidu.appsearch.video.ui.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A video played through the video core (VideoPlayManager, MediaPlayerWrapper) is prepared, plays and completes. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    private StubServer server;

    /**
     * Each test gets its own stub server on a free port (0). DebugConfig is saved so the app's
     * requests reach that server.
     */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        DebugConfig.setServer(server.getAddress());
        DebugConfig.save(RuntimeEnvironment.getApplication());
    }

    /**
     * Stops the server even when the test failed, so a later test's server does not meet this one.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void videoPreparedPlayedCompleted() throws Exception {
        VideoItem video = new VideoItem();
        video.videoId = "v1";
        video.videoUrl = server.getAddress() + "/video/v1.mp4";
        // The device's player (Robolectric's) knows this source: 2 s long, ready after 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.videoUrl), new ShadowMediaPlayer.MediaInfo(2000, 100));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayManager manager = new VideoPlayManager(activity);
        // Records callbacks in arrival order so the exact sequence can be asserted below.
        final List<String> events = new ArrayList<String>();
        manager.setPlayerCallback(new MediaPlayerWrapper.PlayerCallback() {
            public void onCompletion() { events.add("completed"); }
            public boolean onError(int what, int extra, Object msg) { events.add("error"); return true; }
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) { }
            public void onPlay() { events.add("playing"); }
            public void onPause() { events.add("paused"); }
            public void onPrepareing() { events.add("preparing"); }
            public void onStopped() { events.add("stopped"); }
            public void onCancel() { }
            public void onVideoPlayTimeChanged(int playTime, int duration, int percent) { }
        });
        VideoPlayerView view = new VideoPlayerView(activity);
        manager.playVideo(view, video, false);
        // The surface arrives from the window system.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // Each round moves the main looper 100 ms. 300 rounds give 30 s of looper time, far beyond
        // the 100 ms prepare plus the 2000 ms clip, so the loop normally ends on "completed".
        for (int i = 0; i < 300 && !events.contains("completed"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // This compares the exact list, so an extra pause, stop or error callback, or a repeated
        // event, fails the test.
        assertEquals("[preparing, playing, completed]", events.toString());
        assertTrue(video.isCompleted());
    }

    @Test
    public void nextVideoAfterACompletedOnePlaysItsOwnSource() throws Exception {
        VideoItem first = new VideoItem();
        first.videoId = "v1";
        first.videoUrl = server.getAddress() + "/video/v1.mp4";
        VideoItem second = new VideoItem();
        second.videoId = "v2";
        second.videoUrl = server.getAddress() + "/video/v2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.videoUrl), new ShadowMediaPlayer.MediaInfo(2000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.videoUrl), new ShadowMediaPlayer.MediaInfo(2000, 100));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayManager manager = new VideoPlayManager(activity);
        VideoPlayerView view = new VideoPlayerView(activity);
        manager.playVideo(view, first, false);
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // Same 30 s bound as above; the second video is started only after the first has
        // completed.
        for (int i = 0; i < 300 && !first.isCompleted(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(first.isCompleted());
        // the next video in the same view
        manager.playVideo(view, second, false);
        // Reusing the view after a completed video must switch it to the second URL, not keep the
        // first.
        assertEquals(second.videoUrl, view.getVideoUrlDataSource());
    }
}
