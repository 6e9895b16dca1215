package com.jalnelix.android.lib.protocol.thor;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import standin.ui.StandInViews;

/**
 * Stand-in for the maker's screen-bound network callback (outside code, not available here): the
 * answer reaches onSuccessWithLifecycle / onFailureWithLifecycle only while the owning activity,
 * fragment or view is still on screen; once it is gone the answer is dropped.
 */
public abstract class ThorLifecycleCallback<T> extends ThorCallback<T> {
    private Activity activity;
    private Fragment fragment;
    private boolean viewDetached;

    public ThorLifecycleCallback(Activity activity) {
        this.activity = activity;
    }

    public ThorLifecycleCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    public ThorLifecycleCallback(View view) {
        this.activity = StandInViews.activityOf(view.getContext());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                viewDetached = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                viewDetached = true;
            }
        });
    }

    public abstract void onSuccessWithLifecycle(ThorStatus status, T result);

    public abstract void onFailureWithLifecycle(ThorException e);

    @Override
    public final void onSuccess(ThorStatus status, T result) {
        if (isOwnerAlive()) {
            onSuccessWithLifecycle(status, result);
        }
    }

    @Override
    public final void onFailure(ThorException e) {
        if (isOwnerAlive()) {
            onFailureWithLifecycle(e);
        }
    }

    private boolean isOwnerAlive() {
        if (viewDetached) {
            return false;
        }
        Activity owner = activity;
        if (fragment != null) {
            if (!fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
                return false;
            }
            owner = fragment.getActivity();
        }
        return owner == null || !(owner.isFinishing() || owner.isDestroyed());
    }
}
