/*
 * Checks the remark screen for another user against the notes that StandInServer keeps. save opens
 * a fresh screen, empties the field with its clear button, types a remark and saves. savedNote
 * asserts that the screen finished with RESULT_OK and that the returned remark equals the server's
 * note from u1001 about u1002. One test walks through a blank remark, a real one, and two refused
 * inputs, and reads the server note last.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.my.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The remark (note) for another user; nothing in the module opens this screen, so an explicit Intent does. */
@RunWith(RobolectricTestRunner.class)
public class EditMarkNameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        signedIn();
    }

    @Test
    public void remarkIsSavedAndAnEmptyOneFallsBackToOriginalNickname() {
        Intent start = new Intent(app, EditMarkNameActivity.class).putExtra("userId", "u1002")
                .putExtra("ori_nickname", "阿青的杂货铺");
        // A remark of only spaces falls back to ori_nickname. That name is shown in the
        // original-nickname label and saved as the note.
        EditMarkNameActivity e = save(start, "  ");
        assertEquals("原昵称:阿青的杂货铺", ((TextView) e.findViewById(R.id.ori_nick_name)).getText().toString());
        assertEquals("阿青的杂货铺", savedNote(e));

        // putExtra changes start in place, so this Intent still carries the same userId and
        // ori_nickname.
        assertEquals("青姐", savedNote(save(start.putExtra("markName", "阿青的杂货铺"), "青姐")));

        // With no ori_nickname, an empty remark is refused with a toast and the screen stays open.
        EditMarkNameActivity noNickname = save(new Intent(app, EditMarkNameActivity.class).putExtra("userId", "u1002"), "");
        assertEquals("输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(noNickname.isFinishing());
        // Without a userId the save is refused as well, even with a valid remark.
        EditMarkNameActivity noUser = save(new Intent(app, EditMarkNameActivity.class), "青姐");
        assertEquals("缺少参数 userId", ShadowToast.getTextOfLatestToast());
        assertFalse(noUser.isFinishing());
        // The refused saves did not touch the last accepted note, so the server still holds it.
        assertEquals("青姐", note());
    }

    /** Opens the screen, types the remark in place of what it shows, taps save and lets the answer arrive. */
    private static EditMarkNameActivity save(Intent start, String remark) {
        EditMarkNameActivity e = Robolectric.buildActivity(EditMarkNameActivity.class, start).setup().get();
        EditText editor = e.findViewById(R.id.editor_nickname);
        // Clears the field first so that the typed remark replaces any prefilled text.
        e.findViewById(R.id.clearbut).performClick();
        editor.getText().append(remark);
        e.findViewById(R.id.save).performClick();
        idle();
        return e;
    }

    /** The remark the screen returned, checked against the one the server keeps. */
    private static String savedNote(EditMarkNameActivity e) {
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        String returned = shadowOf(e).getResultIntent().getStringExtra("markName");
        assertEquals(note(), returned);
        return returned;
    }

    /**
     * Returns the first note from u1001 about u1002, or null when there is none.
     */
    private static String note() {
        for (Object o : StandInServer.get().list("notes")) {
            JSONObject n = (JSONObject) o;
            if ("u1001".equals(n.getString("userId")) && "u1002".equals(n.getString("targetUserId"))) {
                return n.getString("note");
            }
        }
        return null;
    }
}
