/*
 * Acts as a host activity that opens the share dialog for the content in the "title", "content",
 * "icon" and "link" extras. An empty title or URL is filled from string resources. Sharing starts
 * 100 ms after creation through a Handler, and any exception raised while preparing it finishes
 * the activity. The paused flag makes the activity finish on the first resume after a pause, so
 * returning from the share UI closes it.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.share.ShareContent;
import com.baidu.appsearch.share.ShareManager;
import com.baidu.appsearch.util.Utility;
import com.baidu.share.JsonCallback;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class ShareActivity extends Activity {

    /**
     * Set in onPause and checked in onResume; it never goes back to false.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The 100 ms delay moves sharing out of onCreate, and the isFinishing check skips it if
        // the activity is already closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isFinishing()) {
                        ShareActivity.this.shareContent();
                    }
                } catch (final Exception e) {
                    ShareActivity.this.finish();
                }
            }
        }, 100);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void shareContent() throws Exception {
        final String title = getIntent().getStringExtra("title");
        final String content = getIntent().getStringExtra("content");
        final String icon = getIntent().getStringExtra("icon");
        final String link = getIntent().getStringExtra("link");
        ShareContent shareData = new ShareContent();
        shareData.setTitle(title);
        shareData.setText(content);
        shareData.setImageUri(Uri.parse(icon));
        shareData.setUrl(link);
        // The defaults are checked after the setters, so both a missing extra and an empty string
        // get the resource value.
        if (TextUtils.isEmpty(shareData.getTitle())) {
            shareData.setTitle(getResources().getString(AppResources.string.share_title));
        }
        if (TextUtils.isEmpty(shareData.getUrl())) {
            shareData.setUrl(getResources().getString(AppResources.string.share_default_url));
        }

        // JSON results of either kind are routed to onComplete, which shows a success toast and
        // finishes; errors are routed to onCancel, which only finishes.
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                onComplete();
            }

            @Override
            public void onComplete(JSONArray jsonArray) {
                onComplete();
            }

            @Override
            public void onError(Exception e) {
                onCancel();
            }

            @Override
            public void onComplete() {
                Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                        "分享成功", true);
                ShareActivity.this.finish();
            }

            @Override
            public void onCancel() {
                ShareActivity.this.finish();
            }
        };
        ShareManager.getInstance(this).shareWithDialog(this, shareData, "");
    }


    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // The first onResume follows onCreate with paused still false; only a resume after a
        // pause, such as coming back from the share UI, finishes the activity.
        if (paused) {
            finish();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        paused = true;
        super.onPause();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
