/*
 * Exercises the system message screens under Robolectric against ShopServer. The list loads the
 * signed-in user's messages, and tapping one opens the detail and marks it read. Tapping the
 * detail body follows the message's redirect type, and a long press deletes a message. openDetail
 * opens the detail directly by intent with a message_id extra and waits until its content is
 * filled. The last test feeds a JPush-style intent to MyReceiver and follows the chain from
 * MainActivity to the message list.
 */
package com.ralnolio.jyh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.receiver.MyReceiver;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.feature.wallet.MyScoreActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.ChuZhiActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.MineMessageActivity;
import com.ralnolio.jyh.ui.activity.MineMessageDetailActivity;
import com.ralnolio.jyh.ui.activity.OrderActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** System messages (list, detail and its redirects, delete) and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        // a tap debounced at the end of an earlier test is not carried into this one
        Phone.tapsOn();
    }

    private static ListView rows(MineMessageActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_mine_msg)).getRefreshableView();
    }

    /** The Mine tab's message icon, as UserFragment starts it; waits for the list. */
    private static MineMessageActivity openMessages() {
        MineMessageActivity a = Phone.open(new Intent(Phone.app(), MineMessageActivity.class));
        // Returns only once at least one data row is shown, so each caller starts from a loaded
        // list.
        Phone.until(() -> count(a) > 0);
        return a;
    }

    private static int count(MineMessageActivity a) {
        ListView lv = rows(a);
        // Header and footer rows are left out, so for example 10 adapter rows with one header and
        // one footer give 8.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static MineMessageDetailActivity openDetail(String id) {
        Intent i = new Intent(Phone.app(), MineMessageDetailActivity.class).putExtra("message_id", id);
        MineMessageDetailActivity d = Phone.open(i);
        // Non-empty content means the detail request has been answered.
        Phone.until(() -> ((TextView) d.findViewById(R.id.tv_content)).getText().length() > 0);
        return d;
    }

    @Test
    public void tappingAMessageOpensItAndMarksItRead() {
        MineMessageActivity list = openMessages();
        // The signed-in user has 8 messages, and position 1, after the header, is message 501.
        assertEquals(8, count(list));
        rows(list).performItemClick(null, 1, 0);
        Intent detail = Phone.nextIntent();
        assertEquals(MineMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("message_id"));

        MineMessageDetailActivity d = Phone.open(detail);
        Phone.until(() -> ((TextView) d.findViewById(R.id.tv_content)).getText().toString().equals("Your balance rose by 20.00"));
        // Opening the detail sets message_open to 1 on the stored message.
        assertEquals(1, server.store.messages.get(0).get("message_open").getAsInt());
        // The whole layout is the redirect's tap target, and message 501 leads to the wallet.
        d.findViewById(R.id.rl_msg_layout_all).performClick();
        assertEquals(WalletActivity.class.getName(), Phone.nextIntent().getComponent().getClassName());
    }

    @Test
    public void eachRedirectTypeOpensItsScreen() {
        // Each row holds a message id, the expected screen, the name of a string extra to check
        // (or null) and that extra's expected value.
        Object[][] cases = {
                {"502", ChuZhiActivity.class, null, null},
                {"503", OrderActivity.class, "orderId", "102"},
                {"504", GoodsDetailsActivity.class, "goods_id", "21"},
                {"505", ArticleDetailActivity.class, "article_id", "11"},
                {"506", WebViewActivity.class, "web_url", server.baseUrl() + "/mobile/article.php?id=3"},
                {"507", MyScoreActivity.class, null, null},
                {"508", WalletActivity.class, null, null},
        };
        for (Object[] c : cases) {
            MineMessageDetailActivity d = openDetail((String) c[0]);
            d.findViewById(R.id.rl_msg_layout_all).performClick();
            Intent target = Phone.nextIntent();
            // The message id is the assertion message, so a failure names its case.
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), target.getComponent().getClassName());
            if (c[2] != null) assertEquals(c[3], target.getStringExtra((String) c[2]));
            // The 507 and 508 cases must also pass int extra type 2, and the default 0 makes a
            // missing extra fail.
            if (c[0].equals("507") || c[0].equals("508")) assertEquals(2, target.getIntExtra("type", 0));
        }
    }

    @Test
    public void pullingAnEmptyListDownShowsNewMessages() {
        com.google.gson.JsonObject first = server.store.messages.get(0);
        // Emptying the store makes the first load return no messages.
        server.store.messages.clear();
        MineMessageActivity list = Phone.open(new Intent(Phone.app(), MineMessageActivity.class));
        Phone.until(() -> server.last("/shopapi/message/system_message_list") != null);
        // The idle lets the empty answer be shown before the message is put back, so only the pull
        // can bring it in.
        Phone.idle(100);
        server.store.messages.add(first);
        // The drag helper is shared with MineTabTest.
        MineTabTest.pullDown(list.findViewById(R.id.lv_mine_msg));
        Phone.until(() -> count(list) == 1);
    }

    @Test
    public void longPressDeletesAMessage() {
        MineMessageActivity list = openMessages();
        // Calls the long-click listener directly, and position 2 is the second data row, message
        // 502.
        rows(list).getOnItemLongClickListener().onItemLongClick(rows(list), null, 2, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 0 of the dialog's list is what sends the delete.
        shadowOf(dialog).clickOnItem(0);
        Phone.until(() -> count(list) == 7);
        assertEquals("502", server.last("/shopapi/message/del_system_message").get("message_id"));
        assertEquals(8, server.store.messages.size());
    }

    @Test
    public void anotherUsersMessageIsNotShown() {
        // Message 509 is not the signed-in user's, so the wait is only for the request, and the
        // idle leaves time for any late fill.
        MineMessageDetailActivity d = Phone.open(new Intent(Phone.app(), MineMessageDetailActivity.class).putExtra("message_id", "509"));
        Phone.until(() -> server.last("/shopapi/message/system_message_info") != null);
        Phone.idle(100);
        assertEquals("", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // Index 8 of the store is message 509, and its read flag must stay 0.
        assertEquals(0, server.store.messages.get(8).get("message_open").getAsInt());
    }

    @Test
    public void openedPushNotificationLeadsToTheMessages() {
        // The action, category and extras are those of an opened JPush notification, and the
        // extra's JSON type "message" selects the message screen.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.ralnolio.jyh")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"message\"}");
        // what JPush does when the user opens the notification
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Intent main = Phone.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MyReceiver tags the intent with its own action. MainActivity, opened with that intent,
        // then starts the message list with no action set.
        assertEquals("MyReceiver", main.getAction());
        Phone.open(main);
        Intent messages = Phone.nextIntent();
        assertEquals(MineMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertNull(messages.getAction());
    }
}
