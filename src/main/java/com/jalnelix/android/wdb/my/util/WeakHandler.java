/*
 * A Handler that holds its target only weakly; getReference returns null once the target is
 * collected.
 */
package com.jalnelix.android.wdb.my.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    WeakReference<T> reference;

    public WeakHandler(T t) {
        this.reference = new WeakReference<>(t);
    }

    public T getReference() {
        return reference.get();
    }
}
