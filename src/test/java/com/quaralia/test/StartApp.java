package com.quaralia.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileoa.actys.MOAMainActivity;

import org.junit.Test;

/**
 * Starts the app: logs in on the login screen with -Dlogin and -Dpassword (a seed user when not
 * given) and prints what the main screen then shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MOAMainActivity main = loginToMain(System.getProperty("login", "zhangsan"), System.getProperty("password", "111111"));
        StringBuilder screen = new StringBuilder("Main screen:\n");
        print(main.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /** The texts and list rows on screen, in order. */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                print(list.getAdapter().getView(i, null, list), row);
                out.append("  - ").append(row.toString().replace("\n", " ").trim()).append('\n');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
