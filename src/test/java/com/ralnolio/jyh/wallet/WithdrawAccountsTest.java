/*
 * Robolectric tests for the withdraw-account screens: the account list, and the add/edit screen
 * whose tabs hold an Alipay form, a bank card form and, when WeChat info is available, a WeChat
 * form. Tests drive the real UI through Taps helpers (tap, read text, wait for a toast), then
 * confirm results in the list, in the requests ShopServer recorded or in its stored wallet data. A
 * bank card number is looked up when the bank row is tapped, and the looked-up name fills the
 * branch field, which a save needs. Some tests replace a server route to put a WeChat account in
 * the list or to make the WeChat info call return an HTML page.
 */
package com.ralnolio.jyh.wallet;

import static com.ralnolio.jyh.wallet.Taps.click;
import static com.ralnolio.jyh.wallet.Taps.text;
import static com.ralnolio.jyh.wallet.Taps.untilTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.wallet.AliPayEditFragment;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountEditActivity;
import com.ralnolio.jyh.newall.feature.wallet.WXEditFragment;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import shopserver.ShopServer;

/** Withdraw accounts: add a bank card (the bank is looked up from the number), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawAccountsTest {
    /**
     * Fresh per test; tests check its recorded requests and store.wallet.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // Calls Phone.server() once before the first test; each test then gets its own server in
        // the @Before method.
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        server = Phone.server();
        // Every test starts as this user, who has no withdraw accounts until a test adds one.
        Phone.signIn(server, "13800000001");
    }

    /** The Mine tab's cash-account menu row, as newversion.user.UserFragment starts it. */
    static WithdrawAccountListActivity openList() {
        // Opens a new list screen each time, so a call after a save or delete shows what the
        // server now holds.
        return Phone.open(new Intent(Phone.app(), WithdrawAccountListActivity.class));
    }

    /** The bank card form of the add screen (no WeChat tab: Alipay, then bank). */
    static View bankForm(WithdrawAccountEditActivity edit) {
        // Waits for both tab fragments; with no WeChat tab, index 0 is the Alipay form and index 1
        // is the bank form, which tv_bank brings forward.
        Phone.until(() -> edit.getSupportFragmentManager().getFragments().size() == 2);
        click(edit.findViewById(R.id.tv_bank));
        View form = edit.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(View.VISIBLE, form.getVisibility());
        return form;
    }

    /**
     * setText still runs any TextWatcher the form has, as typing would, but shows no keyboard.
     */
    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void addABankCardThenEditAndDeleteIt() {
        WithdrawAccountListActivity list = openList();
        // The confirm button reads "添加新账号" only while the list is empty, so this text also shows
        // that the list has loaded.
        Phone.until(() -> text(list, R.id.tv_confirm).equals("添加新账号"));
        click(list.findViewById(R.id.tv_confirm));
        WithdrawAccountEditActivity add = Phone.next(WithdrawAccountEditActivity.class);
        View form = bankForm(add);
        type(form, R.id.et_account, "6222021234567890");
        // Tapping the bank row looks up the bank from the number typed above; the branch field
        // then fills with the bank's name.
        click(form.findViewById(R.id.ll_bank_root));
        Phone.until(() -> ((TextView) form.findViewById(R.id.et_bank_branch)).getText().toString().equals("ICBC"));
        type(form, R.id.et_user_name, "Han Meimei");
        click(form.findViewById(R.id.tv_confirm));
        // The add screen finishes only after a successful save, so waiting on isFinishing also
        // waits for the save.
        Phone.until(add::isFinishing);

        WithdrawAccountListActivity again = openList();
        RecyclerView rows = again.findViewById(R.id.recycler_view);
        // Exactly the one card just added.
        Phone.until(() -> rows.getAdapter().getItemCount() == 1);
        View row = Taps.row(rows, 0);
        assertEquals("ICBC", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The account line ends with the holder's name, the field the edit below changes.
        assertTrue(((TextView) row.findViewById(R.id.tv_account)).getText().toString().endsWith("Han Meimei"));
        // With an account listed the button label becomes "添加其他账号".
        assertEquals("添加其他账号", text(again, R.id.tv_confirm));

        // edit: the form opens on the bank tab with the card filled in
        click(row.findViewById(R.id.tv_edit));
        WithdrawAccountEditActivity edit = Phone.next(WithdrawAccountEditActivity.class);
        // When editing an existing account the tab bar is hidden, so the type cannot be switched.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_tab).getVisibility());
        View editForm = edit.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("6222021234567890", ((EditText) editForm.findViewById(R.id.et_account)).getText().toString());
        type(editForm, R.id.et_user_name, "Han Mei");
        click(editForm.findViewById(R.id.tv_confirm));
        Phone.until(edit::isFinishing);
        // The edit goes to the same endpoint as the add, carrying the record's id, 1.
        assertEquals("1", server.last("/shopapi/account/new_addAccountLog").get("id"));

        WithdrawAccountListActivity third = openList();
        RecyclerView rows3 = third.findViewById(R.id.recycler_view);
        Phone.until(() -> rows3.getAdapter().getItemCount() == 1);
        View row3 = Taps.row(rows3, 0);
        assertTrue(((TextView) row3.findViewById(R.id.tv_account)).getText().toString().endsWith("Han Mei"));
        click(row3.findViewById(R.id.tv_del));
        // Deleting the only account empties the list, and the button label goes back to the
        // empty-list text.
        Phone.until(() -> rows3.getAdapter().getItemCount() == 0);
        assertEquals("添加新账号", text(third, R.id.tv_confirm));
    }

    @Test
    public void aCardNumberTheLookupDoesNotKnowCannotBeSaved() {
        WithdrawAccountListActivity list = openList();
        // Waiting for the account list request keeps the tap on tv_confirm from coming before the
        // list has loaded.
        Phone.until(() -> server.last("/shopapi/account/user_account_withdrawal") != null);
        click(list.findViewById(R.id.tv_confirm));
        WithdrawAccountEditActivity add = Phone.next(WithdrawAccountEditActivity.class);
        View form = bankForm(add);
        type(form, R.id.et_account, "999999999999");
        click(form.findViewById(R.id.ll_bank_root));
        // A 12-digit number the lookup does not know leaves the branch field empty and shows this
        // tip.
        untilTip("无法识别该银行卡，请核对卡号");
        assertEquals("", ((TextView) form.findViewById(R.id.et_bank_branch)).getText().toString());
        type(form, R.id.et_user_name, "Han Meimei");
        click(form.findViewById(R.id.tv_confirm));
        // With the bank name missing the save is refused before any request goes out, as the next
        // assertion checks.
        untilTip("请完善信息");
        assertNull(server.last("/shopapi/account/new_addAccountLog"));
        // a number too short is not looked up at all
        type(form, R.id.et_account, "62220");
        click(form.findViewById(R.id.ll_bank_root));
        // The last lookup still carries the 12-digit number, so the 5-digit one "62220" was not
        // sent.
        assertEquals("999999999999", server.last("/shopapi/account/bank_belonging").get("bank"));
        // Neither refusal closed the add screen.
        assertTrue(!add.isFinishing());
    }

    @Test
    public void anAlipayAccountNeedsBothFields() {
        WithdrawAccountListActivity list = openList();
        Phone.until(() -> server.last("/shopapi/account/user_account_withdrawal") != null);
        click(list.findViewById(R.id.tv_confirm));
        WithdrawAccountEditActivity add = Phone.next(WithdrawAccountEditActivity.class);
        Phone.until(() -> add.getSupportFragmentManager().getFragments().size() == 2);
        // Index 0 is the Alipay form when no WeChat tab exists.
        View form = add.getSupportFragmentManager().getFragments().get(0).getView();
        type(form, R.id.et_account, "13800000001");
        click(form.findViewById(R.id.tv_confirm));
        // An account without a name is refused with a tip, and the screen stays open.
        untilTip("请完善信息");
        type(form, R.id.et_name, "Li Lei");
        click(form.findViewById(R.id.tv_confirm));
        Phone.until(add::isFinishing);
        // Reads the saved record from the server's wallet store; account_type "1" marks Alipay,
        // while the WeChat record below uses "2".
        JsonObject saved = server.store.wallet.get("withdraw_accounts").get(0);
        assertEquals("13800000001", saved.get("account_withdraw").getAsString());
        assertEquals("1", saved.get("account_type").getAsString());
    }

    /** Editing a listed WeChat account opens the edit screen on the WeChat form, filled in. */
    @Test
    public void editingAWeChatAccountShowsTheWeChatForm() {
        JsonObject wx = new JsonObject();
        wx.addProperty("id", "7");
        wx.addProperty("user_id", "1");
        wx.addProperty("account_type", "2");
        wx.addProperty("account_name", "微信");
        wx.addProperty("account_user_name", "Han Meimei");
        wx.addProperty("account_nick_name", "meimei");
        wx.addProperty("account_openid", "wx-open-1");
        wx.addProperty("account_usericon", "");
        // Replaces the list endpoint so it returns this single WeChat record instead of the user's
        // stored accounts.
        server.route("/shopapi/account/user_account_withdrawal", req -> ShopServer.ok(Collections.singletonList(wx)));
        WithdrawAccountListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Phone.until(() -> rows.getAdapter().getItemCount() == 1);
        click(Taps.row(rows, 0).findViewById(R.id.tv_edit));
        WithdrawAccountEditActivity edit = Phone.next(WithdrawAccountEditActivity.class);
        Fragment shown = null;
        // Of the fragments in layFrame, keeps the last one that is not hidden, which is the form
        // on show.
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layFrame && !f.isHidden()) shown = f;
        }
        // The message names the fragment actually shown when the assertion fails.
        assertTrue("shown: " + shown, shown instanceof WXEditFragment);
        assertEquals("Han Meimei", ((EditText) shown.getView().findViewById(R.id.et_user_name)).getText().toString());
        // The WeChat form shows the nickname from account_nick_name, not the account name.
        assertEquals("meimei", ((TextView) shown.getView().findViewById(R.id.tv_wx_account)).getText().toString());
    }

    /** With the WeChat info answered by an error page, "add account" still opens on the Alipay form, no WeChat tab. */
    @Test
    public void theAddScreenShowsAlipayWhenTheWeChatInfoFails() {
        // The WeChat info call gets an HTML page instead of JSON, so the app cannot read any
        // WeChat details from it.
        server.route("/shopapi/account/return_weixin_account", req -> new ShopServer.Html("down"));
        WithdrawAccountListActivity list = openList();
        Phone.until(() -> server.last("/shopapi/account/user_account_withdrawal") != null);
        click(list.findViewById(R.id.tv_confirm));
        WithdrawAccountEditActivity add = Phone.next(WithdrawAccountEditActivity.class);
        Phone.until(() -> server.last("/shopapi/account/return_weixin_account") != null);
        // The answer is handled after the request, so the screen settles before its fragments are
        // checked.
        Phone.settle();
        Fragment shown = null;
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layFrame && !f.isHidden()) shown = f;
        }
        assertTrue("shown: " + shown, shown instanceof AliPayEditFragment);
        // Only the Alipay and bank fragments were added; no WeChat fragment exists.
        assertEquals(2, add.getSupportFragmentManager().getFragments().size());
        assertEquals(View.GONE, add.findViewById(R.id.tv_wx).getVisibility());
    }
}
