/*
 * Exercises the group editor three ways in one test, all on one StandInServer state. A group is
 * created from the grid's tip, another is created for a shop through WDBRoute.createClassify, and
 * an existing one is edited from a card's pen. setUp registers a local receiver for the three
 * group broadcasts, so heard records them in order and each step checks its own index. open checks
 * that each Intent is the create_classify route before building the screen. submit waits out the
 * double-tap guard before tapping finish.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.layout;
import static com.jalnelix.android.wdb.my.Screens.myFollow;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static com.jalnelix.android.wdb.my.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Creating a group (from the groups grid's tip, and for a shop) and editing one (the card's pen). */
@RunWith(RobolectricTestRunner.class)
public class CreateClassifyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The broadcasts the receiver has heard, in order of arrival. Each step of the test reads the
     * next index.
     */
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() {
        signedIn();
        // A single filter listens for all three actions, so their order across steps can be
        // checked in heard.
        IntentFilter filter = new IntentFilter("new_classify_success");
        filter.addAction("update_classify_success");
        filter.addAction("remove_classify_success");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    @Test
    public void createForShopAndEdit() throws Exception {
        Nav.from(app).toUri("weidianbuyer://wdb/collect_shop_tab");
        // The hub opens on the user's own groups page, and findViewById returns the first
        // rcv_follow_shops in its tree.
        CollectShopTabActivity hub = start(CollectShopTabActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView grid = (RecyclerView) ((WdRecyclerView) hub.findViewById(R.id.rcv_follow_shops)).getContentView();
        layout(grid);

        // The tip: an empty name is refused, too long a name is cut to 10, then a private group with a cover
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        CreateClassifyActivity create = open(shadowOf(hub).getNextStartedActivity());
        // The group count before an empty submit shows that the refused submit created nothing.
        int groups = StandInServer.get().list("groups").size();
        submit(create);
        assertEquals("请填写店集名称~", ShadowToast.getTextOfLatestToast());
        assertEquals(groups, StandInServer.get().list("groups").size());
        EditText name = create.findViewById(R.id.edt_classify_name);
        // A 12-character name is cut to its first 10 characters as it is set.
        name.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", name.getText().toString());
        name.setText("周末面包");
        ((EditText) create.findViewById(R.id.edt_classify_description)).setText("城里好吃的面包");
        // Turns the private switch on, which the saved group shows as hide 1.
        create.findViewById(R.id.switch_box).performClick();
        // Mounts external storage and writes a five-byte file into public Pictures. The head image
        // tap picks this file up as the cover, and the saved background URL shows it was uploaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "cover.png"))) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        create.findViewById(R.id.head_img).performClick();
        idle();
        submit(create);
        JSONObject made = StandInServer.get().find("groups", "groupName", "周末面包");
        assertEquals("城里好吃的面包", made.getString("groupRemark"));
        assertEquals(1, made.getIntValue("hide"));
        assertTrue(made.getString("flShopGroupBackgroud").startsWith("https://img.standin.example/upload/classify/"));
        assertTrue(create.isFinishing());
        assertEquals("new_classify_success", heard.get(0).getAction());
        // The broadcast's classifyId must equal the id the server gave the new group.
        assertEquals(made.getString("groupId"), heard.get(0).getStringExtra("classifyId"));

        // For a shop of group 4001 (the route the picker's "new group" writes): the shop moves in
        WDBRoute.createClassify(app, "s2003", "4001");
        create = open(shadowOf(app).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.edt_classify_name)).setText("早餐");
        submit(create);
        String breakfast = StandInServer.get().find("groups", "groupName", "早餐").getString("groupId");
        assertEquals("更新店集成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("remove_classify_success", heard.get(1).getAction());
        assertEquals(breakfast, heard.get(1).getStringExtra("groupId"));
        assertEquals(breakfast, myFollow("s2003").getString("groupId"));

        // The card's pen: the group's values are shown; changes are saved and told
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_edit).performClick();
        CreateClassifyActivity edit = open(shadowOf(hub).getNextStartedActivity());
        assertEquals("编辑店集", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        name = edit.findViewById(R.id.edt_classify_name);
        assertEquals("好吃的", name.getText().toString());
        name.setText("好吃的店");
        // Toggling the switch makes the group private. The untouched description must be saved
        // unchanged.
        edit.findViewById(R.id.switch_box).performClick();
        submit(edit);
        JSONObject g = StandInServer.get().find("groups", "groupId", "4001");
        assertEquals("好吃的店", g.getString("groupName"));
        assertEquals("水果和面包", g.getString("groupRemark"));
        assertEquals(1, g.getIntValue("hide"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("update_classify_success", heard.get(2).getAction());
        // The privacy extra is the string "1" for a private group.
        assertEquals("1", heard.get(2).getStringExtra("privacy"));
        assertTrue(edit.isFinishing());
    }

    private static CreateClassifyActivity open(Intent route) {
        // Only the path is compared, so query values such as names and ids do not affect the
        // check.
        assertEquals("weidianbuyer://wdb/create_classify", route.getData().buildUpon().clearQuery().toString());
        return Robolectric.buildActivity(CreateClassifyActivity.class, route).setup().get();
    }

    /** Taps "完成" after the 500 ms double-tap guard has passed, and lets the answers arrive. */
    private static void submit(CreateClassifyActivity screen) throws InterruptedException {
        // Waits one millisecond past the 500 ms guard, so each submit counts even when it follows
        // the previous one closely.
        Thread.sleep(501);
        screen.findViewById(R.id.tv_finish).performClick();
        idle();
    }
}
