/*
 * Runs the storage and signing helpers directly under Robolectric, with no activity. The saved
 * sign-in, user info and chat token must read back as saved, and the WeChat pay sign must be the
 * upper-case hex MD5.
 */
package com.evvazo.greenstar;

import android.content.Context;

import com.evvazo.greenstar.bean.LoginBean;
import com.evvazo.greenstar.bean.UserInfoBean;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;
import com.evvazo.greenstar.utils.WeiXinPayUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void signinUserInfoAndChatTokenAreSavedAndReadBack() {
        // Before anything is saved, a sign-in reads as null and the chat token as an empty string.
        assertNull(SharedPreferencesUtil.readSignin(context));
        assertEquals("", SharedPreferencesUtil.getRongToken(context));

        SharedPreferencesUtil.saveSignin(context, gson.fromJson("{\"code\":1,\"token\":\"t-1\"}", LoginBean.class));
        // The beans are built from JSON by Gson, with the nickname nested under "json".
        SharedPreferencesUtil.saveUserInfo(context, gson.fromJson("{\"code\":1,\"json\":{\"nickName\":\"张三\"}}", UserInfoBean.class));
        SharedPreferencesUtil.saveRongToken(context, "rong-1");
        assertEquals("t-1", SharedPreferencesUtil.readSignin(context).getToken());
        assertEquals("张三", SharedPreferencesUtil.readUserInfoBean(context).getUserInfoBean_json().getNickName());
        assertEquals("rong-1", SharedPreferencesUtil.getRongToken(context));
    }

    @Test
    public void weiXinSignIsUpperCaseMd5() {
        // The MD5 of "abc" in upper-case hex, so lower-case output fails.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", WeiXinPayUtil.getSign("abc"));
    }
}
