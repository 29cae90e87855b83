/*
 * Covers the login screen: a good login stores the user guid, base unit, unit name, hashed
 * password and MQTT address in the config table and opens the main screen with the contacts tab;
 * stored credentials log in again without typing; and a refused login shows the reply's
 * description in a toast and opens nothing.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.frgs.FrmContactsFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void goodLoginStoresTheUserAndOpensTheMainScreenWithItsContacts() {
        MOAMainActivity main = loginToMain("zhangsan", "111111");

        assertEquals("u-zhangsan", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));
        assertEquals("ou-root", FrmDBService.getConfigValue("MOAConfigKeys_BaseOuguid"));
        assertEquals("局办公室", FrmDBService.getConfigValue("MOAConfigKeys_OUName"));
        // The stored password is MDUtil.authPassword of the typed text, not the text itself.
        assertEquals(MDUtil.authPassword("111111"), FrmDBService.getConfigValue("MOAConfigKeys_Psw"));
        assertEquals("tcp://127.0.0.1:1883", FrmDBService.getConfigValue("MOAConfigKeys_MQTT_URI"));
        // The contacts tab lists the units of the user's base unit, then its people.
        assertEquals(1, FrmMainTabbarFragment.tabModels.length);
        ListView lv = (ListView) FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(R.id.lv);
        assertEquals(5, lv.getAdapter().getCount());
        assertTrue(FrmMainTabbarFragment.tabModels[0].fragment instanceof FrmContactsFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void storedCredentialsLogInAtOnce() {
        loginToMain("zhangsan", "111111");
        // A second login screen finds the first login's credentials and starts the main screen
        // with no input.
        MOALoginActivity again = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MOAMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalsShowTheReplysDescription() {
        MOALoginActivity wrongPassword = typeLogin("zhangsan", "000000");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrongPassword).getNextStartedActivity());
        // A refused login leaves the user guid empty in the config.
        assertEquals("", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));

        MOALoginActivity unknown = typeLogin("nobody", "111111");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unknown).getNextStartedActivity());
        // The loading view is hidden again after the refusal.
        assertEquals(View.GONE, unknown.findViewById(R.id.baseLoading).getVisibility());
    }
}
