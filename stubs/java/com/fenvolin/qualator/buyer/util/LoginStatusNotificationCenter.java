package com.fenvolin.qualator.buyer.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host app's sign-in notifier (outside code, not available here): screens
 * (the base activity and fragments) register while they live and hear each sign-in and sign-out.
 */
public class LoginStatusNotificationCenter {
    public enum STATUS {
        LOGIN_STATUS, LOGOUT_STATUS
    }

    public interface Listener {
        void onLoginStatusChanged(STATUS status);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void register(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public static void notifyStatus(STATUS status) {
        for (Listener listener : listeners) {
            listener.onLoginStatusChanged(status);
        }
    }
}
