/*
 * Turns instrumented Android callbacks into UserActionEvent records and hands each one to
 * RecordCache with the tag "ir". Most hooks come in enter/exit pairs placed around an app
 * callback. The enter hook stamps a start time, puts a fresh UUID in UserActionEvent.sharedTag and
 * fills the shared static mTraceInfo. The matching exit hook sets the duration and inserts the
 * record. All state is static and shared, so a pair must not interleave with another pair, except
 * the checked-change hooks, which push and pop the outer event. Lifecycle hooks use
 * enterMethod/lastExit to drop repeated hooks, and both the window-focus hook and an idle handler
 * derive display time from onCreateTime. EditText listeners are wrapped so that each
 * afterTextChanged also produces a record.
 */
package com.baidu.xray.agent.instrument;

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

import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.event.model.UserActionEvent;
import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.transaction.RecordCache;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class XrayTraceInstrument {
    /**
     * Wrappers created by addTextChangedListener, held weakly. Cleared references stay in the
     * list; every lookup below simply skips them.
     */
    private static List<WeakReference<MyTextWatcher>> myTextWatchers = new ArrayList<WeakReference<MyTextWatcher>>();

    /**
     * Event id of the most recent accepted activity lifecycle enter. Display-time, cold-start and
     * activity lifecycle exit records reuse it, so it stays empty until the first such enter.
     */
    private static String curActLifecycleId = "";
    /**
     * The single in-progress interaction event: each enter hook replaces it and the matching exit
     * completes it. Before any enter it is null, so an exit throws, and the catch block logs the
     * error.
     */
    private static UserActionEvent mTraceInfo;
    /**
     * Start time of the current interaction; an exit hook subtracts it from the current time to
     * get the duration.
     */
    private static long startClickTime;
    /**
     * Start of the current activity lifecycle method. It is used as the timestamp and duration
     * base of lifecycle and display-time records.
     */
    private static long startActivityLifeTime;
    private static long startFragmentLifeTime;
    /**
     * Set on each onCreate or onRestart enter. Zero means no such enter has happened yet, and the
     * display-time paths check for that.
     */
    private static long onCreateTime;
    /**
     * The onCreateTime value whose display time was already handled. While tempTime equals
     * onCreateTime, the focus and idle paths record nothing for this start.
     */
    private static long tempTime;
    /**
     * True until the first window focus change, so the cold-start record is written once per
     * process.
     */
    private static boolean firstActivityFlag = true;
    /**
     * Set once a display-time record is inserted and cleared on onPause/onDestroy exit. The focus
     * path and the idle handler both check it, so at most one of them inserts per start.
     */
    private static boolean isSaved;
    /**
     * These three values are cached by enterAbsListViewOnScroll and only read into the description
     * built by enterAbsListViewOnScrollStateChanged.
     */
    private static int mFirstVisibleItem; // ListView 第一个可见条目的索引
    private static int mVisibleItemCount; // 一个屏幕内可见条目的数量
    private static int mTotalItemCount; // 总共条目数量

    /**
     * Dedupe keys of the form target.toString() + method name, shared by activity and fragment
     * hooks. enterMethod is the open enter and lastExit the last exit accepted.
     */
    private static String enterMethod;
    private static String lastExit;

    /**
     * Parallel stacks that hold the outer event and its start time while a nested checked-change
     * pair runs. Index i of one list always belongs with index i of the other.
     */
    private static final List<UserActionEvent> outerTraceInfos = new ArrayList<UserActionEvent>();
    private static final List<Long> outerClickTimes = new ArrayList<Long>();

    /**
     * android activity 分发 keyevent 的函数入口
     */
    public static void enterOnKeyDown(Object target, int keyCode, KeyEvent event) {
        // Any Exception here is logged instead of escaping into the instrumented onKeyDown.
        try {
        	startClickTime = System.currentTimeMillis();          
            // The new UUID is published on UserActionEvent.sharedTag and also becomes this event's
            // id.
            UserActionEvent.sharedTag = UUID.randomUUID().toString();
            
            Logger.debug("[" + System.currentTimeMillis() + "]enterOnKeyDown");
            Logger.debug("target: " + target);
            Logger.debug("target instanceof Activity: "+(target instanceof Activity));
            Logger.debug("keyCode: " + keyCode);
            Logger.debug("event: " + event);
            
            mTraceInfo = new UserActionEvent();
            mTraceInfo.setEventId(UserActionEvent.sharedTag);
            mTraceInfo.setTimestamp(startClickTime);
            // formatCurPage cuts the target's toString at '$', '{' or '@'; for example
            // "com.app.MainActivity@4f1a" becomes "com.app.MainActivity".
            mTraceInfo.setPageName(formatCurPage(target.toString()));
            mTraceInfo.setEventType("Physical Button");
            // For key events the flag carries the key code, whereas view hooks store the view id
            // there.
            mTraceInfo.setFlag(event.getKeyCode());
            mTraceInfo.setControlId("KeyEvent(keyCode=" + event.getKeyCode() + ")");
            mTraceInfo.setExtraParam("");
            mTraceInfo.setDescription("(" + event.toString() + ")");            
		} catch (Exception e) {
			Logger.error("enterOnKeyDown error!" , e);
		}       
    }

    public static void exitOnKeyDown() {
    	try {
    		long endTime = System.currentTimeMillis();
            // Duration is the time spent between this exit and the preceding enter, that is, the
            // key handler's own run time.
            mTraceInfo.setDuration(endTime - startClickTime);
            RecordCache.insertCache(mTraceInfo, "ir");           
		} catch (Exception e) {
			Logger.error("exitOnKeyDown error!" , e);
		}       
    }

    /**
     * 函数名: enterOnWindowFocusChanged 
     * 这个函数作为Activity生命周期函数的一部分，我们使用这个函数来测量
     * Activity 启动完成，层级视图 ViewTree 绘制完毕的时间
     */
    public static void enterOnWindowFocusChanged(Object target, boolean hasFocus) {
    	try {
    		Logger.debug("enterOnWindowFocusChanged");
            /**
             * 生成一条activity层级绘制完成的记录
             */

            String curPage = target.toString();
            // A record is made only on gaining focus, and only if this onCreate/onRestart has not
            // been handled yet (tempTime differs) and one has happened at all (non-zero).
            if (hasFocus) {
            	if (tempTime != onCreateTime) {
            		if(onCreateTime != 0) {
            			Logger.debug("生成一条用户感知时间记录");
            		    UserActionEvent event = new UserActionEvent();
                        event.setEventId(curActLifecycleId);
                        event.setTimestamp(startActivityLifeTime);
                        event.setPageName(formatCurPage(curPage));
            			// Time from the onCreate/onRestart enter to focus; for example, onCreate
            			// at 1000 ms and focus at 1350 ms gives 350.
            			long duration = System.currentTimeMillis() - onCreateTime;
            			event.setDuration(duration);
            			event.setEventType("activityDisplayTime");
            			event.setControlId("");
                        event.setExtraParam("");
                        event.setDescription("");                   
                        // The onResume idle handler may already have inserted a record for this
                        // start; isSaved keeps the two paths from both inserting.
                        if (!isSaved) {
                            RecordCache.insertCache(event, "ir");
                            isSaved = true;
                        }
                        
            			// This start is marked as handled even when isSaved suppressed the insert,
            			// so neither path looks at it again.
            			tempTime = onCreateTime;
            		}   		
            		
            	}
            }
            /**
             * 记录app冷启动时间，即 attachBaseContext 到首个窗口获得焦点的时间差（首屏时间）
             */
            if (firstActivityFlag) {
                // Cold start is measured from AgentConfig.attachTime, set by
                // enterAttachBaseContext, to the first focus change of any window, whether focus
                // is gained or lost.
                Logger.debug("记录app冷启动时间");
                UserActionEvent event = new UserActionEvent();
                event.setEventId(curActLifecycleId);
                event.setTimestamp(AgentConfig.attachTime);
                event.setPageName("首屏时间");
                event.setDuration(System.currentTimeMillis() - AgentConfig.attachTime);
                Logger.debug("首屏时间："+(System.currentTimeMillis() - AgentConfig.attachTime));
                event.setEventType("activityDisplayTime");
                event.setControlId("");
                event.setExtraParam("");
                event.setDescription("");
                RecordCache.insertCache(event, "ir");
                // Cleared after the first insert so later activities never produce another
                // cold-start record.
                firstActivityFlag = false;
            }
		} catch (Exception e) {
			Logger.error("enterOnWindowFocusChanged error!", e);
		}    	
    }

    /**
     * Only logs; every record for focus changes is produced by the enter hook.
     */
    public static void exitOnWindowFocusChanged(Object target) {
        Logger.debug("exitOnWindowFocusChanged");
    }

    /**
     * View.OnClickListener.onClick 入口
     */
    public static void enterViewOnClick(Object target, View view) {
    	try {
    		// Start of the click; exitViewOnClick subtracts this from its own time to give the
    		// duration.
    		startClickTime = System.currentTimeMillis();
            UserActionEvent.sharedTag = UUID.randomUUID().toString();
            Logger.debug("[" + System.currentTimeMillis() + "]enterViewOnClick");
            Logger.debug("target: " + target.toString());
            Logger.debug("view: " + view.getId());
            
            mTraceInfo = new UserActionEvent();
            mTraceInfo.setEventId(UserActionEvent.sharedTag);
            mTraceInfo.setTimestamp(startClickTime);
            // Page name is the class name of the view's Activity context, or the view's class name
            // otherwise.
            mTraceInfo.setPageName(getCurActivity(view));
            mTraceInfo.setEventType("ButtonClick");
            mTraceInfo.setFlag(view.getId());
            // Control id is the view id's resource entry name, or "Unknown(-1)" when it cannot be
            // resolved.
            mTraceInfo.setControlId(getCompName(view));
            
            mTraceInfo.setExtraParam("");
            int location[] = new int[2];
            // getLocationOnScreen writes the view's top-left corner in pixels into location[0] and
            // location[1].
            view.getLocationOnScreen(location); 
            // Pixels are converted to dp and rounded by adding 0.5 before truncation; for example,
            // 301 px at density 2.0 gives 150.5 + 0.5 = 151.
            int x = (int) (location[0]/AgentConfig.density + 0.5f);  
            int y = (int) (location[1]/AgentConfig.density + 0.5f);   
            mTraceInfo.setDescription("(" + x + "," + y + ")");                      
		} catch (Exception e) {
			Logger.error("enterViewOnClick error!" , e);
		}    	 
    }

    public static void exitViewOnClick() {
    	try {
    		long endTime = System.currentTimeMillis();
            // This interval covers only the onClick body, not any work it posts for later.
            long duration = endTime - startClickTime;
            Logger.debug("click interval " + duration);
            mTraceInfo.setDuration(duration);
            RecordCache.insertCache(mTraceInfo, "ir"); 
		} catch (Exception e) {
			Logger.error("exitViewOnClick error!" , e);
		}       
    }

    /**
     * onCheckedChanged enter
     */
    public static void enterRadioGroupOnCheckChanged(Object target, RadioGroup group, int checkedId) {
    	// The current event is pushed before it is overwritten, outside the try. If this callback
    	// fires inside another traced callback, such as a click handler that changes the
    	// selection, the exit hook can then restore the outer event and its start time.
    	saveOuterTrace();
    	try {
    		startClickTime = System.currentTimeMillis();            
            UserActionEvent.sharedTag = UUID.randomUUID().toString();
            Logger.debug(System.currentTimeMillis() + "enterRadioGroupOnCheckChanged");
            Logger.debug("target:  " + target);
            Logger.debug("group: " + group);
            Logger.debug("checkedId:" + checkedId);
            
            mTraceInfo = new UserActionEvent();
            mTraceInfo.setEventId(UserActionEvent.sharedTag);
            mTraceInfo.setTimestamp(startClickTime);
            // Page and control id come from the RadioGroup itself, not from the checked child
            // button.
            mTraceInfo.setPageName(getCurActivity(group));
            mTraceInfo.setEventType("RadioGroup");
            mTraceInfo.setControlId(getCompName(group));
            mTraceInfo.setExtraParam("");
            int location[] = new int[2];
            group.getLocationOnScreen(location); 
            int x = (int) (location[0]/AgentConfig.density + 0.5f); 
            int y = (int) (location[1]/AgentConfig.density + 0.5f); 
            // The description holds dp coordinates and the checked id, for example
            // "((150,40)checkId=5)".
            mTraceInfo.setDescription("((" + x + "," + y + ")"+ "checkId="+checkedId+ ")");            
		} catch (Exception e) {
			Logger.error("enterRadioGroupOnCheckChanged error!" , e);
		}       
    }

    /**
     * onCheckedChanged exit
     */
    public static void exitRadioGroupOnCheckChanged() {
    	try {
    		Logger.debug(System.currentTimeMillis() + "exitRadioGroupOnCheckChanged");
            mTraceInfo.setDuration(System.currentTimeMillis() - startClickTime);
            RecordCache.insertCache(mTraceInfo, "ir");           
            // Popping after the insert gives an enclosing exit hook its own event and start time
            // back.
            restoreOuterTrace();
		} catch (Exception e) {
			Logger.error("exitRadioGroupOnCheckChanged error!" , e);
		} 
        
    }

    /**
     * CompoundButton  example: CheckBox, ToggleButton, Switch
     * enter
     */
    public static void enterCompoundButtonOnCheckChanged(Object target, CompoundButton buttonView, boolean isChecked) {
    	// Same push/pop protocol as the RadioGroup hook, because setChecked calls can fire this
    	// listener during another traced callback.
    	saveOuterTrace();
    	try {
    		startClickTime = System.currentTimeMillis();            
            UserActionEvent.sharedTag = UUID.randomUUID().toString();
            
            Logger.debug(System.currentTimeMillis() + "enterCompoundButtonOnCheckChanged");
            Logger.debug("target:  " + target);
            Logger.debug("buttonView: " + buttonView);
            Logger.debug("isChecked:" + isChecked);
            
            mTraceInfo = new UserActionEvent();
            mTraceInfo.setEventId(UserActionEvent.sharedTag);
            mTraceInfo.setTimestamp(startClickTime);
            mTraceInfo.setPageName(getCurActivity(buttonView));
            mTraceInfo.setEventType("CompoundButton");
            mTraceInfo.setFlag(buttonView.getId());
            mTraceInfo.setControlId(getCompName(buttonView));
            int location[] = new int[2];
            buttonView.getLocationOnScreen(location); 
            int x = (int) (location[0]/AgentConfig.density + 0.5f); 
            int y = (int) (location[1]/AgentConfig.density + 0.5f);
            mTraceInfo.setExtraParam("");
            // The description holds dp coordinates and the new state, for example
            // "((150,40),isChecked=true)".
            mTraceInfo.setDescription("((" + x + "," + y + ")"+ "," + "isChecked=" + isChecked + ")");        
		} catch (Exception e) {
			Logger.error("enterCompoundButtonOnCheckChanged error" , e);
		}             
    }

    /**
     * CompoundButton  example exit
     */
    public static void exitCompoundButtonOnCheckChanged() {
    	try {
    		Logger.debug(System.currentTimeMillis() + "exitCompoundButtonOnCheckChanged");
            mTraceInfo.setDuration(System.currentTimeMillis() - startClickTime);
            RecordCache.insertCache(mTraceInfo, "ir"); 
            restoreOuterTrace();
		} catch (Exception e) {
			Logger.error("exitCompoundButtonOnCheckChanged error!" , e);
		}
         
    }

    /**
     * ListView example onScrollStateChanged onStateChanged enter
     */
    public static void enterAbsListViewOnScrollStateChanged(Object target, AbsListView view, int scrollState) {
    	try {
    		// Each scroll state change is recorded as its own interaction, including idle and
    		// fling transitions.
    		startClickTime = System.currentTimeMillis();            
            UserActionEvent.sharedTag = UUID.randomUUID().toString();
            
            Logger.debug(System.currentTimeMillis() + "enterAbsListViewOnScrollStateChanged");
            Logger.debug("target: " + target);
            Logger.debug("view: " + view);
            Logger.debug("scrollState:" + scrollState);
            mTraceInfo = new UserActionEvent();
            mTraceInfo.setEventId(UserActionEvent.sharedTag);
            mTraceInfo.setTimestamp(startClickTime);
            mTraceInfo.setPageName(getCurActivity(view));
            mTraceInfo.setEventType("ListViewScroll");
            mTraceInfo.setFlag(view.getId());
            mTraceInfo.setControlId(getCompName(view));
            mTraceInfo.setExtraParam("");           
            // The item counts come from the last enterAbsListViewOnScroll call on any list. They
            // are zero if none has happened yet, and may belong to a different list.
            mTraceInfo.setDescription("(scrollState = " + scrollState + ",firstVisibleItem = " + mFirstVisibleItem + ",visibleItemCount = " + mVisibleItemCount + ",totalItemCount = " + mTotalItemCount + ")");
		} catch (Exception e) {
			Logger.error("enterAbsListViewOnScrollStateChanged error!" , e);
		}        
    }

    /**
     * ListView example onScrollStateChanged onStateChanged exit
     */
    public static void exitAbsListViewOnScrollStateChanged() {
    	try {
    		Logger.debug(System.currentTimeMillis() + "exitAbsListViewOnScrollStateChanged");
            // Duration covers only the onScrollStateChanged body.
            mTraceInfo.setDuration(System.currentTimeMillis() - startClickTime);
            RecordCache.insertCache(mTraceInfo, "ir");           
		} catch (Exception e) {
			Logger.error("exitAbsListViewOnScrollStateChanged error!" , e);
		}      
        
    }

    /**
     * onScroll enter
     */
    public static void enterAbsListViewOnScroll(Object target, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	try {
    		 Logger.debug(System.currentTimeMillis() + " -- " + "enterAbsListViewOnScroll");
             Logger.debug("target: " + target);
             Logger.debug("view: " + view);
             Logger.debug("firstVisibleItem:" + firstVisibleItem);
             Logger.debug("visibleItemCount:" + visibleItemCount);
             Logger.debug("totalItemCount:" + totalItemCount);
             // onScroll fires repeatedly while scrolling, so it only caches positions and never
             // inserts a record.
             mFirstVisibleItem = firstVisibleItem;
             mVisibleItemCount = visibleItemCount;
             mTotalItemCount = totalItemCount;
		} catch (Exception e) {
			Logger.error("enterAbsListViewOnScroll error!" , e);
		}       
    }

    /**
     * onScroll exit
     */
    public static void exitAbsListViewOnScroll() {
    	// Only logs; scrolling itself produces no record.
    	Logger.debug(System.currentTimeMillis() + "exitAbsListViewOnScroll");
    }

    public static void enterAttachBaseContext() {
        // Baseline for the cold-start record written on the first window focus change.
        AgentConfig.attachTime = System.currentTimeMillis();
        Logger.debug("enterAttachBaseContext");
    }

    public static void enterActivityLifecycleMethod(Object target, String method) {

        // onCreateTime is set before the duplicate check, so a repeated hook still refreshes it.
        if (method.equals("onCreate") || method.equals("onRestart")) {
            onCreateTime = System.currentTimeMillis();
        }
        // 防止一个 ActivityLifecycleMethod 同时被插入两个埋点，而导致埋点被执行两次
        String baseObj = target.toString() + method;
        // When enterMethod is null, this enter opens a new method and lastExit is reset, so its
        // exit will be accepted. The same key arriving again before an exit returns early. A
        // different key proceeds, but enterMethod keeps the first key.
        if (enterMethod == null) {
            enterMethod = baseObj;
            lastExit = null;
        } else if (enterMethod.equals(baseObj)) {
            Logger.debug(baseObj + " repeat from baseObj");
            return;
        }

        // The start time and id are shared with the following exit and with the display-time
        // records of this activity.
        startActivityLifeTime = System.currentTimeMillis();
        UserActionEvent.sharedTag = UUID.randomUUID().toString();
        curActLifecycleId = UserActionEvent.sharedTag;
      
        Logger.debug("[" + System.currentTimeMillis() + "]enterActivityLifecycleMethod");
        Logger.debug("target: " + target);
        Logger.debug("target instanceof Activity: "+(target instanceof Activity));
        Logger.debug("method: " + method);
    }

    
    public static void exitActivityLifecycleMethod(Object target, String method) {

    	try {
    		  
              final String curPage = target.toString();
              // On onResume, display time is also measured to the first moment the main thread's
              // message queue becomes idle. This only happens if this start has not been handled
              // and an onCreate/onRestart has been seen.
              if (method.equals("onResume")) {
            	  if (tempTime != onCreateTime) {
                      if(onCreateTime != 0) {
                     	// 主线程空闲时记录 onCreate 到界面可交互的耗时
                     	Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                     	      
                     	// The check is repeated because the window-focus path may have handled
                     	// this start between scheduling and idle.
                     	@Override
                     	public boolean queueIdle() {
                     		if (tempTime != onCreateTime) {
                     			Logger.info("onCreate -> idle : " + (System.currentTimeMillis()-onCreateTime));
                         		UserActionEvent eventInfo = new UserActionEvent();
                         		eventInfo.setEventId(curActLifecycleId);
                         		eventInfo.setTimestamp(startActivityLifeTime);
                         		eventInfo.setPageName(formatCurPage(curPage));
        	            		long duration = System.currentTimeMillis() - onCreateTime;
        	            		eventInfo.setDuration(duration);                 		
        	                    eventInfo.setEventType("activityDisplayTime");
        	                    eventInfo.setControlId("");
        	                    eventInfo.setExtraParam("");
        	                    eventInfo.setDescription("");                   
        	                    if (!isSaved) {
        	                    	RecordCache.insertCache(eventInfo, "ir");
        	                    	isSaved = true;
        	                    }                        
        	                    tempTime = onCreateTime;
                     		}                           		
                     	    // Returning false removes the IdleHandler after its first run, so each
                     	    // onResume reports at most once.
                     	    return false;
                     	    }
                      });
                      }	
                  }
              }
              // Clearing isSaved on pause or destroy lets the next start of an activity insert its
              // display-time record.
              if (method.equals("onPause") || method.equals("onDestroy")) {
                  isSaved = false;
              }
              
              
              String baseObj = target.toString() + method;
              // A consecutive exit with the same key is dropped. Accepting an exit clears
              // enterMethod, so the next enter of any method is registered.
              if (baseObj.equals(lastExit)) {
                  Logger.debug(baseObj + " repeat from baseObj");
                  return;
              }
              lastExit = baseObj;
              enterMethod = null;
              Logger.debug("[" + System.currentTimeMillis() + "]exitActivityLifecycleMethod");
              Logger.debug("target: " + target);
              Logger.debug("method: " + method);
              
              UserActionEvent eventInfo = new UserActionEvent();
              eventInfo.setEventId(curActLifecycleId);
              eventInfo.setTimestamp(startActivityLifeTime);
              eventInfo.setPageName(formatCurPage(target.toString()));
              long endTime = System.currentTimeMillis();
              // Duration runs from the last accepted lifecycle enter, and the event type is the
              // method name, for example "onResume".
              long duration = endTime - startActivityLifeTime;
              eventInfo.setDuration(duration);
              eventInfo.setEventType(method);
              eventInfo.setControlId("");
              eventInfo.setExtraParam("");
              eventInfo.setDescription("");
              RecordCache.insertCache(eventInfo, "ir");
  		} catch (Exception e) {
  			Logger.error("exitActivityLifecycleMethod error!" , e);
  		}      
    }
    
    public static void enterFragmentLifecycleMethod(Object target, String method) {   
    	try {
    		// This uses the same enterMethod/lastExit as the activity hooks, so an activity method
    		// that is still open also affects how fragment enters are deduplicated.
    		String baseObj = target.toString() + method;
            if (enterMethod == null) {
                enterMethod = baseObj;
                lastExit = null;
            } else if (enterMethod.equals(baseObj)) {
                Logger.debug(baseObj + " repeat from baseObj");
                return;
            }          
                // Fragments keep their own start time, so activity lifecycle records are not timed
                // from a fragment hook.
                startFragmentLifeTime = System.currentTimeMillis();
                UserActionEvent.sharedTag = UUID.randomUUID().toString();                          
		} catch (Exception e) {
			Logger.error("enterFragmentLifecycleMethod error!" , e);
		}         
    }

    public static void exitFragmentLifecycleMethod(Object target, String method) {
    	try {
    		/**
             * 防止包含Fragment的Activity多次调用、重复插桩函数，这样会报起始时间偏大
             */ 
            String baseObj = target.toString() + method;
            // Same consecutive-exit rule as exitActivityLifecycleMethod; accepting an exit also
            // clears enterMethod for activity hooks.
            if (baseObj.equals(lastExit)) {
                Logger.debug(baseObj + " repeat from baseObj");
                return;
            }
            lastExit = baseObj;
            enterMethod = null;
            
            Logger.debug("[" + System.currentTimeMillis() + "]exitFragmentLifecycleMethod");
            Logger.debug("target: " + target);
            Logger.debug("method: " + method);
            
            UserActionEvent eventInfo = new UserActionEvent();
            // The id is whatever sharedTag holds now, which any enter hook or text change since
            // the fragment enter may have replaced.
            eventInfo.setEventId(UserActionEvent.sharedTag);
            eventInfo.setTimestamp(startFragmentLifeTime);
            
            eventInfo.setPageName(formatCurPage(target.toString()));
            long endTime = System.currentTimeMillis();
            long duration = endTime - startFragmentLifeTime;
            eventInfo.setDuration(duration);
            
            eventInfo.setEventType(method);
            eventInfo.setControlId("");
            eventInfo.setExtraParam("");
            eventInfo.setDescription("");
            RecordCache.insertCache(eventInfo, "ir");
		} catch (Exception e) {
			Logger.error("exitFragmentLifecycleMethod error!" , e);
		}
       
    }

    
    /**
     * AdapterView.OnItemClickListener.onItemClick 入口
     */
    public static void enterAdapterViewOnItemClick(Object target, AdapterView<?> parent, View view, int position, long id) {
    	try { 
    		// Start time of the item click, read by exitAdapterViewOnItemClick.
    		startClickTime = System.currentTimeMillis();            
            UserActionEvent.sharedTag = UUID.randomUUID().toString();
            
            Logger.debug(System.currentTimeMillis() + "enterAdapterViewOnItemClick");
            Logger.debug("target: " + target);
            Logger.debug("parent: " + parent);
            Logger.debug("view:" + view);
            Logger.debug("position:" + position);
            Logger.debug("id:" + id);
            
            mTraceInfo = new UserActionEvent();
            mTraceInfo.setEventId(UserActionEvent.sharedTag);
            mTraceInfo.setTimestamp(startClickTime);
            // Page and control id come from the clicked row view, not from the AdapterView parent.
            mTraceInfo.setPageName(getCurActivity(view));
            mTraceInfo.setEventType("ListViewClick");
            mTraceInfo.setFlag(view.getId());
            mTraceInfo.setControlId(getCompName(view));
            mTraceInfo.setExtraParam("");
            // The description records position and adapter id, for example "(positoin=3,id =42)",
            // spelled as stored.
            mTraceInfo.setDescription("(positoin=" + position + ",id =" + id + ")");
		} catch (Exception e) {
			Logger.error("enterAdapterViewOnItemClick error" , e);
		}       
    }

    public static void exitAdapterViewOnItemClick() {
    	try {
    		// Duration covers only the onItemClick body.
    		mTraceInfo.setDuration(System.currentTimeMillis() - startClickTime);
            RecordCache.insertCache(mTraceInfo, "ir");
		} catch (Exception e) {
			Logger.error("exitAdapterViewOnItemClick error!" , e);
		}
       
    }

    /**
     * SeekBar 回调不做记录
     */
    public static void enterSeekBarOnProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  
    }

    /**
     * Empty, like the rest of the SeekBar hooks; none of them produces a record.
     */
    public static void exitSeekBarOnProgressChanged() {
    }

    /**
     * Touch tracking start is not recorded either.
     */
    public static void enterSeekBarOnStartTrackingTouch(SeekBar seekBar) {
    }

    public static void exitSeekBarOnStartTrackingTouch() {
    }

    /**
     * onStopTrackingTouch 时，停止拖动
     */
    public static void enterSeekBarOnStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Paired with an empty enter hook, so stopping a drag leaves no trace.
     */
    public static void exitSeekBarOnStopTrackingTouch() {
    }

    /**
     * 针对EditText文本变化的监听
     * target -> android.widget.EditText
     * listener -> android.text.TextWatcher
     */
    public static void addTextChangedListener(Object target, TextWatcher listener) {
    	
    	// Only a real EditText with a plain listener is wrapped. A wrapper that already exists for
    	// the same EditText and listener is re-added instead of a new one, so
    	// removeTextChangedListener can find it by identity.
    	if(target!=null && (target instanceof EditText) && !(listener instanceof MyTextWatcher)) {
    		if(findMyTextWatcher(target, listener) == null) {
    			// The wrapper goes into the weak list before it is registered, which makes it
    			// findable for a later remove.
    			MyTextWatcher txtWatcher = new MyTextWatcher(target, listener);
    			myTextWatchers.add(new WeakReference<MyTextWatcher>(txtWatcher));
    			((EditText)target).addTextChangedListener(txtWatcher);
    		} else {
    			((EditText)target).addTextChangedListener(findMyTextWatcher(target, listener));
    		}
    	} else {
    	    // Any other target, or a listener that is already a wrapper, is passed to the target's
    	    // own public addTextChangedListener by reflection; failures are logged.
    	    if(target != null) {
                try {
                    Method method = target.getClass().getMethod("addTextChangedListener", TextWatcher.class);
                    method.setAccessible(true);
                    method.invoke(target, listener);
                } catch (Exception e) {
                    Logger.error("addTextChangedListener error!" , e);
                }
            }
    	} 	
    }
    
    /**
     * Delegates each callback to the wrapped listener; afterTextChanged also inserts an "EditText"
     * record.
     */
    static class MyTextWatcher implements TextWatcher {
      private EditText mEditText;
      private TextWatcher impl;

      public MyTextWatcher(Object target, TextWatcher impl) {
          mEditText = (EditText)target;
          this.impl = impl;
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          impl.beforeTextChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
          impl.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {

          // This local startClickTime is separate from the static one, so an interaction in
          // progress keeps its start time; sharedTag, however, is replaced.
          long startClickTime = System.currentTimeMillis();            
          UserActionEvent.sharedTag = UUID.randomUUID().toString();

          Logger.debug("[" + System.currentTimeMillis() + "]editText");
          Logger.debug("editText: " + impl.toString());
          Logger.debug("editText: " + mEditText.getId());

          UserActionEvent eventInfo = new UserActionEvent();
          eventInfo.setEventId(UserActionEvent.sharedTag);
          eventInfo.setTimestamp(startClickTime);
          eventInfo.setPageName(getCurActivity(mEditText));
          eventInfo.setEventType("EditText");
          eventInfo.setFlag(mEditText.getId());
          eventInfo.setControlId(getCompName(mEditText));

          eventInfo.setExtraParam("");
          int location[] = new int[2];
          mEditText.getLocationOnScreen(location); 
          int x = (int) (location[0]/AgentConfig.density + 0.5f);  
          int y = (int) (location[1]/AgentConfig.density + 0.5f);   
          eventInfo.setDescription("(" + x + "," + y + ")");          
          // The record is inserted before delegating, and no duration is set on it.
          RecordCache.insertCache(eventInfo, "ir");

          // The wrapped listener runs after the record is inserted, so anything it throws leaves
          // the record already cached.
          impl.afterTextChanged(s);
      }
    }
    
    /**
     * Returns the first live wrapper of this listener on any EditText; listener identity is the
     * only match.
     */
    private static MyTextWatcher getMyTextWatcher(TextWatcher impl) {
		if(impl == null) {
			return null;
		}
		Iterator<WeakReference<MyTextWatcher>> iterator = myTextWatchers.iterator();
		while(iterator.hasNext()) {
			WeakReference<MyTextWatcher> reference = iterator.next();
			if(reference.get()!=null && impl == reference.get().impl) {
				return reference.get();
			}	
		}
		return null;    	
    }
    
    /**
     * Matches both listener and EditText by identity, so the same listener on two EditTexts gets
     * two distinct wrappers.
     */
    private static MyTextWatcher findMyTextWatcher(Object target, TextWatcher impl) {
		if(impl == null) {
			return null;
		}
		Iterator<WeakReference<MyTextWatcher>> iterator = myTextWatchers.iterator();
		while(iterator.hasNext()) {
			MyTextWatcher watcher = iterator.next().get();
			if(watcher != null && impl == watcher.impl && target == watcher.mEditText) {
				return watcher;
			}
		}
		return null;
    }

    private static void saveOuterTrace() {
        // A null mTraceInfo is pushed as well, and restoring it later brings the null back.
        outerTraceInfos.add(mTraceInfo);
        outerClickTimes.add(startClickTime);
    }

    private static void restoreOuterTrace() {
        // On empty stacks this is a no-op. Both lists are popped at the same index to keep event
        // and time paired.
        if (!outerTraceInfos.isEmpty()) {
            int last = outerTraceInfos.size() - 1;
            mTraceInfo = outerTraceInfos.remove(last);
            startClickTime = outerClickTimes.remove(last);
        }
    }

    /**
     * True if any live wrapper, on any EditText, wraps this listener.
     */
    private static boolean initialized(TextWatcher impl) {
		if(impl == null) {
			return false;
		}
		Iterator<WeakReference<MyTextWatcher>> iterator = myTextWatchers.iterator();
		while(iterator.hasNext()) {
			WeakReference<MyTextWatcher> reference = iterator.next();
			if(reference.get()!=null && impl == reference.get().impl) {
				return true;
			}	
		}
		return false;
    }
    
    /**
     * 针对EditText文本变化的监听
     * target -> android.widget.EditText
     * listener -> android.text.TextWatcher
     */    
    public static void removeTextChangedListener(Object target, TextWatcher listener) {
    	// Unwrapping happens only for an EditText whose listener was wrapped; the wrapper
    	// registered for this exact EditText and listener is removed.
    	if(target!=null && (target instanceof EditText) && !(listener instanceof MyTextWatcher) && initialized(listener)) {
    		((EditText)target).removeTextChangedListener(findMyTextWatcher(target, listener));
    		return;
    	}
    	// Otherwise the call is forwarded by reflection to the target's public
    	// removeTextChangedListener, as in addTextChangedListener.
    	if(target != null) {
    	    try {
    	        Method method = target.getClass().getMethod("removeTextChangedListener", TextWatcher.class);
    	        method.setAccessible(true);
    	        method.invoke(target, listener);
    	    } catch (Exception e) {
    	        Logger.error("removeTextChangedListener error!" , e);
    	    }
    	}
    }
    
    
    
    /**
     * 格式化当前页面信息.去除fragment 信息
     */
    private static String formatCurPage(String cp) {
        // The cuts apply in order '$', '{', '@', each at its first occurrence. "com.app.Main$1@3c"
        // gives "com.app.Main", and "HomeFragment{7a2 #0}" gives "HomeFragment".
        if (cp.contains("$")) {
            int i = cp.indexOf("$");
            cp = cp.substring(0, i);
        }
        if (cp.contains("{")) {
            int i = cp.indexOf("{");
            cp = cp.substring(0, i);
        }
        if (cp.contains("@")) {
            int i = cp.indexOf("@");
            cp = cp.substring(0, i);
        }
        return cp;
    }
    
    /**
     * 获取控件所在Activity的名称，取不到时返回控件类名
     */
    private static String getCurActivity(View view) {
    	// A null view yields an empty page name rather than an exception.
    	if(view==null) {
    		return "";
    	}
        Context ctx = view.getContext();
        // Only a context that is itself an Activity gives an activity name; other contexts fall
        // back to the view's class name.
        if (ctx instanceof Activity) {
            String curActivity = getTopActivityName((Activity) ctx);
            if (curActivity != null) {
               return curActivity;
            }
        }
        return view.getClass().getName();
    }

    private static String getTopActivityName(Activity context) {
    	if(context == null) {
    		return null;
    	}
        String curActivity = null;
        try {
            // A failure leaves null, which makes getCurActivity fall back to the view's class
            // name.
            curActivity = "" + context.getClass().getName();
        } catch (Exception e) {
            curActivity = null;  
        }        
        return curActivity;
    }
    
    /**
     * 获取点击组件名称
     */
    private static String getCompName(View view) {
        int id = view.getId();
        String name;
        try {
            // getResourceEntryName throws when the id has no resource entry, for example a view
            // without an id; the fallback text is the same whatever the id is.
            name = view.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            name = "Unknown(-1)";
        }
       
        return name;
    }
    
    
    private static String getCompType(View view) {

        if (view == null) {
            return "";
        } else {
            // Returns the simple class name; for example "android.widget.Button" becomes "Button",
            // and a name without a dot is returned unchanged.
            String type = view.getClass().getName();
            if(type.contains(".")) {
            	type = type.substring(type.lastIndexOf(".")+1);
            }
            Logger.debug("===>> 点击组件的类型是：" + type);
            return type;
        }

    }
}
