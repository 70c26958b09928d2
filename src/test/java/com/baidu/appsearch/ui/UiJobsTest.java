package com.baidu.appsearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.LoadCallback;
import com.baidu.appsearch.lib.ui.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The common dialog, the progress dialog, the expandable text, image loading from the server, the
 * first-run mask on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest extends TestApp {

    @Test
    public void commonDialogButtonsAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger answer = new AtomicInteger();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.set(which);
            }
        };
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("提示").setMessage("确定删除吗？")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener).create();
        dialog.show();
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(R.id.libui_title);
        assertEquals("提示", title.getText().toString());

        // positive text stands on the libui_cancel view, negative on libui_ok
        TextView positive = (TextView) dialog.findViewById(R.id.libui_cancel);
        assertEquals("确定", positive.getText().toString());
        positive.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer.get());
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.libui_ok).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, answer.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressTextEnabledAfterCreateShowsCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageProgressDialog dialog = MessageProgressDialog.show(activity, null, "下载中", false);
        dialog.setShowProgressText(true);
        dialog.setMax(10);
        dialog.setProgress(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) dialog.findViewById(R.id.txt_progress_message);
        assertEquals("( 3/10 )", text.getText().toString());
    }

    @Test
    public void expandableTextKeepsItsOwnMinLines() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView three = new ExpandableTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.minlinenum, "3").build());
        ExpandableTextView plain = new ExpandableTextView(activity, Robolectric.buildAttributeSet().build());
        assertEquals(3, three.getMaxLines());
        assertEquals(2, plain.getMaxLines());
    }

    @Test
    public void imageFromServerLoadsIntoView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        final AtomicReference<Drawable> loaded = new AtomicReference<>();
        ImageLoader2.getInstance().load(server.getAddress() + "/image/icon/com.example.notes.png", view,
                new ImageOptions.ImageOptionsBuilder().setOverrideSize(48, 48).build(), new LoadCallback() {
                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onLoadCompleted(String url, Drawable resource) {
                        loaded.set(resource);
                    }

                    @Override
                    public void onLoadFailed() {
                    }
                });
        for (int i = 0; i < 300 && loaded.get() == null; i++) {
            idle(1);
        }
        assertNotNull(loaded.get());
        assertEquals(48, loaded.get().getIntrinsicWidth());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void firstRunMaskOnHomeScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int before = decor.getChildCount();
        for (int i = 0; i < 300 && decor.getChildCount() == before; i++) {
            idle(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(before + 1, decor.getChildCount());
        View mask = decor.getChildAt(before);
        assertNotNull(((ViewGroup) mask).getChildAt(0));

        // a tap leads on to the next tab's guide
        mask.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before + 1, decor.getChildCount());
        assertTrue(decor.getChildAt(before) != mask);

        // shown once only: the next start has no mask
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup decor2 = (ViewGroup) again.getWindow().getDecorView();
        int count = decor2.getChildCount();
        idle(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(count, decor2.getChildCount());
    }
}
