package com.baidu.sowhat.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Comments on a post: one written in the comment input is added and listed; a like reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the address is known only after start; it is
        // then set in DebugConfig and saved to the application so the app's requests reach this
        // stub.
        server = StubServer.start(0);
        DebugConfig.setServer(server.getAddress());
        DebugConfig.save(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so each one is stopped after its test.
        server.stop();
    }

    /**
     * Polls up to 300 rounds, 50 ms apart (about 15 s), running main-looper work each round so
     * callbacks posted there can fill box[0]. Returns null if nothing arrived in that time.
     */
    public static String waitFor(String[] box) throws InterruptedException {
        for (int i = 0; i < 300 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return box[0];
    }

    /**
     * Depth-first; gives the first view of the type, or with text given, the first whose text
     * equals it exactly. A non-null text casts to TextView, so the type must then be TextView or a
     * subclass.
     */
    public static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes the comment in the app's comment input and submits it; returns the server's answer. */
    public static String post(Activity activity, String threadId, String text) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back the answer. String.valueOf
        // turns a null result into "null", so answer[0] stays null only when the callback never
        // runs, which emptyCommentRefused relies on.
        final String[] answer = {null};
        CommentPluginHelper.openCommentInput(activity, threadId, "", "community", new CommentPluginHelper.ResultCallback() {
            @Override
            public void onResult2(String result) {
                answer[0] = String.valueOf(result);
            }
        });
        // The input dialog appears through posted work; idling first makes it the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText(text);
        find(root, TextView.class, "提交").performClick();
        return waitFor(answer);
    }

    @Test
    public void commentAddedAndListed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list check below expects exactly one item, so thread 4003 must start empty on the
        // stub.
        int before = CommentPluginHelper.getInstance(activity).getCount("4003");
        String answer = post(activity, "4003", "出弯再加速很有用");
        assertTrue(answer, CommentPluginHelper.getInstance(activity).isResultOk(answer));
        assertEquals(before + 1, CommentPluginHelper.getInstance(activity).getCount("4003"));

        final String[] list = {null};
        CommentPluginHelper.getCommentList(activity, "4003", 0, 20, "community",
                new CommentPluginHelper.CommentResultCallback() {
                    @Override
                    public void onResult(String result) {
                        list[0] = String.valueOf(result);
                    }
                });
        JSONArray items = new JSONObject(waitFor(list)).getJSONObject("result").getJSONArray("itemlist");
        assertEquals(1, items.length());
        assertEquals("出弯再加速很有用", items.getJSONObject(0).getString("content"));
    }

    @Test
    public void likeReachesServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String added = post(activity, "4002", "先升级轮胎");
        // The comment_id in the post's answer names the comment to like.
        String commentId = new JSONObject(added).getJSONObject("result").getString("comment_id");

        final String[] liked = {null};
        CommentPluginHelper.getInstance(activity).likeComment(activity, "4002", commentId, false,
                new CommentPluginHelper.ResultCallback() {
                    @Override
                    public void onResult2(String result) {
                        liked[0] = String.valueOf(result);
                    }
                });
        assertTrue(CommentPluginHelper.getInstance(activity).isResultOk(waitFor(liked)));

        final String[] list = {null};
        CommentPluginHelper.getCommentList(activity, "4002", 0, 20, "community",
                new CommentPluginHelper.CommentResultCallback() {
                    @Override
                    public void onResult(String result) {
                        list[0] = String.valueOf(result);
                    }
                });
        JSONObject first = new JSONObject(waitFor(list)).getJSONObject("result").getJSONArray("itemlist").getJSONObject(0);
        assertNotNull(first);
        // The only comment on 4002 is this test's own, so index 0 is it and 1 is the single like.
        assertEquals(1, first.getInt("support_num"));
    }

    /** An empty comment is not sent: nothing answers and the post's list stays empty. */
    @Test
    public void emptyCommentRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Whitespace only counts as empty. A null answer means no callback within the wait, so
        // this test takes the full 15 s.
        assertEquals(null, post(activity, "4004", "   "));

        final String[] list = {null};
        CommentPluginHelper.getCommentList(activity, "4004", 0, 20, "community",
                new CommentPluginHelper.CommentResultCallback() {
                    @Override
                    public void onResult(String result) {
                        list[0] = String.valueOf(result);
                    }
                });
        assertEquals(0, new JSONObject(waitFor(list)).getJSONObject("result").getJSONArray("itemlist").length());
    }
}
