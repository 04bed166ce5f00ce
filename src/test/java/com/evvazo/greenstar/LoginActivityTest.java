/*
 * Covers LoginActivity from the outside. A right password finishes it and starts MainActivity with
 * check "two", while a blank or wrong password toasts without moving on. The register link opens
 * the site's register page in UserCenterTabActivity, and the back key starts MainActivity with
 * check "one". Login answers arrive asynchronously, so results are awaited with waitFor.
 */
package com.evvazo.greenstar;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvazo.greenstar.activity.LoginActivity;
import com.evvazo.greenstar.activity.UserCenterTabActivity;
import com.evvazo.greenstar.app.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void rightPasswordSavesSigninAndOpensRecentMessages() throws Exception {
        LoginActivity login = login("13800000001", "123456");
        waitFor(login::isFinishing);
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("two", main.getStringExtra("check"));
        // Its value is discarded: this line only requires token() to return normally after the
        // login.
        token();
    }

    @Test
    public void emptyPasswordAsksForIt() {
        // Whitespace alone counts as no password, and the toast is expected at once, without
        // waiting.
        login("13800000001", "  ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("13800000001", "654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // Nothing is started on a failed login.
        assertNull(nextStartedActivity());
    }

    @Test
    public void backOpensIndexAndRegisterOpensItsSitePage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.to_register).performClick();
        Intent register = nextStartedActivity();
        // The Intent from the register click is passed unchanged to build the page it names.
        UserCenterTabActivity page = Robolectric.buildActivity(UserCenterTabActivity.class, register).setup().get();
        assertEquals("注册", ((TextView) page.findViewById(R.id.title_middle_text)).getText().toString());
        WebView webView = (WebView) page.findViewById(R.id.usercenter_tab_webview);
        assertEquals("https://www.shop.example/member/register", shadowOf(webView).getLastLoadedUrl());

        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("one", nextStartedActivity().getStringExtra("check"));
    }
}
