package com.jalnelix.android.wdb.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Shop groups F6-F12: a group's page, opened by its route as a group card opens it. */
@RunWith(RobolectricTestRunner.class)
public class SyveVanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject data;

    @Before
    public void setUp() {
        StandInServer.reset();
        StandInServer.get().signIn();
        data = StandInServer.get().data();
    }

    @Test
    public void dump() {
        SyveVanActivity page = open("4001", "好吃的", "u1001");
        System.out.println("SELF " + texts(page.getWindow().getDecorView()));
        page = open("4003", "大周的书单", "u1005");
        System.out.println("OTHER " + texts(page.getWindow().getDecorView()));
    }

    private SyveVanActivity open(String groupId, String name, String userId) {
        WDBRoute.syveVan(app, groupId, name, userId);
        Intent route = shadowOf(app).getNextStartedActivity();
        SyveVanActivity page = Robolectric.buildActivity(SyveVanActivity.class, route).setup().get();
        idle();
        return page;
    }

    private static RecyclerView list(SyveVanActivity page) {
        return (RecyclerView) ((WdRecyclerView) page.findViewById(R.id.listview_shops)).getContentView();
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof RecyclerView) {
            layout((RecyclerView) root);
        }
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
