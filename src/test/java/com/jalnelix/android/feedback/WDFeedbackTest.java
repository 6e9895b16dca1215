package com.jalnelix.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The feedback library's jobs, each from its start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class WDFeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WDFeedback feedback = WDFeedback.getInstance();

    @Before
    public void setUp() {
        StandInServer.reset();
        StandInServer.get().signIn();
        // WDFeedback is a process-wide singleton: clear what an earlier test set on it.
        feedback.setShowHeader(true);
        feedback.setUserAvatar(null);
        feedback.setOfficialAvatar(-1);
        feedback.setOfficialGuide((String) null);
        feedback.setDefaultFirstMessage(null);
        feedback.setOnSendInterceptor(null);
    }

    /** ToFeedback opens the screen with the caller's header, avatar, guide and first message. */
    @Test
    public void toFeedbackOpensScreenWithCallersSettings() {
        feedback.setOfficialGuide("有问题随时找我们");
        feedback.setDefaultFirstMessage("你好，这里是客服");
        feedback.toFeedback(app, "https://img.example.com/me.png");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WDFeedbackActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WDFeedbackActivity activity = open(started);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.wdfeedback_header).getVisibility());
        assertEquals("有问题随时找我们", text(activity, R.id.wdfeedback_header_desc));
        assertEquals(app.getString(R.string.wdfeedback_header_title), text(activity, R.id.wdfeedback_header_title));
        List<View> rows = rows(activity);
        assertEquals("你好，这里是客服", content(rows.get(0)));
        // The seed's first message is the user's own: it carries the avatar given to toFeedback.
        WdImageView avatar = rows.get(1).findViewById(R.id.wdfeedback_item_img);
        assertEquals("https://img.example.com/me.png", avatar.getImageUrl());
    }

    /** The unread count is the server's count of unseen official answers, -1 on failure. */
    @Test
    public void unreadCountComesFromServerAndIsMinusOneOnFailure() {
        final List<Integer> counts = new ArrayList<>();
        feedback.getUnreadFeedbackCount(counts::add);
        idle();
        open(new Intent(app, WDFeedbackActivity.class)); // reading the conversation marks answers seen
        feedback.getUnreadFeedbackCount(counts::add);
        idle();
        StandInServer.get().signOut();
        feedback.getUnreadFeedbackCount(counts::add);
        idle();
        assertEquals(List.of(2, 0, -1), counts);
    }

    /** Messages show oldest first; a failed load shows the empty view, and a tap on it retries. */
    @Test
    public void conversationLoadsInOrderAndEmptyViewRetries() {
        StandInServer.get().signOut();
        WDFeedbackActivity activity = open(new Intent(app, WDFeedbackActivity.class));
        View empty = activity.findViewById(R.id.wdfeedback_empty_container);
        assertEquals(View.VISIBLE, empty.getVisibility());

        StandInServer.get().signIn();
        empty.performClick();
        waitForLoad();
        assertEquals(View.GONE, empty.getVisibility());
        List<String> shown = new ArrayList<>();
        for (View row : rows(activity)) {
            shown.add(content(row));
        }
        assertEquals(List.of(app.getString(R.string.wdfeedback_tip_first_item),
                "订单一直显示待发货，能帮忙看看吗？", "您好，已联系商家，今天内发出。", "收到了，谢谢！",
                "不客气，欢迎继续反馈：https://help.example.com", "新版本已上线，欢迎体验。"), shown);
    }

    /** Pulling down loads the older page above the loaded one, then says there is nothing older. */
    @Test
    public void pullDownLoadsOlderMessagesThenSaysNoMore() {
        for (int i = 1; i <= 30; i++) {
            JSONObject m = new JSONObject();
            m.put("feedbackId", 9000 + i);
            m.put("userId", "u1001");
            m.put("roleType", i % 2);
            m.put("content", "消息" + i);
            m.put("createTime", 1710000000000L + i * 60000L);
            StandInServer.get().list("feedback").add(m);
        }
        WDFeedbackActivity activity = open(new Intent(app, WDFeedbackActivity.class));
        RecyclerView list = activity.findViewById(R.id.wdfeedback_list);
        assertEquals(20, list.getAdapter().getItemCount()); // the newest page; older ones remain

        StandInServer.get().signOut();
        pullDown(activity); // fails: the next pull asks for the same older page again
        StandInServer.get().signIn();
        pullDown(activity);
        assertEquals(36, list.getAdapter().getItemCount()); // + 15 older + the default first message
        List<View> rows = rows(activity);
        assertEquals(app.getString(R.string.wdfeedback_tip_first_item), content(rows.get(0)));
        assertEquals("订单一直显示待发货，能帮忙看看吗？", content(rows.get(1)));
        assertEquals("消息10", content(rows.get(15)));
        assertEquals("消息11", content(rows.get(16)));

        pullDown(activity);
        assertEquals(app.getString(R.string.wdfeedback_tip_none), ShadowToast.getTextOfLatestToast());
        assertEquals(36, list.getAdapter().getItemCount());
    }

    /** Sending appends and keeps the message; empty and intercepted texts are not sent; long press copies. */
    @Test
    public void sendKeepsMessageButNotEmptyOrInterceptedText() {
        feedback.setOnSendInterceptor(value -> value.equals("彩蛋"));
        WDFeedbackActivity activity = open(new Intent(app, WDFeedbackActivity.class));
        EditText editor = activity.findViewById(R.id.wdfeedback_editor);
        View send = activity.findViewById(R.id.wdfeedback_send);
        int before = StandInServer.get().list("feedback").size();

        send.performClick();
        assertEquals(app.getString(R.string.wdfeedback_tip_empty), ShadowToast.getTextOfLatestToast());
        editor.setText("彩蛋");
        send.performClick();
        assertEquals("不小心触发了一个彩蛋~", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(before, StandInServer.get().list("feedback").size());

        editor.setText("能开发票吗？");
        send.performClick();
        idle();
        List<View> rows = rows(activity);
        assertEquals("能开发票吗？", content(rows.get(rows.size() - 1)));
        assertEquals("", editor.getText().toString());

        activity.finish();
        List<View> again = rows(open(new Intent(app, WDFeedbackActivity.class)));
        View last = again.get(again.size() - 1);
        assertEquals("能开发票吗？", content(last));

        assertTrue(last.findViewById(R.id.wdfeedback_item_content).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("能开发票吗？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** After a failed load, a sent message replaces the empty view. */
    @Test
    public void sentMessageShowsInPlaceOfEmptyView() {
        StandInServer.get().signOut();
        WDFeedbackActivity activity = open(new Intent(app, WDFeedbackActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wdfeedback_empty_container).getVisibility());

        StandInServer.get().signIn();
        ((EditText) activity.findViewById(R.id.wdfeedback_editor)).setText("在吗");
        activity.findViewById(R.id.wdfeedback_send).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.wdfeedback_empty_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wdfeedback_list).getVisibility());
        List<View> rows = rows(activity);
        assertEquals("在吗", content(rows.get(rows.size() - 1)));
    }

    // ---- helpers ----

    private WDFeedbackActivity open(Intent intent) {
        ActivityController<WDFeedbackActivity> controller = Robolectric.buildActivity(WDFeedbackActivity.class, intent).setup();
        waitForLoad();
        return controller.get();
    }

    /** The conversation is queried one second after the screen opens (or after a retry tap). */
    private static void waitForLoad() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Every row of the list in order (the tall test screen holds them all). */
    private static List<View> rows(WDFeedbackActivity activity) {
        RecyclerView list = activity.findViewById(R.id.wdfeedback_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + i, holder);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String content(View row) {
        return ((TextView) row.findViewById(R.id.wdfeedback_item_content)).getText().toString();
    }

    private static String text(WDFeedbackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger drag down the list's top from the first row, as a user pulls to refresh. */
    private static void pullDown(WDFeedbackActivity activity) {
        RecyclerView list = activity.findViewById(R.id.wdfeedback_list);
        list.scrollToPosition(0);
        idle();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.wdfeedback_refresh);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue(refresh.isRefreshing());
        // On a device the spinner's settle animation ends in a draw pass and then calls the
        // refresh listener; Robolectric never ends that view animation, so its end is played here.
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }
}
