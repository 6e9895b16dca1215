package com.jalnelix.android.messager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the maker's in-process message bus (outside code, not available here). A posted
 * message reaches, on the main thread, every method annotated {@link WDSubscribe} with its route
 * in the objects registered at that time (held weakly, so a forgotten unregister leaks nothing).
 */
public class WDMessager {

    private static final WDMessager INSTANCE = new WDMessager();

    private final List<WeakReference<Object>> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WDMessager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (indexOf(subscriber) < 0) {
            subscribers.add(new WeakReference<>(subscriber));
        }
    }

    public synchronized void unregister(Object subscriber) {
        int i = indexOf(subscriber);
        if (i >= 0) {
            subscribers.remove(i);
        }
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i).get() == subscriber) {
                return i;
            }
        }
        return -1;
    }

    public void post(String route) {
        post(route, null);
    }

    public void post(final String route, Object value) {
        final WDMessage message = new WDMessage(route, value);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(message);
                }
            });
        }
    }

    private void deliver(WDMessage message) {
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<Object>> it = subscribers.iterator(); it.hasNext(); ) {
                Object o = it.next().get();
                if (o == null) {
                    it.remove();
                } else {
                    targets.add(o);
                }
            }
        }
        for (Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    WDSubscribe sub = m.getAnnotation(WDSubscribe.class);
                    if (sub == null || !sub.route().equals(message.getRoute())) {
                        continue;
                    }
                    try {
                        m.setAccessible(true);
                        m.invoke(target, message);
                    } catch (IllegalAccessException e) {
                        Log.w("WDMessager", "cannot call " + m, e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
