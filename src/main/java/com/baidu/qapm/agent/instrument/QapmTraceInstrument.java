/*
 * Records user interactions and Activity/Fragment lifecycle timing through static enter/exit hooks
 * placed around event handlers. The enter hooks for clicks, key presses, check changes and
 * scroll-state changes stamp a start time, put a fresh UUID in e.cx, and fill a shared e record
 * with page, component and description. The matching exit hook sets that record's w value to the
 * elapsed milliseconds and passes it to c.a with "ir". Each pair must run in order, because the
 * start time and record are single static fields that the next enter replaces. Activity hooks also
 * track onCreate/onRestart times to emit at most one display-time record between pauses, plus one
 * cold-start record.
 */
package com.baidu.qapm.agent.instrument;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.baidu.qapm.agent.a_2;
import com.baidu.qapm.agent.d.a.e;
import com.baidu.qapm.agent.e.c;
import com.baidu.qapm.agent.f.d;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QapmTraceInstrument {
    /**
     * Wraps an app TextWatcher for one EditText: each afterTextChanged emits an "EditText" record
     * and then forwards, while the other two callbacks forward unchanged. impl is the wrapped
     * watcher and the identity key that initialized and getMyTextWatcher search for.
     */
    static class MyTextWatcher implements TextWatcher {

        private EditText editText;
        private TextWatcher impl;

        public MyTextWatcher(Object target, TextWatcher textWatcher) {
            editText = (EditText) target;
            impl = textWatcher;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Writes the outer class's shared startClickTime, e.cx and mTraceInfo, so any
            // enter/exit pair still in progress sees them replaced.
            startClickTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();
            d.al("[" + System.currentTimeMillis() + "]editText");
            d.al("editText: " + impl.toString());
            d.al("editText: " + editText.getId());
            mTraceInfo = new e();
            mTraceInfo.b(e.cx);
            mTraceInfo.a(startClickTime);
            mTraceInfo.k(getCurActivity(editText));
            mTraceInfo.G("EditText");
            mTraceInfo.w(editText.getId());
            mTraceInfo.H(getCompName(editText));
            mTraceInfo.I("");
            // getLocationOnScreen fills x then y; each is divided by a_2.h and truncated after
            // adding 0.5, so quotients of 150.4 and 150.5 become 150 and 151.
            int location[] = new int[2];
            editText.getLocationOnScreen(location);
            mTraceInfo.setDescription("(" + (int) (location[0] / a_2.h + 0.5f) + "," + (int) (location[1] / a_2.h + 0.5f) + ")");
            // The record is handed over at once with no exit hook, so its w keeps the view id
            // rather than a duration.
            c.a(mTraceInfo, "ir");
            // Forwarding comes after the record is handed over, so the wrapped watcher's own work
            // is not part of any timing.
            impl.afterTextChanged(editable);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            impl.beforeTextChanged(charSequence, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            impl.onTextChanged(charSequence, start, before, count);
        }
    }

    private static long startFragmentLifeTime;
    private static long startActivityLifeTime;
    private static long startClickTime;//点击事件开始时间
    private static e mTraceInfo;
    private static e mClickTraceInfo;
    private static long startViewClickTime;
    private static String enterMethod;
    private static String lastExit;
    private static String curActLifecycleId = "";
    /**
     * Wrappers created by addTextChangedListener, held weakly; the lookups skip cleared entries
     * rather than removing them.
     */
    private static List<WeakReference<MyTextWatcher>> myTextWatchers = new ArrayList<WeakReference<MyTextWatcher>>();
    /**
     * Holds the onCreateTime whose display-time record was already produced; tempTime !=
     * onCreateTime means the current creation is still pending.
     */
    private static long tempTime;
    /**
     * Set when onCreate or onRestart enters; it stays 0 until the first of them, which keeps
     * display-time records from being built before any creation.
     */
    private static long onCreateTime;
    /**
     * Limits display time to one record between onPause/onDestroy resets, from whichever of the
     * idle handler or window focus gets there first.
     */
    private static boolean isSaved = false;

    /**
     * Linear scan comparing by reference, not equals, so two equal but distinct watchers each get
     * their own wrapper; null returns false without scanning.
     */
    private static boolean initialized(TextWatcher listener) {
        if (listener == null) {
            return false;
        }
        for (WeakReference<MyTextWatcher> myTextWatcher : myTextWatchers) {
            if (myTextWatcher.get() != null && listener == myTextWatcher.get().impl) {
                return true;
            }
        }
        return false;
    }

    public static void addTextChangedListener(Object object, TextWatcher textWatcher) {
        // Non-EditText targets and already-wrapped watchers take the reflective path: the target's
        // public addTextChangedListener(TextWatcher) is invoked with the watcher unchanged, and
        // any failure is caught and passed to d.c.
        if (object == null || !(object instanceof EditText) || (textWatcher instanceof MyTextWatcher)) {
            try {
                Method method = object.getClass().getMethod("addTextChangedListener", new Class[]{TextWatcher.class});
                method.setAccessible(true);
                method.invoke(object, new Object[]{textWatcher});
            } catch (Exception e) {
                d.c("addTextChangedListener error!", e);
            }
        } else {
            // A watcher seen before reuses its existing wrapper, so removeTextChangedListener
            // later finds and removes that same instance.
            if (initialized(textWatcher)) {
                ((EditText) object).addTextChangedListener(getMyTextWatcher(textWatcher));
                return;
            }

            MyTextWatcher myTextWatcher = new MyTextWatcher(object, textWatcher);
            // Raw WeakReference; the wrapper stays reachable only as long as something else, such
            // as the EditText, holds it.
            myTextWatchers.add(new WeakReference(myTextWatcher));
            ((EditText) object).addTextChangedListener(myTextWatcher);
        }
    }

    //Listview滑动事件
    public static void enterAbsListViewOnScroll(Object anObject, AbsListView aView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only caches the latest scroll positions; no record is built here, and the next
        // scroll-state enter copies these values into its description.
        try {
            d.al((System.currentTimeMillis()) + " -- enterAbsListViewOnScroll");
            d.al("target: " + anObject);
            d.al("view: " + aView);
            d.al("firstVisibleItem:" + firstVisibleItem);
            d.al("visibleItemCount:" + visibleItemCount);
            d.al("totalItemCount:" + totalItemCount);
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;
            mTotalItemCount = totalItemCount;
        } catch (Exception e) {
            d.c("enterAbsListViewOnScroll error!", e);
        }

    }

    public static void exitAbsListViewOnScroll() {
        d.al((System.currentTimeMillis()) + "exitAbsListViewOnScroll");

    }

    //Listview滚动状态改变事件
    public static void enterAbsListViewOnScrollStateChanged(Object anObject, AbsListView aView, int scrollstate) {
        try {
            // Starts a "ListViewScroll" record whose description reports the positions cached by
            // the most recent onScroll, which are 0 if none has run.
            startClickTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();
            d.al((System.currentTimeMillis()) + "enterAbsListViewOnScrollStateChanged");
            d.al("target: " + anObject);
            d.al("view: " + aView);
            d.al("scrollState:" + scrollstate);
            mTraceInfo = new e();
            mTraceInfo.b(e.cx);
            mTraceInfo.a(startClickTime);
            mTraceInfo.k(getCurActivity(aView));
            mTraceInfo.G("ListViewScroll");
            // w holds the view id only until exitAbsListViewOnScrollStateChanged replaces it with
            // the elapsed time.
            mTraceInfo.w(aView.getId());
            mTraceInfo.H(getCompName(aView));
            mTraceInfo.I("");
            mTraceInfo.setDescription("(scrollState = " + scrollstate + ",firstVisibleItem = " + mFirstVisibleItem
                    + ",visibleItemCount = " + mVisibleItemCount + ",totalItemCount = " + mTotalItemCount + ")");
        } catch (Exception e) {
            d.c("enterAbsListViewOnScrollStateChanged error!", e);
        }
    }

    /**
     * Completes whatever record mTraceInfo now holds, timed from startClickTime; if another enter
     * ran in between, that enter's start and record are used. Exceptions, including a null
     * mTraceInfo before any enter, are caught and passed to d.c.
     */
    public static void exitAbsListViewOnScrollStateChanged() {
        try {
            d.al((System.currentTimeMillis()) + "exitAbsListViewOnScrollStateChanged");
            mTraceInfo.w((System.currentTimeMillis()) - startClickTime);
            c.a(mTraceInfo, "ir");
        } catch (Exception e) {
            d.c("exitAbsListViewOnScrollStateChanged error!", e);
        }
    }

    //ListView的点击事件
    public static void enterAdapterViewOnItemClick(Object anObject, AdapterView<?> adapter, View view, int position, long id) {
        try {
            // Builds a "ListViewClick" record for the clicked row view, with the adapter position
            // and id placed in the description.
            startClickTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();

            d.al((System.currentTimeMillis()) + "enterAdapterViewOnItemClick");
            d.al("target: " + anObject);
            d.al("parent: " + adapter);
            d.al("view:" + view);
            d.al("position:" + position);
            d.al("id:" + id);
            mTraceInfo = new e();
            mTraceInfo.b(e.cx);
            mTraceInfo.a(startClickTime);
            mTraceInfo.k(getCurActivity(view));
            mTraceInfo.G("ListViewClick");
            mTraceInfo.w(view.getId());
            mTraceInfo.H(getCompName(view));
            mTraceInfo.I("");
            mTraceInfo.setDescription("(positoin=" + position + ",id =" + id + ")");
        } catch (Exception e) {
            d.c("enterAdapterViewOnItemClick error", e);
        }
    }

    /**
     * Sets w to the milliseconds since the enter, e.g. enter at 1000 and exit at 1045 gives 45,
     * then passes the record to c.a.
     */
    public static void exitAdapterViewOnItemClick() {
        try {
            mTraceInfo.w((System.currentTimeMillis()) - startClickTime);
            c.a(mTraceInfo, "ir");
        } catch (Exception e) {
            d.c("exitAdapterViewOnItemClick error!", e);
        }
    }

    //seek bar的拖动放手事件
    public static void enterSeekBarOnStartTrackingTouch(SeekBar seekBar) {
    }

    public static void exitSeekBarOnStartTrackingTouch() {

    }

    public static void enterSeekBarOnProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public static void exitSeekBarOnProgressChanged() {
    }

    public static void enterSeekBarOnStopTrackingTouch(SeekBar seekBar) {
    }

    public static void exitSeekBarOnStopTrackingTouch() {
    }

    //复选框按钮状态改变事件
    public static void enterCompoundButtonOnCheckChanged(Object anObject, CompoundButton buttonView, boolean checked) {
        try {
            // The description nests the rounded screen position inside an extra pair of
            // parentheses, followed by the new state, e.g. ((150,300),isChecked=true).
            startClickTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();

            d.al((System.currentTimeMillis()) + "enterCompoundButtonOnCheckChanged");
            d.al("target:  " + anObject);
            d.al("buttonView: " + buttonView);
            d.al("isChecked:" + checked);
            mTraceInfo = new e();
            mTraceInfo.b(e.cx);
            mTraceInfo.a(startClickTime);
            mTraceInfo.k(getCurActivity(buttonView));
            mTraceInfo.G("CompoundButton");
            mTraceInfo.w(buttonView.getId());
            mTraceInfo.H(getCompName(buttonView));
            int location[] = new int[2];
            buttonView.getLocationOnScreen(location);
            mTraceInfo.I("");
            mTraceInfo.setDescription("((" + (int) (location[0] / a_2.h + 0.5f) + "," + (int) (location[1] / a_2.h + 0.5f)
                    + "),isChecked=" + checked + ")");
        } catch (Exception e) {
            d.c("enterCompoundButtonOnCheckChanged error", e);
        }
    }

    public static void exitCompoundButtonOnCheckChanged() {
        try {
            d.al((System.currentTimeMillis()) + "exitCompoundButtonOnCheckChanged");
            mTraceInfo.w((System.currentTimeMillis()) - startClickTime);
            c.a(mTraceInfo, "ir");
        } catch (Exception e) {
            d.c("exitCompoundButtonOnCheckChanged error!", e);
        }
    }

    public static void enterRadioGroupOnCheckChanged(Object anObject, RadioGroup radioGroup, int i) {
        try {
            // The record gets no w value here; the exit hook supplies the elapsed time, and the
            // description ends with the checked id.
            startClickTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();
            d.al((System.currentTimeMillis()) + "enterRadioGroupOnCheckChanged");
            d.al("target:  " + anObject);
            d.al("group: " + radioGroup);
            d.al("checkedId:" + i);
            mTraceInfo = new e();
            mTraceInfo.b(e.cx);
            mTraceInfo.a(startClickTime);
            mTraceInfo.k(getCurActivity(radioGroup));
            mTraceInfo.G("RadioGroup");
            mTraceInfo.H(getCompName(radioGroup));
            mTraceInfo.I("");
            int location[] = new int[2];
            radioGroup.getLocationOnScreen(location);
            mTraceInfo.setDescription("((" + (int) (location[0] / a_2.h + 0.5f) + "," + (int) (location[1] / a_2.h + 0.5f)
                    + ")checkId=" + i + ")");
        } catch (Exception e) {
            d.c("enterRadioGroupOnCheckChanged error!", e);
        }
    }

    public static void exitRadioGroupOnCheckChanged() {
        try {
            d.al((System.currentTimeMillis()) + "exitRadioGroupOnCheckChanged");
            mTraceInfo.w((System.currentTimeMillis()) - startClickTime);
            c.a(mTraceInfo, "ir");
        } catch (Exception e) {
            d.c("exitRadioGroupOnCheckChanged error!", e);
        }
    }



    /**
     * True until the first enterOnWindowFocusChanged call, which emits the single cold-start
     * record.
     */
    private static boolean firstActivityFlag = true;
    /**
     * Stores the start instant in a_2.i; the first window-focus call subtracts it from the current
     * time to get the cold-start duration.
     */
    public static void enterAttachBaseContext(){
        a_2.i = System.currentTimeMillis();
        d.al("enterAttachBaseContext");
    }

    /**
     * One of two producers of display-time records; the other is the idle handler queued by
     * exitActivityLifecycleMethod after onResume.
     */
    public static void enterOnWindowFocusChanged(Object object, boolean hasFocus){
        try{
            d.al("enterOnWindowFocusChanged");
            String curPage = object.toString();
            // Requires focus gained, a creation seen (onCreateTime != 0) and not yet handled
            // (tempTime differs); the duration runs from onCreateTime, e.g. onCreate at 5000 and
            // focus at 5600 gives 600.
            if (hasFocus && tempTime != onCreateTime && onCreateTime != 0) {
                d.al("生成一条用户感知时间记录");
                e info =  new e();
                info.b(curActLifecycleId);
                info.a(startActivityLifeTime);
                info.k(formatCurPage(curPage));
                info.w(System.currentTimeMillis() - onCreateTime);
                info.G("activityDisplayTime");
                info.H("");
                info.I("");
                info.setDescription("");
                // isSaved blocks a second record until onPause or onDestroy, but tempTime is
                // updated either way, so the idle handler also stands down.
                if(!isSaved){
                    c.a(info, "ir");
                    isSaved = true;
                }
                tempTime = onCreateTime;
            }
            // Runs on the first call whether or not hasFocus is true, measuring from a_2.i; the
            // page is the fixed label "首屏时间" rather than the Activity name.
            if(firstActivityFlag){
                d.al("记录app冷启动时间");
                e coldStartInfo =  new e();
                coldStartInfo.b(curActLifecycleId);
                coldStartInfo.a(a_2.i);
                coldStartInfo.k("首屏时间");
                coldStartInfo.w(System.currentTimeMillis() - a_2.i);
                d.al("首屏时间："+(System.currentTimeMillis() - a_2.i));
                coldStartInfo.G("activityDisplayTime");
                coldStartInfo.H("");
                coldStartInfo.I("");
                coldStartInfo.setDescription("");
                c.a(coldStartInfo, "ir");
                firstActivityFlag = false;
            }

        }catch(Exception e){
            d.c("enterOnWindowFocusChanged error!",e);
        }
    }

    public static void exitOnWindowFocusChanged(Object object) {
        d.al("exitOnWindowFocusChanged");
    }

    //Activity生命周期方法
    public static void enterActivityLifecycleMethod(Object anObject, String methodName) {
        // Recorded before the duplicate check, so a repeated enter still moves onCreateTime
        // forward.
        if(methodName.equals("onCreate") || methodName.equals("onRestart")){
            onCreateTime = System.currentTimeMillis();
        }
        // The key is toString() plus the method name; with Object's default toString the identity
        // hash is included, so the same method on two instances gives different keys.
        String baseObj = anObject.toString() + methodName;
        // enterMethod is null when no lifecycle method is open. The first enter claims it and
        // clears lastExit, an identical key while it is open returns early, and a different key
        // proceeds without replacing enterMethod.
        if (enterMethod == null) {
            enterMethod = baseObj;
            lastExit = null;
        } else if (enterMethod.equals(baseObj)) {
            d.al(baseObj + " repeat from baseObj");
            return;
        }

        // Restarts the timer and lifecycle id that the exit hook and the display-time records use;
        // a different method entered while one is open overwrites both.
        startActivityLifeTime = System.currentTimeMillis();
        e.cx = UUID.randomUUID().toString();
        curActLifecycleId = e.cx;
        d.al("[" + System.currentTimeMillis() + "]enterActivityLifecycleMethod");
        d.al("target: " + anObject);
        d.al("target instanceof Activity: " + (anObject instanceof Activity));
        d.al("method: " + methodName);
    }

    /**
     * Emits one record per exit, named after methodName and timed from the latest
     * startActivityLifeTime. onResume also schedules the idle-time display measurement, and
     * onPause/onDestroy rearm isSaved.
     */
    public static void exitActivityLifecycleMethod(Object anObject, String methodName) {
        try {
            final String curPage = anObject.toString();
            if (methodName.equals("onResume") && tempTime != onCreateTime && onCreateTime != 0) {

                // Looper.myQueue() takes the calling thread's queue; queueIdle runs when that
                // queue next has no pending messages, and returning false removes the handler
                // after one run.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // Checked again because window focus may have produced the record and set
                        // tempTime before the queue went idle.
                        if (tempTime != onCreateTime) {
                            d.am("onCreate -> idle : " + (System.currentTimeMillis() - onCreateTime));
                            e info =  new e();
                            info.b(curActLifecycleId);
                            info.a(startActivityLifeTime);
                            info.k(formatCurPage(curPage));
                            info.w(System.currentTimeMillis() - onCreateTime);
                            info.G("activityDisplayTime");
                            info.H("");
                            info.I("");
                            info.setDescription("");
                            if(!isSaved){
                                c.a(info, "ir");
                                isSaved = true;
                            }
                            tempTime = onCreateTime;
                        }
                        return false;
                    }
                });
            }
            // Rearms the display-time record for the next resume of any Activity.
            if(methodName.equals("onPause") || methodName.equals("onDestroy")){
                isSaved = false;
            }
            String methodNameStr = anObject.toString() + methodName;
            // A second exit with the same key in a row is ignored; the next fresh enter clears
            // lastExit, so the same method is recorded again on its next call.
            if (methodNameStr.equals(lastExit)) {
                d.al(methodNameStr + " repeat from baseObj");
                return;
            }
            lastExit = methodNameStr;
            // Closes the open lifecycle method, so the next enter with any key starts a new timer
            // and id.
            enterMethod = null;
            d.al("[" + System.currentTimeMillis() + "]exitActivityLifecycleMethod");


            d.al("target: " + anObject);
            d.al("method: " + methodName);
            e info =  new e();
            info.b(curActLifecycleId);
            info.a(startActivityLifeTime);
            info.k(formatCurPage(anObject.toString()));
            info.w(System.currentTimeMillis() - startActivityLifeTime);
            info.G(methodName);
            info.H("");
            info.I("");
            info.setDescription("");
            c.a(info, "ir");
        } catch (Exception e) {
            d.c("exitActivityLifecycleMethod error!", e);
        }
    }

    /**
     * Cuts the string at the first '$', then at '{', then at '@', in that order, so
     * "com.app.Main$1@4f2a" becomes "com.app.Main" and "ListFragment{5c3 #0}" becomes
     * "ListFragment".
     */
    private static String formatCurPage(String curPage){
        if(curPage.contains("$")){
            curPage = curPage.substring(0, curPage.indexOf("$"));
        }
        if(curPage.contains("{")){
            curPage = curPage.substring(0, curPage.indexOf("{"));
        }
        if(curPage.contains("@")){
            curPage = curPage.substring(0, curPage.indexOf("@"));
        }
        return curPage;
    }

    //Fragment生命周期方法
    public static void enterFragmentLifecycleMethod(Object anObject, String methodName) {
        // Shares enterMethod and lastExit with the Activity hooks, so the same key rules apply
        // across both kinds; it sets its own start time and e.cx but not curActLifecycleId.
        try {
            String baseObj = anObject.toString() + methodName;
            if (enterMethod == null) {
                enterMethod = baseObj;
                lastExit = null;
            } else if (enterMethod.equals(baseObj)) {
                d.al(baseObj + " repeat from baseObj");
                return;
            }

            startFragmentLifeTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();
        } catch (Exception e) {
            d.c("enterFragmentLifecycleMethod error!", e);
        }

    }

    /**
     * The record uses whatever e.cx holds at exit, which is the id from the matching enter unless
     * another enter has replaced it since.
     */
    public static void exitFragmentLifecycleMethod(Object anObject, String methodName) {
        try {
            String baseObj = anObject.toString() + methodName;
            if (baseObj.equals(lastExit)) {
                d.al(baseObj + " repeat from baseObj");
                return;
            }
            lastExit = baseObj;
            enterMethod = null;
            d.al("[" + System.currentTimeMillis() + "]exitFragmentLifecycleMethod");


            d.al("target: " + anObject);
            d.al("method: " + methodName);

            e info =  new e();
            info.b(e.cx);
            info.a(startFragmentLifeTime);
            info.k(formatCurPage(anObject.toString()));
            info.w(System.currentTimeMillis() - startFragmentLifeTime);
            info.G(methodName);
            info.H("");
            info.I("");
            info.setDescription("");
            c.a(info, "ir");
        } catch (Exception e) {
            d.c("exitFragmentLifecycleMethod error!", e);
        }
    }

    //View的点击事件
    public static void enterViewOnClick(Object anObject, View view) {
        // Besides the shared mTraceInfo, the record and start time are copied to mClickTraceInfo
        // and startViewClickTime, which only this hook writes.
        try {
            startClickTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();
            d.al("[" + System.currentTimeMillis() + "]enterViewOnClick");
            d.al("target: " + anObject.toString());
            d.al("view: " + view.getId());
            mTraceInfo = new e();
            mTraceInfo.b(e.cx);
            mTraceInfo.a(startClickTime);
            mTraceInfo.k(getCurActivity(view));
            mTraceInfo.G("ButtonClick");
            mTraceInfo.w(view.getId());
            mTraceInfo.H(getCompName(view));
            mTraceInfo.I("");
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            mTraceInfo.setDescription("(" + (int) (location[0] / a_2.h + 0.5f) + "," + (int) (location[1] / a_2.h + 0.5f) + ")");
            mClickTraceInfo = mTraceInfo;
            startViewClickTime = startClickTime;
        } catch (Exception e) {
            d.c("enterViewOnClick error!", e);
        }
    }

    /**
     * Reads those copies, so other hooks entered while the click handler runs do not change the
     * click record or its timing; any failure, including a call before any click, goes to d.c.
     */
    public static void exitViewOnClick() {
        try {
            long duration = System.currentTimeMillis() - startViewClickTime;

            d.al("click interval " + duration);
            mClickTraceInfo.w(duration);
            c.a(mClickTraceInfo, "ir");
        } catch (Exception e) {
            d.c("exitViewOnClick error!", e);
        }
    }


    //物理按键事件
    public static void enterOnKeyDown(Object anObject, int i, KeyEvent keyEvent) {
        // The page comes from the target's own toString through formatCurPage, not from a view.
        // The record starts with the key code in w and in the H text, and the full KeyEvent text
        // in the description.
        try {
            startClickTime = System.currentTimeMillis();
            e.cx = UUID.randomUUID().toString();
            d.al("[" + System.currentTimeMillis() + "]enterOnKeyDown");
            d.al("target: " + anObject);
            d.al("target instanceof Activity: " + (anObject instanceof Activity));
            d.al("keyCode: " + i);
            d.al("event: " + keyEvent);
            mTraceInfo = new e();
            mTraceInfo.b(e.cx);
            mTraceInfo.a(startClickTime);
            mTraceInfo.k(formatCurPage(anObject.toString()));
            mTraceInfo.G("Physical Button");
            mTraceInfo.w(keyEvent.getKeyCode());
            mTraceInfo.H("KeyEvent(keyCode=" + keyEvent.getKeyCode() + ")");
            mTraceInfo.I("");
            mTraceInfo.setDescription("(" + keyEvent.toString() + ")");
        } catch (Exception e) {
            d.c("enterOnKeyDown error!", e);
        }
    }

    /**
     * Same timing rule as the other exit hooks: w becomes the milliseconds since enterOnKeyDown,
     * unless a later enter has replaced the shared start time and record.
     */
    public static void exitOnKeyDown() {
        try {
            mTraceInfo.w(System.currentTimeMillis() - startClickTime);
            c.a(mTraceInfo, "ir");
        } catch (Exception e) {
            d.c("exitOnKeyDown error!", e);
        }
    }

    /**
     * Returns the resource entry name of the view's id. An id with no resource, such as
     * View.NO_ID, makes getResourceEntryName throw, which gives "Unknown(-1)" whatever the actual
     * id was.
     */
    private static String getCompName(View view) {
        String name;
        int viewId = view.getId();
        try {
            name = view.getResources().getResourceEntryName(viewId);
        } catch (Exception e) {
            name = "Unknown(-1)";
        }
        return name;
    }

    /**
     * Returns the class name after the last dot and logs it, e.g. "android.widget.Button" gives
     * "Button"; null gives "".
     */
    private static String getCompType(View view) {
        if (view == null) {
            return "";
        }

        String type = view.getClass().getName();
        if (type.contains(".")) {
            type = type.substring(type.lastIndexOf(".") + 1);
        }
        d.al("===>> 点击组件的类型是：" + type);
        return type;
    }

    /**
     * Returns the Activity class name when the view's context is itself an Activity. Any other
     * context, including a wrapper around an Activity, falls back to the view's own class name,
     * and null gives "".
     */
    private static String getCurActivity(View view) {
        if (view == null) {
            return "";
        }

        String activityName = "";
        Context context = view.getContext();
        if (context instanceof Activity) {
            activityName = getTopActivityName((Activity) context);
            if (activityName != null) {
                return activityName;
            }
        }

        return view.getClass().getName();
    }


    /**
     * 功能：获取当前显示的activity的名字
     */
    private static String getTopActivityName(Activity activity) {
        // Null when activity is null or the lookup throws, which makes getCurActivity fall back to
        // the view's class name.
        String topActivityClassName = null;
        try {
            if (activity != null) {
                topActivityClassName = activity.getClass().getName() + "";
            }
        } catch (Exception e) {
            topActivityClassName = null;
        }
        return topActivityClassName;
    }

    /**
     * Same identity scan as initialized, but returns the live wrapper, or null when none exists
     * for this watcher.
     */
    private static MyTextWatcher getMyTextWatcher(TextWatcher listener) {
        if (listener == null) {
            return null;
        }

        for (WeakReference<MyTextWatcher> myTextWatcher : myTextWatchers) {
            if (myTextWatcher.get() != null && listener == myTextWatcher.get().impl) {
                return myTextWatcher.get();
            }
        }
        return null;
    }

    private static int mFirstVisibleItem; //屏幕显示的第一行
    private static int mVisibleItemCount; //屏幕可以显示的行数
    private static int mTotalItemCount;   //Listview的总行数



    /**
     * Mirrors addTextChangedListener: a watcher that was wrapped is removed through its wrapper,
     * while anything else, including a watcher never wrapped, is removed reflectively as given.
     */
    public static void removeTextChangedListener(Object object, TextWatcher textWatcher) {
        if (object == null || !(object instanceof EditText) || (textWatcher instanceof MyTextWatcher) || !initialized(textWatcher)) {
            try {
                Method method = object.getClass().getMethod("removeTextChangedListener", new Class[]{TextWatcher.class});
                method.setAccessible(true);
                method.invoke(object, new Object[]{textWatcher});
            } catch (Exception e) {
                d.c("removeTextChangedListener error!", e);
            }
        } else {
            ((EditText) object).removeTextChangedListener(getMyTextWatcher(textWatcher));
        }
    }

}
