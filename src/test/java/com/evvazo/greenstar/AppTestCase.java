package com.evvazo.greenstar;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvazo.greenstar.activity.LoginActivity;
import com.evvazo.greenstar.utils.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in up; the HTTP callbacks come on the main looper, so tests run it until they have come. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Types phone and password into LoginActivity and taps login, as a member would. */
    protected static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_login_tel)).setText(phone);
        ((EditText) login.findViewById(R.id.user_login_pass)).setText(password);
        login.findViewById(R.id.view_login).performClick();
        return login;
    }

    protected static void signIn(String phone, String password) throws InterruptedException {
        LoginActivity login = login(phone, password);
        waitFor(login::isFinishing);
        nextStartedActivity();
    }

    /** The row of the list whose TextView textId contains the text, or null; each row is asked for with the one before as the recycled view, as a scrolling ListView does. */
    protected static View row(ListView list, int textId, String text) {
        View row = null;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            row = list.getAdapter().getView(i, row, list);
            if (text(row, textId).contains(text)) {
                return row;
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String token() {
        return SharedPreferencesUtil.readSignin(RuntimeEnvironment.getApplication()).getToken();
    }
}
