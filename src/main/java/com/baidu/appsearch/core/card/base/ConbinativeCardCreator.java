/*
 * Card creator made of sub-creators. Every lifecycle hook and listener change goes to each
 * registered sub-creator first and then to this creator itself. Sub-creators sit in a HashSet, so
 * each is stored once and they are visited in no fixed order. createSubCreaterView builds a
 * sub-creator's view with this card's context, list, adapter and activity, so call it once this
 * creator's createView has stored them, for example from onCreateView.
 */
package com.baidu.appsearch.core.card.base;

import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.core.view.VisibilityListener;

import java.util.HashSet;

@Keep
public abstract class ConbinativeCardCreator extends BaseCardCreator {
    private HashSet<BaseCardCreator> mSubCreators = new HashSet<>();

    /**
     * Null is ignored; adding the same creator twice has no effect.
     */
    protected void addConbinationCreator(BaseCardCreator creator) {
        if (creator != null) {
            mSubCreators.add(creator);
        }
    }

    protected void removeConbinationCreator(BaseCardCreator creator) {
        if (creator != null) {
            mSubCreators.remove(creator);
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        for (BaseCardCreator c : mSubCreators) {
            c.onFirstViewAttachedToWindow();
        }
        super.onFirstViewAttachedToWindow();
    }

    @Override
    protected void onViewAttachedToWindow() {
        for (BaseCardCreator c : mSubCreators) {
            c.onViewAttachedToWindow();
        }
        super.onViewAttachedToWindow();
    }

    @Override
    protected void onViewDetachedFromWindow() {
        for (BaseCardCreator c : mSubCreators) {
            c.onViewDetachedFromWindow();
        }
        super.onViewDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        for (BaseCardCreator c : mSubCreators) {
            c.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        for (BaseCardCreator c : mSubCreators) {
            c.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (BaseCardCreator c : mSubCreators) {
            c.onStop();
        }
        super.onStop();
    }

    @Override
    public void addListener(final VisibilityListener listener) {
        // A sub-creator only keeps the listener once its own createView has run; before that the
        // call is dropped.
        for (BaseCardCreator c : mSubCreators) {
            c.addListener(listener);
        }
        super.addListener(listener);
    }

    @Override
    public void removeListener(final VisibilityListener listener) {
        for (BaseCardCreator c : mSubCreators) {
            c.removeListener(listener);
        }
        super.removeListener(listener);
    }

    public View createSubCreaterView(BaseCardCreator creator, LayoutInflater inflater, ViewGroup parent) {
        if (creator != null) {
            // The activity is passed on first, since a sub-creator gets it nowhere else.
            creator.setActivity(this.getActivity());
            return creator.createView(getContext(), inflater, parent, getRecyclerView(), getAdapter());
        }

        return null;
    }
}
