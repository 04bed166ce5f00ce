/*
 * Checks MainActivity's index page WebView without loading real pages: tests call the page's
 * "RSApp" JavaScript interface by method name, feed URLs straight to the WebViewClient, or click
 * the ranking sub-tab. JUnit makes a new test object for each test, so each test gets a freshly
 * set-up activity from the field initializers. page() runs each interface call on a separate
 * looper thread, waits for it to finish, then drains the main looper before the assertions read
 * views.
 */
package com.evvazo.greenstar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evvazo.greenstar.activity.LoginActivity;
import com.evvazo.greenstar.app.MainActivity;
import com.evvazo.greenstar.fragment.RankingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The index page, and its "RSApp" object called as the page's JavaScript calls it. */
public class IndexPageTest extends AppTestCase {

    /**
     * Initializers run in order, so the activity exists before webView looks up its view.
     */
    private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private WebView webView = (WebView) main.findViewById(R.id.indexpage_webview);

    /** The WebView's own thread, on which the page's calls come. */
    private final HandlerThread bridge = new HandlerThread("JavaBridge");

    /**
     * Invokes each public method named name, overloads included. If no method matches, nothing
     * happens. If the call fails, call.get() rethrows the failure as an ExecutionException.
     */
    private void page(String name, Object... args) throws Exception {
        Object rsApp = shadowOf(webView).getJavascriptInterface("RSApp");
        FutureTask<Void> call = new FutureTask<>(() -> {
            for (Method method : rsApp.getClass().getMethods()) {
                if (method.getName().equals(name)) {
                    // Needed when the object's class isn't public, because reflective calls are
                    // then refused even for its public methods.
                    method.setAccessible(true);
                    method.invoke(rsApp, args);
                }
            }
            return null;
        });
        // Started on the first call only, since a thread can't be started twice.
        if (!bridge.isAlive()) {
            bridge.start();
        }
        new Handler(bridge.getLooper()).post(call);
        call.get();
        // Runs the UI work the call posted to the main thread, so the next assertion sees it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pageHidesFooterOpensLoginAndShares() throws Exception {
        page("showfooter", 0);
        assertEquals(View.GONE, main.rgs.getVisibility());
        page("open", "login");
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        page("share", "{\"title\":\"植树节\",\"content\":\"一起种树\",\"url\":\"http://www.shop.example/article/detail/1\","
                + "\"img\":\"http://www.app-server.example/img/tribe1.png\"}");
        // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT, and the ShareAction stub
        // joins content and url with one space.
        Intent send = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("植树节", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("一起种树 http://www.shop.example/article/detail/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://www.app-server.example/img/tribe1.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backButtonShowsAwayFromTheTopPages() {
        View goback = main.findViewById(R.id.index_goback);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.shop.example/mgoods/detail/1");
        assertEquals(View.VISIBLE, goback.getVisibility());
        assertEquals(View.GONE, main.rgs.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.shop.example/ranking");
        assertEquals(View.INVISIBLE, goback.getVisibility());
        assertEquals(View.VISIBLE, main.rgs.getVisibility());
    }

    @Test
    public void siteLinksStayInThePageAndOthersOpenInTheBrowser() {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.shop.example/mgoods/detail/1");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.outside.example/");
        // The last loaded URL is still the shop one, so the outside link left as an Intent instead
        // of loading here.
        assertEquals("https://www.shop.example/mgoods/detail/1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Uri.parse("https://www.outside.example/"), nextStartedActivity().getData());
    }

    @Test
    public void payReadsTheOrderEndsUnpaidAndReloadsTheOrderList() throws Exception {
        signIn("13800000001", "123456");
        page("pay", "0", "2", "1001");
        // The toast comes after page() returns. The Alipay stub answers a well-formed signed order
        // with 6001 and never pays.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.shop.example/order/orderlist/1?usertoken=" + token(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void chosenPhotoIsUploadedAndHandedToThePage() throws Exception {
        // The cast makes args a one-element array holding null. A bare null would make args itself
        // null, which invoke takes as no arguments.
        page("chooseImage", (Object) null);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A relative path is resolved against the working directory, which must hold the stubs
        // folder.
        Uri photo = Uri.fromFile(new File("stubs/server/img/avatar1.png").getAbsoluteFile());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:returnUploadImageResult('{"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"imgPaths\":[\\\"/upload/"));
    }

    @Test
    public void rankingSubTabShowsRankingAndMovesTheTabLine() {
        main.findViewById(R.id.index_lin_sub2).performClick();
        shadowOf(getMainLooper()).idle();
        RankingFragment ranking = (RankingFragment) main.getSupportFragmentManager().findFragmentById(R.id.id_content_index);
        assertEquals("https://www.shop.example/ranking", shadowOf((WebView) ranking.getView()).getLastLoadedUrl());
        LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) main.findViewById(R.id.index_tabline).getLayoutParams();
        // Expects a third of the display width in pixels: a display 320 pixels wide gives 106,
        // because integer division drops the remainder.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 3, line.leftMargin);
    }
}
