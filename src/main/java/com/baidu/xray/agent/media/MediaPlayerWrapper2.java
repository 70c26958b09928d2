/*
 * Forwards every MediaPlayer call it overrides to a wrapped player and adds playback-statistics
 * hooks around the lifecycle calls. start, pause, seekTo, stop, reset and release report to
 * PlaybackStats.getInstance() before forwarding, and the String and Uri setDataSource calls record
 * the source and a player configuration. Listener setters wrap the app's listener before
 * registering it on the inner player, so completion, error, info and prepared events reach
 * PlaybackStats before the app's code runs. Callbacks arrive with the inner player as their
 * MediaPlayer argument, not this object.
 */
package com.baidu.xray.agent.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.baidu.xray.agent.video.PlaybackStats;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Calls that this class does not override act on the superclass's own player state, not on the
 * wrapped player.
 */
public class MediaPlayerWrapper2 extends MediaPlayer {

    /**
     * Target of every overridden call; it is also handed to the info and prepared wrappers so they
     * can read its position and video details.
     */
    private android.media.MediaPlayer player;

    public MediaPlayerWrapper2(android.media.MediaPlayer player) {
        this.player = player;
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException {
        player.addTimedTextSource(context, uri, mimeType);
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mime) {
        player.addTimedTextSource(fd, offset, length, mime);

    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, String mimeType) {
        player.addTimedTextSource(fd, mimeType);

    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(String path, String mimeType) throws IOException {
        player.addTimedTextSource(path, mimeType);

    }

    @Override
    public void attachAuxEffect(int effectId) {
        player.attachAuxEffect(effectId);
    }

    @Override
    @TargetApi(16)
    public void deselectTrack(int index) {
        player.deselectTrack(index);
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    @TargetApi(21)
    public int getSelectedTrack(int trackType) {
        return player.getSelectedTrack(trackType);
    }

    @Override
    @TargetApi(16)
    public TrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        // The position is converted from milliseconds to seconds as a float; for example, 12345 ms
        // becomes 12.345.
        PlaybackStats.getInstance().onPause(player.getCurrentPosition() / 1000f);
        player.pause();
    }

    @Override
    public void prepare() throws IOException {
        player.prepare();
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void release() {
        // Ends the current stats session and then calls release on PlaybackStats, both before the
        // player itself is freed.
        PlaybackStats.getInstance().end();
        PlaybackStats.getInstance().release();
        player.release();
    }

    @Override
    public void reset() {
        // Like stop, reset ends the stats session before the player call.
        PlaybackStats.getInstance().end();
        player.reset();
    }

    @Override
    public void seekTo(int msec) {
        // Integer division cuts both positions down to whole seconds. For example, a seek from
        // 12999 ms to 45500 ms is reported as 12 to 45.
        long fromPos = player.getCurrentPosition() / 1000;
        long toPos = msec / 1000;
        PlaybackStats.getInstance().onSeek(fromPos, toPos);
        player.seekTo(msec);
    }

    @Override
    @TargetApi(26)
    public void seekTo(long msec, int mode) {
        // Same whole-second truncation; mode goes only to the player.
        long fromPos = player.getCurrentPosition() / 1000;
        long toPos = msec / 1000;
        PlaybackStats.getInstance().onSeek(fromPos, toPos);
        player.seekTo(msec, mode);
    }

    @Override
    @TargetApi(23)
    public void setPlaybackParams(PlaybackParams params) {
        player.setPlaybackParams(params);
    }

    @Override
    @TargetApi(23)
    public PlaybackParams getPlaybackParams() {
        return player.getPlaybackParams();
    }

    @Override
    @TargetApi(16)
    public void selectTrack(int index) {
        player.selectTrack(index);
    }

    @Override
    @TargetApi(21)
    public void setAudioAttributes(AudioAttributes attributes) {
        player.setAudioAttributes(attributes);
    }

    @Override
    public void setAudioSessionId(int audio) {
        player.setAudioSessionId(audio);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        player.setAuxEffectSendLevel(level);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {

        // Only the URI path is recorded, so scheme, host and query are dropped. A null uri records
        // an empty string, and the player still receives null.
        String url = uri == null ? "" : uri.getPath();

        PlaybackStats.getInstance().setDataSource(url);
        // The last argument is 0 here, but 2 in the header and path variants.
        PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 0);
        player.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {

        String url = uri == null ? "" : uri.getPath();

        PlaybackStats.getInstance().setDataSource(url);
        PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 2);
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) throws IOException {
        // File-descriptor sources are forwarded without any PlaybackStats call.
        player.setDataSource(fileDescriptor);
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor, long offset, long length) throws IOException {
        player.setDataSource(fileDescriptor, offset, length);
    }

    @Override
    public void setDataSource(String path) throws IOException {

        // The path string is recorded exactly as given.
        PlaybackStats.getInstance().setDataSource(path);
        PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 2);
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    @TargetApi(16)
    public void setNextMediaPlayer(MediaPlayer next) {
        player.setNextMediaPlayer(next);
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        // A new wrapper is registered on every call, even when the listener is null, so the inner
        // player always ends up with a non-null listener from these setters.
        player.setOnBufferingUpdateListener(new BufferingUpdateWrapper(listener));
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(new CompletionWrapper(listener));
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(new ErrorWrapper(listener));
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        // The wrapper keeps the inner player so it can read the playback position on each info
        // event.
        player.setOnInfoListener(new InfoWrapper(listener, player));
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(new PreparedWrapper(listener, player));
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(new SeekCompleteWrapper(listener));
    }

    @Override
    @TargetApi(16)
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        // Unlike the other listener setters, this one registers the listener directly, without a
        // wrapper.
        player.setOnTimedTextListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(new VideoSizeChangedWrapper(listener));
    }

    @Override
    public void setScreenOnWhilePlaying(boolean onWhilePlaying) {
        player.setScreenOnWhilePlaying(onWhilePlaying);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    @TargetApi(16)
    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void start() {
        // The stats start is recorded before the player is told to start.
        PlaybackStats.getInstance().start();
        player.start();
    }

    @Override
    public void stop() {
        // The stats session ends before the player is stopped.
        PlaybackStats.getInstance().end();
        player.stop();
    }
}
