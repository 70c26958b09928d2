/*
 * Container base that passes lifecycle events on to registered VisibilityListener objects:
 * onResume calls onShow on each one, and onStop calls onVisibilityChanged(true).
 */
package com.baidu.sowhat.groupdetail;

import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.view.VisibilityListener;
import com.baidu.appsearch.core.view.VisibilityListenerHolder;

import java.util.HashSet;
import java.util.Iterator;

public abstract class VisibilityAwareContainer extends BaseContainer implements VisibilityListenerHolder {
    /**
     * The HashSet ignores duplicate registrations and gives no call order. A listener must not add
     * or remove listeners inside a callback, because the loops use the set's fail-fast iterator.
     */
    private HashSet<VisibilityListener> listeners = new HashSet();

    @Override
    public void addListener(VisibilityListener visibilityListener) {
        this.listeners.add(visibilityListener);
    }

    @Override
    public void removeListener(VisibilityListener visibilityListener) {
        this.listeners.remove(visibilityListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Iterator<VisibilityListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            VisibilityListener visibilityListener = iterator.next();
            visibilityListener.onShow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Iterator<VisibilityListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            VisibilityListener visibilityListener = iterator.next();
            visibilityListener.onVisibilityChanged(true);
        }
    }
}
