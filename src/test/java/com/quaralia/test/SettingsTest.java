/*
 * Checks stored settings: the platform and OA addresses used by default, after saving one and
 * after a login, the user details a login stores, and how StringSplit treats empty parts.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.taicang.utils.StringSplit;

import org.junit.Test;

import java.util.List;

public class SettingsTest extends AppTest {

    @Test
    public void addressesFallBackToTheDefaultsUntilSaved() {
        assertEquals("http://203.0.113.10:8088/MobilePlatform6/services/MobileOaManageNew?wsdl", MOABaseInfo.getPlatformWebservice());
        assertEquals(MOABaseInfo.getDefaultOAInterfaceURL(), MOABaseInfo.getOAInterfaceURL());
        // Once a platform address is saved, the web service URL becomes that address followed by
        // the service path, replacing the default host and port.
        FrmDBService.setConfigValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS", "http://platform.example");
        assertEquals("http://platform.example/services/MobileOaManageNew?wsdl", MOABaseInfo.getPlatformWebservice());
    }

    @Test
    public void loginSavesThePlatformsSettings() {
        loginToMain("zhangsan", "111111");
        assertEquals("http://203.0.113.10:8881/TCOAWebService/OAWebService", MOABaseInfo.getOAInterfaceURL());
        assertFalse(MOABaseInfo.isUserNeedWriteSign());
        assertEquals("张三", MOABaseInfo.getUserDisplayName());
        assertEquals(-1, MOABaseInfo.needWXX());
    }

    @Test
    public void stringSplitDropsTrailingEmptyParts() {
        // Only trailing empty parts are dropped; an empty part between two separators is kept, so
        // "a;;b" gives three items.
        assertEquals(List.of("a", "b"), StringSplit.StringSplit("a;b;;"));
        assertEquals(List.of("a", "", "b"), StringSplit.StringSplit("a;;b"));
    }
}
