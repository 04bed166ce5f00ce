/*
 * Exercises MainActivity's bottom tabs. The activity starts on the index tab with the recommend
 * page, and an Intent with check "four" switches to the me tab, which asks for a login when nobody
 * is signed in. The back key on the index tab goes back in the WebView's history rather than
 * finishing. shown() reads whichever fragment sits in main_content. One test flips through all
 * five tabs while their requests are still out, and passes if the late answers cause no exception.
 */
package com.evvazo.greenstar;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.evvazo.greenstar.activity.LoginActivity;
import com.evvazo.greenstar.app.MainActivity;
import com.evvazo.greenstar.fragment.IndexPageFragment;
import com.evvazo.greenstar.fragment.UserCenterFragment;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void startsOnIndexTabAndCheckFourPicksMe() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertSame(activity, MainActivity.instance);
        assertTrue(shown(activity) instanceof IndexPageFragment);
        WebView webView = (WebView) activity.findViewById(R.id.indexpage_webview);
        assertEquals("https://www.shop.example/index/recommend", shadowOf(webView).getLastLoadedUrl());

        // pause, newIntent, resume replays how an Intent reaches the running activity through
        // onNewIntent.
        controller.pause().newIntent(new Intent(activity, MainActivity.class).putExtra("check", "four")).resume();
        assertEquals(R.id.tab_usercenter, activity.rgs.getCheckedRadioButtonId());
        assertTrue(shown(activity) instanceof UserCenterFragment);
        // nobody is signed in, so the me tab asks for a login
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendsTabSignedOutLoadsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.rgs.check(R.id.tab_friends);
        // Checking a tab commits its fragment through the main looper, so the looper is idled
        // before reading its views.
        shadowOf(getMainLooper()).idle();
        assertNull(((ListView) activity.findViewById(R.id.circle_chatother_listview)).getAdapter());
    }

    @Test
    public void tabsLeftBeforeTheirAnswersComeLetThemGo() throws Exception {
        signIn("13800000002", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The client is a private static field read by reflection, so get takes null because no
        // instance is involved.
        Field client = AsyncHttpRequestUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        // The pool's earlier completed tasks are the baseline for the wait below.
        long done = requests.getCompletedTaskCount();
        for (int tab : new int[]{R.id.tab_usercenter, R.id.tab_zuijin, R.id.tab_friends, R.id.tab_groups, R.id.tab_index}) {
            activity.rgs.check(tab);
            // Committing at once ensures each tab's fragment is created before the next tab
            // replaces it.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        // Waits until no request is running and at least four more have finished than at the
        // baseline.
        waitFor(() -> requests.getActiveCount() == 0 && requests.getCompletedTaskCount() >= done + 4);
        // Delivers the answers' callbacks posted to the main thread, which now reach fragments
        // that are no longer shown.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backOnIndexTabGoesBackInItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.indexpage_webview);
        // the page history as the WebView keeps it after following a link
        shadowOf(webView).pushEntryToHistory("https://www.shop.example/index/recommend");
        shadowOf(webView).pushEntryToHistory("https://www.shop.example/mgoods/detail/1");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
    }
}
