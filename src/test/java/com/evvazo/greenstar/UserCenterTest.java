/*
 * Checks the me tab of MainActivity against a saved sign-in. With a valid one, the tab shows and
 * caches the member's nickname, sets a blurred header image and a 64-pixel avatar, and opens the
 * orders entry with a title and a site path. With an unknown token, it toasts the server's
 * message. meTab() builds the activity, checks the tab and idles the main looper so the fragment
 * is in place.
 */
package com.evvazo.greenstar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evvazo.greenstar.app.MainActivity;
import com.evvazo.greenstar.bean.LoginBean;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends AppTestCase {

    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.rgs.check(R.id.tab_usercenter);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void signedInShowsTheMemberAndOpensEntries() throws Exception {
        signIn("13800000002", "123456");
        MainActivity main = meTab();
        // The user info arrives asynchronously, so the test waits for the nickname before checking
        // what was saved.
        waitFor(() -> "李四".equals(text(main.getWindow().getDecorView(), R.id.usercenter_nickname)));
        assertEquals("李四", SharedPreferencesUtil.readUserInfoBean(main).getUserInfoBean_json().getNickName());

        ImageView header = (ImageView) main.findViewById(R.id.img_usercenter_head);
        waitFor(() -> header.getDrawable() != null);
        Bitmap blurred = ((BitmapDrawable) header.getDrawable()).getBitmap();
        // avatar2.png: a red disc on white; blurred, the disc's edge mixes the two
        assertNotEquals(0xFFFFFFFF, blurred.getPixel(26, 0));
        assertNotEquals(0xFFC62828, blurred.getPixel(26, 0));
        ImageView head = (ImageView) main.findViewById(R.id.usercenter_modify_usermsg);
        assertEquals(64, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        main.findViewById(R.id.usercenter_dingdan).performClick();
        Intent orders = nextStartedActivity();
        assertEquals("我的订单", orders.getStringExtra("titleText"));
        // The entry passes a path on the site, not a full URL.
        assertEquals("/order/buylist/0", orders.getStringExtra("webSiteUrl"));
    }

    @Test
    public void unknownTokenToastsTheServersMessage() throws Exception {
        // A saved sign-in whose token the server doesn't accept.
        SharedPreferencesUtil.saveSignin(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"code\":1,\"token\":\"expired\"}", LoginBean.class));
        meTab();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
