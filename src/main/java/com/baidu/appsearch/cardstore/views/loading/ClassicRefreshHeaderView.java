package com.baidu.appsearch.cardstore.views.loading;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appsearch.core.card.base.view.PullToRefreshTrigger;

/**
 * 下拉刷新头部：提示下拉/松开/刷新中，显示上次更新时间，刷新完成后可提示结果
 */
public class ClassicRefreshHeaderView extends LinearLayout implements PullToRefreshTrigger {

    private final TextView tipView;
    private final TextView timeView;
    private Activity activity;
    private long requestTime;
    private boolean showDialog;
    private String successMsg;
    private String failMsg;
    private boolean showFailMsg;

    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipView = new TextView(context);
        tipView.setTextSize(13);
        tipView.setTextColor(0xff999999);
        timeView = new TextView(context);
        timeView.setTextSize(11);
        timeView.setTextColor(0xffbbbbbb);
        addView(tipView);
        addView(timeView);
        // The time line stays hidden until a time above 0 is set.
        timeView.setVisibility(GONE);
    }

    protected void setTip(String tip) {
        tipView.setText(tip);
    }

    protected String getPullTip() {
        return "下拉刷新";
    }

    protected String getReleaseTip() {
        return "松开刷新";
    }

    protected String getRefreshingTip() {
        return "正在刷新...";
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 记录上次请求的时间，下拉时显示
     */
    public void setRequrstorTime(long time) {
        requestTime = time;
        // A time of 0 or less leaves the previous text and visibility as they were.
        if (time > 0) {
            timeView.setText("上次更新: " + DateFormat.format("MM-dd HH:mm", time));
            timeView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置刷新完成后的提示
     *
     * @param show 是否提示
     * @param success 成功的提示
     * @param fail 失败的提示
     * @param useFail 本次完成时是否使用失败的提示
     */
    public void setDialogConfig(boolean show, String success, String fail, boolean useFail) {
        showDialog = show;
        successMsg = success;
        failMsg = fail;
        showFailMsg = useFail;
    }

    private void showTip(String msg) {
        // Prefers the activity from setActivity over the view's own context. An empty or null
        // message shows nothing.
        Context context = activity != null ? activity : getContext();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getDefaultStatusHeight() {
        // 0 means the header is fully hidden when idle.
        return 0;
    }

    @Override
    public int getRefreshingStatusHeight() {
        // 60 dp in pixels, e.g. 180 px at density 3.0. This is also the pull distance that
        // switches to release and refresh.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onReset() {
        setTip(getPullTip());
    }

    @Override
    public void onStart(boolean fromStatus, int toStatus, int current) {
        setTip(getPullTip());
    }

    @Override
    public void onMove(boolean up, boolean refresh, int current, int distance) {
        // Once the pull reaches the refreshing height, the tip asks the user to release.
        setTip(current >= getRefreshingStatusHeight() ? getReleaseTip() : getPullTip());
    }

    @Override
    public void onComplete() {
        // The result tip shows once per setDialogConfig call, because showDialog is cleared after
        // use.
        if (showDialog) {
            showTip(showFailMsg ? failMsg : successMsg);
            showDialog = false;
        }
    }

    @Override
    public void onRefresh() {
        setTip(getRefreshingTip());
    }

    @Override
    public void onRelease() {
    }

    @Override
    public boolean switchReleaseToRefresh(int refresh) {
        return refresh >= getRefreshingStatusHeight();
    }

    @Override
    public void onRefreshFailed() {
        // A failure always shows failMsg, whatever useFail was, and then resets the tip to the
        // pull text.
        if (showDialog) {
            showTip(failMsg);
            showDialog = false;
        }
        setTip(getPullTip());
    }
}
