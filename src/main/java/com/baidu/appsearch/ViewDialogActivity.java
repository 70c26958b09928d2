/*
 * Hosts a view built by a ViewCreator that the starting Intent names, either as a Class extra or
 * as a class-name string, and shows it centered in a dialog-style layout. onCreate instantiates
 * the creator by reflection through its no-argument constructor and asks it for the view; if any
 * step yields nothing or throws, the Activity closes. onDestroy later calls release on the same
 * creator instance. An optional extra lets a tap on the root frame close the Activity.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 显示自定义View 的Activity
 */

@Instrumented
public class ViewDialogActivity extends Activity {
    /**
     * 此Activity内容 View 的创建器
     */
    private ViewCreator viewCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
            return;
        }

        // The Class extra takes precedence; the string name is read only when that extra is
        // absent, and missing both ends the Activity.
        Class viewCreatorClass = (Class) getIntent().getSerializableExtra("DIALOG_VIEW_CREATOR_CLASS");
        String viewCreatorClassName = null;
        if (viewCreatorClass == null) {
            viewCreatorClassName = getIntent().getStringExtra("DIALOG_VIEW_CREATOR_CLASS_STR");
            if (TextUtils.isEmpty(viewCreatorClassName)) {
                finish();
                return;
            }
        }

        View view;
        // Any failure to load, instantiate or cast the creator, or an exception from createView,
        // closes the Activity before a layout is set.
        try {
            if (viewCreatorClass != null) {
                viewCreator = (ViewCreator) viewCreatorClass.newInstance();
            } else {
                viewCreator = (ViewCreator) Class.forName(viewCreatorClassName).newInstance();
            }
            view = viewCreator.createView(this);
            // A null view, which EmptyViewCreator returns, also ends the Activity.
            if (view == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        setContentView(AppResources.Layout2.view_dialog);
        FrameLayout rootFrameLayout = (FrameLayout) findViewById(AppResources.Id.root_frameLayout);
        // The view fills the width, takes its natural height and is centered in the root frame.
        rootFrameLayout.addView(view, new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // dialog以外区域是否可以点击关闭
        if (getIntent().getBooleanExtra("BUNDLE_KEY_DIALOG_OUT_CLICK_CLOSE", false)) {
            // Taps that reach the root frame record a fixed statistics key and then close the
            // Activity.
            rootFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("011160");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // viewCreator is still null when onCreate returned before creating it, hence the check.
        if (viewCreator != null) {
            viewCreator.release();
        }
        super.onDestroy();
    }

    /**
     * 显示具体View的工厂接口
     */
    public interface ViewCreator{
        /**
         * Called once from onCreate with this Activity; returning null aborts the display.
         */
        View createView(Activity activity);

        /**
         * Called from onDestroy on the creator built in onCreate.
         */
        void release();
    }

    /**
     * 空View 类
     */
    public static class EmptyViewCreator implements ViewCreator {
        @Override
        public View createView(Activity activity) {
            // Returning null makes a hosting ViewDialogActivity finish right after creation.
            return null;
        }

        @Override
        public void release() {

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
