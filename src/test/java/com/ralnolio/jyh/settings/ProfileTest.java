/*
 * Edits the signed-in user's profile and checks both the server's stored user and what the Mine
 * tab shows. Every test reaches the profile screen through nicknameTyped, which opens the Mine tab
 * of UpdateTest.mainScreen, taps the name, and types and confirms a nickname in its dialog. Tests
 * then save with the toolbar's right text, press back, or edit more fields first. The user starts
 * with the nickname vipuser.
 */
package com.ralnolio.jyh.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.base.widget.Toolbar;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.MinePersonSetActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Reassigned before each test; tests read its stored users and its last request per path.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    @Before
    public void reset() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
    }

    /** From the Mine tab to the profile screen, with the nickname typed in its dialog and confirmed. */
    private static MinePersonSetActivity nicknameTyped(MainActivity main, String nickname) {
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The Mine tab fills in the name after loading; waiting for vipuser ensures the user info
        // arrived before the name is tapped.
        Phone.until(() -> main.findViewById(R.id.tv_name) != null
                && "vipuser".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        main.findViewById(R.id.tv_name).performClick();
        MinePersonSetActivity person = Phone.next(MinePersonSetActivity.class);
        person.findViewById(R.id.rl_nick).performClick();
        // The nickname editor is an AlertDialog; its text field is set and its positive button
        // confirms the value.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_dialog_edit)).setText(nickname);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(10);
        return person;
    }

    @Test
    public void aNewNicknameShowsInTheMineTab() {
        MainActivity main = UpdateTest.mainScreen(server);
        MinePersonSetActivity person = nicknameTyped(main, "Lucky Cat");
        // The Mine tab's name view is taken before saving so the same view can be checked once the
        // change comes back.
        TextView name = main.findViewById(R.id.tv_name);
        ((Toolbar) person.findViewById(R.id.toolbar)).getRightTv().performClick();

        // Waits first for the server's stored user, then for the Mine tab to show the new name.
        Phone.until(() -> "Lucky Cat".equals(server.store.userByPhone("13800000001").get("user_name").getAsString()));
        Phone.until(() -> "Lucky Cat".equals(name.getText().toString()));
        assertEquals("0", server.last("/shopapi/user/modify_user_info").get("sex"));   // sex not set
    }

    @Test
    public void anEmptyNicknameKeepsTheOldOne() {
        MinePersonSetActivity person = nicknameTyped(UpdateTest.mainScreen(server), "");
        // An empty dialog value is discarded: the nickname field keeps vipuser.
        assertEquals("vipuser", ((EditText) person.findViewById(R.id.tv_nick)).getText().toString());
    }

    @Test
    public void backAsksAgainAfterTheUnsavedDialogIsCancelled() {
        MinePersonSetActivity person = nicknameTyped(UpdateTest.mainScreen(server), "Lucky Cat");
        // onKeyDown is called directly with a back key event; with an unsaved change it shows a
        // dialog.
        person.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle(10);
        person.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());   // asked again
        // After cancelling the dialog the screen stays open.
        assertFalse(person.isFinishing());
    }

    /** A signature typed in its dialog and a birthday picked in the date picker are kept by the server on save. */
    @Test
    public void aNewSignatureAndBirthdayAreSaved() {
        MinePersonSetActivity person = nicknameTyped(UpdateTest.mainScreen(server), "Lucky Cat");
        person.findViewById(R.id.rl_say).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_dialog_edit)).setText("Tea first");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        person.findViewById(R.id.rl_birthday).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(10);
        ((Toolbar) person.findViewById(R.id.toolbar)).getRightTv().performClick();

        Phone.until(() -> server.last("/shopapi/user/modify_user_info") != null);
        Phone.settle();
        JsonObject user = server.store.userByPhone("13800000001");
        // The has() checks turn a missing field into null, so the assert fails with a message
        // rather than throwing on get.
        assertEquals("Tea first", user.has("signature") ? user.get("signature").getAsString() : null);
        assertEquals("1990-05-20", user.has("birthday_name") ? user.get("birthday_name").getAsString() : null);
    }
}
