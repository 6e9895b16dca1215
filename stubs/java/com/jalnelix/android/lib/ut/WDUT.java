package com.jalnelix.android.lib.ut;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.ut.bean.Page;
import com.jalnelix.android.lib.ut.bean.TraceInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's tracking library (outside code, not available here). Page views and
 * click, exposure and custom events are kept in a list, in order, and logged; nothing leaves the
 * app. Every Activity is a page, named after its class until renamed; {@link #init} follows them.
 */
public class WDUT {

    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CLICK = 2101;
    public static final int EVENT_EXPOSURE = 2201;

    private static final String TAG = "WDUT";

    /** One tracked event. */
    public static class Event {
        public final int eventId;
        public final String page;
        public final String arg1;
        public final String arg2;
        public final String arg3;
        public final Map<String, Object> args;

        Event(int eventId, String page, String arg1, String arg2, String arg3, Map<String, ?> args) {
            this.eventId = eventId;
            this.page = page;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.args = args == null ? new HashMap<String, Object>() : new HashMap<String, Object>(args);
        }

        @Override
        public String toString() {
            return eventId + " page=" + page + " arg1=" + arg1 + " arg2=" + arg2 + " arg3=" + arg3 + " args=" + args;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();
    /** Open pages, the current one last. */
    private static final List<Page> PAGES = new ArrayList<>();

    /** Called once by the Application: every resumed Activity becomes the current page. */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Page page = pageOf(activity, true);
                synchronized (PAGES) {
                    PAGES.remove(page);
                    PAGES.add(page);
                }
                record(new Event(EVENT_PAGE, page.name, page.name, null, null, page.properties));
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (PAGES) {
                    PAGES.remove(pageOf(activity, false));
                }
            }
        });
    }

    /** The events tracked so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private static void record(Event event) {
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
        Log.i(TAG, event.toString());
    }

    /** The page of an Activity (or of a Fragment's Activity, or of any other owner). */
    private static Page pageOf(Object owner, boolean create) {
        if (owner instanceof Fragment && ((Fragment) owner).getActivity() != null && findPage(owner) == null) {
            owner = ((Fragment) owner).getActivity();
        }
        synchronized (PAGES) {
            Page found = findPage(owner);
            if (found != null || !create) {
                return found;
            }
            Page page = new Page(owner, owner.getClass().getSimpleName());
            PAGES.add(0, page);
            return page;
        }
    }

    /** The page kept for exactly this owner, or null. */
    private static Page findPage(Object owner) {
        synchronized (PAGES) {
            for (Iterator<Page> it = PAGES.iterator(); it.hasNext(); ) {
                Page page = it.next();
                Object o = page.owner.get();
                if (o == null) {
                    it.remove();
                } else if (o == owner) {
                    return page;
                }
            }
            return null;
        }
    }

    private static Page currentPage() {
        synchronized (PAGES) {
            return PAGES.isEmpty() ? null : PAGES.get(PAGES.size() - 1);
        }
    }

    public static Page getCurrentPageObject() {
        return currentPage();
    }

    public static String getCurPage() {
        Page page = currentPage();
        return page == null ? "" : page.name;
    }

    public static String getPageName(Activity activity) {
        return pageOf(activity, true).name;
    }

    public static void updatePageName(Object owner, String name) {
        pageOf(owner, true).name = name;
    }

    public static void appendPageProperty(Object owner, Map<String, ?> properties) {
        if (properties != null) {
            pageOf(owner, true).properties.putAll(properties);
        }
    }

    /** Adds the properties to the current page. */
    public static void updatePageProperties(Map<String, ?> properties) {
        Page page = currentPage();
        if (page != null && properties != null) {
            page.properties.putAll(properties);
        }
    }

    public static void commitClickEvent(String arg1) {
        trackClickEvent(arg1, (Map<String, ?>) null);
    }

    public static void commitClickEvent(String arg1, Map<String, ?> args) {
        trackClickEvent(arg1, args);
    }

    public static void trackClickEvent(String arg1) {
        trackClickEvent(arg1, (Map<String, ?>) null);
    }

    public static void trackClickEvent(String arg1, Map<String, ?> args) {
        record(new Event(EVENT_CLICK, getCurPage(), arg1, null, null, args));
    }

    public static void trackClickEvent(String arg1, JSONObject args) {
        trackClickEvent(arg1, toMap(args));
    }

    /** A click on the given page; a null page means the current one. */
    public static void trackClickEvent(String arg1, JSONObject args, String page) {
        record(new Event(EVENT_CLICK, page == null ? getCurPage() : page, arg1, null, null, toMap(args)));
    }

    public static void trackExposure(Map<String, ?> args) {
        trackExposure(args, getCurPage(), null);
    }

    public static void trackExposure(Map<String, ?> args, String arg1) {
        trackExposure(args, getCurPage(), arg1);
    }

    public static void trackExposure(JSONObject args, String arg1) {
        trackExposure(toMap(args), getCurPage(), arg1);
    }

    public static void trackExposure(Map<String, ?> args, String page, String arg1) {
        record(new Event(EVENT_EXPOSURE, page, arg1, null, null, args));
    }

    public static void trackExposure(JSONObject args, String page, String arg1) {
        trackExposure(toMap(args), page, arg1);
    }

    public static void trackEvent(UTEventInfo info) {
        record(new Event(info.eventId, getCurPage(), info.arg1, info.arg2, info.arg3, info.args));
    }

    public static void commitEvent(TraceInfo.TraceBuilder builder) {
        TraceInfo info = builder.info;
        record(new Event(info.eventId, getCurPage(), info.arg1, null, null, info.args));
    }

    /** Reports an event of the given id on the current page. */
    public static void commitEvent(int eventId, String arg1, Map<String, ?> args) {
        record(new Event(eventId, getCurPage(), arg1, null, null, args));
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }
}
