/*
 * End-to-end tests of the circle tabs against the backend started by AppTestCase. Each test signs
 * members in through LoginActivity, opens MainActivity on a tab, waits for rows in that tab's
 * list, and follows taps into dialogs, card pages and chat screens.
 */
package com.evvazo.greenstar;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvazo.greenstar.activity.AddFriendActivity;
import com.evvazo.greenstar.activity.ChatConversationListActivity;
import com.evvazo.greenstar.app.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleTest extends AppTestCase {

    /**
     * Builds and starts MainActivity and switches to the tab, then runs the main looper so that
     * the committed fragment transaction takes effect.
     */
    private static ActivityController<MainActivity> mainOnTab(int tabId) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().rgs.check(tabId);
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Opens the chat SDK's conversation list as its Intent asks and gives its first row. */
    private static String firstConversation() {
        Intent intent = nextStartedActivity();
        assertEquals(ChatConversationListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Built from the captured Intent; the string form of item 0 is the name the conversation
        // list shows.
        ChatConversationListActivity screen = Robolectric.buildActivity(ChatConversationListActivity.class, intent).setup().get();
        return ((ListView) screen.findViewById(R.id.conversationlist)).getAdapter().getItem(0).toString();
    }

    @Test
    public void friendRequestFoundByPhoneAndAcceptedMakesFriends() throws Exception {
        // The requester signs in, searches for the other member by phone number, and expects that
        // member's name in the result row.
        signIn("13800000003", "123456");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.addfriend_edittext)).setText("13800000001");
        add.findViewById(R.id.searchfriend_btn).performClick();
        waitFor(() -> add.findViewById(R.id.addfriend_linear).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(add.getWindow().getDecorView(), R.id.addfrienditemTitle));
        // a number with no member leaves the one found before
        ((EditText) add.findViewById(R.id.addfriend_edittext)).setText("13900000000");
        add.findViewById(R.id.searchfriend_btn).performClick();
        // Each search logs once under the success tag, so two logs mean the answer for the unknown
        // number has arrived before the add button is tapped.
        waitFor(() -> ShadowLog.getLogsForTag("success").size() == 2);
        add.findViewById(R.id.addfriend_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(add.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

        // The other member now signs in. The request appears as a row in their recent messages,
        // and tapping it asks whether to accept.
        signIn("13800000001", "123456");
        ListView recent = (ListView) mainOnTab(R.id.tab_zuijin).get().findViewById(R.id.circle_zuijin_listview);
        waitFor(() -> row(recent, R.id.itemDetail_zuijin, "王五请求添加您为好友") != null);
        row(recent, R.id.itemDetail_zuijin, "王五请求添加您为好友").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The outcome is shown in a new dialog, so the test waits for the latest dialog to change.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("你们已经是好友了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ListView friends = (ListView) mainOnTab(R.id.tab_friends).get().findViewById(R.id.circle_chatother_listview);
        // After the request is accepted, the requester's name appears in the friends list.
        waitFor(() -> row(friends, R.id.itemTitle, "王五") != null);
    }

    @Test
    public void friendsShowRemarkFirstOpenCardAndNameChatUsers() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = mainOnTab(R.id.tab_friends).get();
        ListView friends = (ListView) main.findViewById(R.id.circle_chatother_listview);
        waitFor(() -> friends.getAdapter() != null);
        // Rows show the friend's remark, and tapping one starts a web page screen with the card
        // path in its webSiteUrl extra.
        row(friends, R.id.itemTitle, "老同学").performClick();
        assertEquals("/member/card/2", nextStartedActivity().getStringExtra("webSiteUrl"));

        // Starting a private chat with an SDK user id must name the conversation after the member,
        // not after the id.
        RongIM.getInstance().startPrivateChat(main, "ronsaiuser2", "");
        assertEquals("李四", firstConversation());
    }

    @Test
    public void tribeTapJoinsAndStartsGroupChat() throws Exception {
        signIn("13800000002", "123456");
        ListView tribes = (ListView) mainOnTab(R.id.tab_groups).get().findViewById(R.id.circle_group_listview);
        waitFor(() -> tribes.getAdapter() != null);
        row(tribes, R.id.group_list_tribeName, "读书会").performClick();
        // The group chat starts asynchronously, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("读书会", firstConversation());
    }

    @Test
    public void messageSentInChatShowsInBothMembersRecentMessages() throws Exception {
        signIn("13800000002", "123456");
        ActivityController<MainActivity> controller = mainOnTab(R.id.tab_zuijin);
        ListView recent = (ListView) controller.get().findViewById(R.id.circle_zuijin_listview);
        waitFor(() -> row(recent, R.id.itemDetail_zuijin, "周末一起去植树吧") != null);
        View old = row(recent, R.id.itemDetail_zuijin, "周末一起去植树吧");
        // An older message shows its time as MM-dd HH:mm in the default time zone.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1767225600000L)), text(old, R.id.listview_zuijin_time));

        old.performClick();
        // Sending through the SDK runs MySendMessageListener, whose post logs under savemsg once
        // the server answers.
        RongIM.getInstance().sendMessage(new Message("ronsaiuser1", "明天见"));
        waitFor(() -> !ShadowLog.getLogsForTag("savemsg").isEmpty());
        // Pausing and resuming the screen is what reloads the recent list here.
        controller.pause().resume();
        waitFor(() -> row(recent, R.id.itemDetail_zuijin, "明天见") != null);
        assertTrue(text(row(recent, R.id.itemDetail_zuijin, "明天见"), R.id.listview_zuijin_time).matches("\\d\\d:\\d\\d"));

        // The receiver must also see the new message in their own recent list.
        signIn("13800000001", "123456");
        ListView other = (ListView) mainOnTab(R.id.tab_zuijin).get().findViewById(R.id.circle_zuijin_listview);
        waitFor(() -> row(other, R.id.itemDetail_zuijin, "明天见") != null);
        // a row below the first is its own, not a recycled one
        assertNotNull(row(other, R.id.itemDetail_zuijin, "周末一起去植树吧"));
    }
}
