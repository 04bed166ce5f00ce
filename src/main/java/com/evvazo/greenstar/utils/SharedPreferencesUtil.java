/*
 * Persists a login bean and a user info bean by Java-serializing each one, Base64-encoding the
 * bytes and storing the text under its own key in the private "base64" preferences file. The read
 * methods reverse these steps and return null when nothing usable is stored, so a value must be
 * saved before it can be read back. The save methods commit synchronously and return whether the
 * write succeeded, and each save replaces the earlier value for its key. A separate "RongToken"
 * preferences file holds a plain string token.
 */
package com.evvazo.greenstar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.evvazo.greenstar.bean.LoginBean;
import com.evvazo.greenstar.bean.UserInfoBean;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferencesUtil {


    private static final String FILE_NAME = "save_file_name";
    /**
     * The two bean keys differ, so the login and user info entries share the "base64" file without
     * overwriting each other.
     */
    private static final String LOGIN_TOKEN_KEY = "save_TOKEN";
    private static final String USER_INFO_KEY = "save_YRS";
    private static final String RONGTOKEN = "rongtoken";

/*------------------------------save_TOKEN------------------------------*/

    public static boolean saveSignin(Context mContext, LoginBean loginBean) {
        boolean saved = false;
        // The reads use the same file name, so they find what is written here.
        SharedPreferences preferences = mContext.getSharedPreferences("base64",
                Activity.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Serializing into memory first gives bytes that can be Base64-encoded into text for a
            // string preference.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(loginBean);
            String productBase64 = new String(Base64.encodeBase64(baos
                    .toByteArray()));
            Editor editor = preferences.edit();
            editor.putString(LOGIN_TOKEN_KEY, productBase64);
            // commit writes synchronously and returns its success. If the bean cannot be
            // serialized, the exception is caught and saved stays false.
            saved = editor.commit();
            if (saved) {
                Log.e("fail", "-------------------------save success----------------------------");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return saved;
    }

    public static LoginBean readSignin(Context mContext) {
        // Returns null when nothing is stored, the data decodes to no bytes, or deserialization
        // fails. Errors are printed, and a LoginBean change that breaks serial compatibility
        // reads as having no saved login.
        SharedPreferences preferences = mContext.getSharedPreferences("base64",
                Activity.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        }
        String productBase64 = preferences.getString(LOGIN_TOKEN_KEY, "");
        if (TextUtils.isEmpty(productBase64)) {
            return null;
        }
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

        if (base64 == null || base64.length == 0) {
            return null;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        LoginBean loginBean = null;
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            loginBean = (LoginBean) bis.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginBean;
    }



    /*------------------------------save_YRS------------------------------*/


    public static boolean saveUserInfo(Context mContext, UserInfoBean userInfoBean) {
        boolean saved = false;
        SharedPreferences preferences = mContext.getSharedPreferences("base64",
                Activity.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // As in saveSignin, a UserInfoBean that cannot be serialized throws here, and the
            // method returns false without writing.
            oos.writeObject(userInfoBean);
            String productBase64 = new String(Base64.encodeBase64(baos
                    .toByteArray()));
            Editor editor = preferences.edit();
            editor.putString(USER_INFO_KEY, productBase64);
            saved = editor.commit();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return saved;
    }

    public static UserInfoBean readUserInfoBean(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("base64",
                Activity.MODE_PRIVATE);
        String productBase64 = preferences.getString(USER_INFO_KEY, "");
        UserInfoBean userInfoBean;
        // Returns null when nothing has been stored under this key.
        if (TextUtils.isEmpty(productBase64)) {
            userInfoBean = null;
        } else {
            byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
            // An empty decoded array makes the ObjectInputStream constructor throw while it reads
            // the stream header, and the catch then yields null.
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                ObjectInputStream bis = new ObjectInputStream(bais);
                // If the stored class no longer matches UserInfoBean or fails to deserialize, the
                // error is printed and null is returned.
                userInfoBean = (UserInfoBean) bis.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                userInfoBean = null;
            }
        }
        return userInfoBean;
    }
/*------------------------------rongtoken------------------------------*/

    public static void saveRongToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences("RongToken", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Android treats putString with a null value as a removal, so getRongToken then returns
        // the empty string.
        editor.putString(RONGTOKEN, token);
        editor.commit();
    }

    public static String getRongToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RongToken", Activity.MODE_PRIVATE);
        // Returns the empty string, not null, when no token has been saved.
        return preferences.getString(RONGTOKEN, "");
    }
}
