package com.quaralia.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.stub.OAServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the OA server stand-in with its seed data, and a UI thread that runs
 * until the background tasks have handed on their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected OAServer server;

    @Before
    public void startServer() throws Exception {
        server = OAServer.start();
        server.reset();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Types the login id and password on the login screen and presses the button. */
    protected static MOALoginActivity typeLogin(String loginId, String password) {
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in and opens the main screen the login starts, once its contact sync is done. */
    protected static MOAMainActivity loginToMain(String loginId, String password) {
        final MOALoginActivity login = typeLogin(loginId, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        final MOAMainActivity main = Robolectric.buildActivity(MOAMainActivity.class, next).setup().get();
        waitFor(() -> frameView(main, R.id.baseProgress).getVisibility() != android.view.View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a tab of the main screen's tab bar. */
    protected static void tapTab(MOAMainActivity main, int index) {
        ((android.view.ViewGroup) main.findViewById(R.id.frm_tab_bar)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The progress or loading view of the screen's own frame, not of a fragment's frame inside it. */
    protected static android.view.View frameView(com.quaralia.mobileoa.actys.MOABaseActivity activity, int id) {
        android.view.ViewGroup frame = (android.view.ViewGroup) ((android.view.ViewGroup) activity.getRootView()).getChildAt(1);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getId() == id) {
                return frame.getChildAt(i);
            }
        }
        throw new IllegalArgumentException("no such view");
    }

    /** The screen the activity started, with its extras copied as Android copies them. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
