/*
 * Holds a deferred jump as an action type plus an optional Bundle, and travels between components
 * as a Parcelable. accepts turns the type into a MessageEvent, fills it from the bundle or from
 * fixed tab values, passes it to JumpUtils.open and returns that call's result.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.util.JumpUtils;

public class JumpOnDestroyAction implements Parcelable, ActivityFilter {

    /**
     * Values 0 to 4 build an event; any other value makes accepts return false without opening
     * anything.
     */
    public int actionType;
    /**
     * May be null for types 0, 1, 3 and 4; type 2 reads every event field from it.
     */
    public Bundle extras;
    public static final Parcelable.Creator<JumpOnDestroyAction> CREATOR = new Parcelable.Creator() {

        @Override
        public JumpOnDestroyAction createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public JumpOnDestroyAction[] newArray(int size) {
            return createArray(size);
        }

        public JumpOnDestroyAction readFromParcel(Parcel in) {
            // Reads the int before the bundle to mirror writeToParcel; the class loader lets
            // Parcelable values stored inside the bundle be rebuilt.
            return new JumpOnDestroyAction(in.readInt(), in.readBundle(getClass().getClassLoader()));
        }

        public JumpOnDestroyAction[] createArray(int size) {
            return new JumpOnDestroyAction[size];
        }

    };

    public JumpOnDestroyAction(int actionType, Bundle bundle) {
        this.actionType = actionType;
        this.extras = bundle;
    }

    @Override
    public boolean accepts(Activity activity) {
        boolean retval = false;
        switch (actionType) {
            case 0: {
                MessageEvent messageEvent = new MessageEvent(29);
                if (extras != null) {
                    messageEvent.extras = extras;
                }
                retval = JumpUtils.open(activity, messageEvent);
            }
                break;

            case 1: {
                MessageEvent messageEvent = new MessageEvent(20);
                Bundle bundle = new Bundle();
                // The fParam comes from the activity's launching intent, or "missioncenter" when
                // that extra is missing or empty.
                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("extra_fpram"))) {
                    bundle.putString("extra_fpram", activity.getIntent().getStringExtra("extra_fpram"));
                } else {
                    bundle.putString("extra_fpram", "missioncenter");
                }
                // putAll runs after the fParam is set, so an extra_fpram key in the stored bundle
                // overrides the one taken from the intent.
                if (extras != null) {
                    bundle.putAll(extras);
                }
                messageEvent.extras = bundle;
                retval = JumpUtils.open(activity, messageEvent);
            }
                break;

            case 2: {
                // A missing key yields Bundle defaults: 0 for the ints, false for from_back and
                // null for the strings. The nested "extra" bundle goes to open as a separate
                // argument.
                MessageEvent messageEvent = new MessageEvent(extras.getInt("page_type"));
                messageEvent.url = extras.getString("url");
                messageEvent.title = extras.getString("title");
                messageEvent.fParam = extras.getString("fParam");
                messageEvent.fromBack = extras.getBoolean("from_back");
                messageEvent.filterType = extras.getInt("filter_type");

                retval = JumpUtils.open(activity, messageEvent, extras.getBundle("extra"));
            }
                break;

            // Types 3 and 4 ignore the stored bundle and send fixed tab values.
            case 3: {
                MessageEvent messageEvent = new MessageEvent(29);
                Bundle bundle = new Bundle();
                bundle.putString("tab", "com.baidu.appsearch.action.GOTO_GAME_TAB");
                bundle.putString("subTab", "gamecenter");
                messageEvent.extras = bundle;
                retval = JumpUtils.open(activity, messageEvent);
            }
                break;

            case 4: {
                MessageEvent messageEvent = new MessageEvent(29);
                Bundle bundle = new Bundle();
                bundle.putString("tab", "com.baidu.appsearch.action.GOTO_MANAGEMENT");
                messageEvent.extras = bundle;
                retval = JumpUtils.open(activity, messageEvent);
            }
                break;

            default:
                break;
        }

        return retval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel.
        dest.writeInt(actionType);
        dest.writeBundle(extras);
    }

}
