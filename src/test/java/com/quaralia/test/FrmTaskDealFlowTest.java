/*
 * Checks how FrmTaskDealFlow routes a reply: a null reply goes to the network error operation,
 * ReturnInfo code 0 to the server error one, BusinessInfo code 0 to the business error one with
 * its Description, and code 1 in both to the business operation. When the error operations are
 * null, each error case shows a toast instead and no operation runs.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.action.FrmTaskDealFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrmTaskDealFlowTest {
    /**
     * Records, in order, which operation each deal call ran.
     */
    private final List<String> called = new ArrayList<String>();

    private void deal(String reply, boolean withErrorOperations) {
        // A null reply is passed on as a null JsonObject, the case the flow treats as a network
        // failure.
        JsonObject json = reply == null ? null : JsonParser.parseString(reply).getAsJsonObject();
        // With withErrorOperations false, the three error operations are null and only the
        // business operation is given.
        new FrmTaskDealFlow(RuntimeEnvironment.getApplication(), json, () -> called.add("business"),
                withErrorOperations ? message -> called.add("businessError " + message) : null,
                withErrorOperations ? () -> called.add("netError") : null,
                withErrorOperations ? () -> called.add("serverError") : null).dealFlow();
    }

    @Test
    public void eachReplyGoesToItsOperation() {
        deal(null, true);
        deal("{ReturnInfo:{Code:'0'},BusinessInfo:{Code:'1'}}", true);
        deal("{ReturnInfo:{Code:'1'},BusinessInfo:{Code:'0',Description:'refused'}}", true);
        deal("{ReturnInfo:{Code:'1'},BusinessInfo:{Code:'1'},UserArea:{}}", true);
        assertEquals(List.of("netError", "serverError", "businessError refused", "business"), called);
    }

    @Test
    public void missingErrorOperationsToast() {
        deal(null, false);
        assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());
        deal("{ReturnInfo:{Code:'0'}}", false);
        assertEquals("服务器异常!", ShadowToast.getTextOfLatestToast());
        deal("{ReturnInfo:{Code:'1'},BusinessInfo:{Code:'0',Description:'refused'}}", false);
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), called);
    }
}
