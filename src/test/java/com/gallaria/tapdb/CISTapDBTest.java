/*
 * Unit tests for the TapDB module. Before each test a new CISTapDB gets onCreate with the
 * Robolectric application. Each test then sends it messages for the protocol com.gallaria.tapdb
 * through CISApiDispatcher. It compares the TapDB calls that appear in the Robolectric log under
 * the tag TapDB with the expected strings. Helpers build messages and maps from alternating key
 * and value arguments, and error cases are checked through log entries under the module's own tag.
 */
package com.gallaria.tapdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApiDispatcher.CISApiMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CISTapDBTest {

    @Before
    public void joinModule() {
        new CISTapDB().onCreate(RuntimeEnvironment.getApplication());
    }

    /**
     * Pairs up the varargs as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
     */
    private static CISApiMessage message(String action, Object... keysAndValues) {
        CISApiMessage msg = CISApiMessage.create("com.gallaria.tapdb", action);
        for (int i = 0; i < keysAndValues.length; i += 2) msg.putProperty((String) keysAndValues[i], keysAndValues[i + 1]);
        return msg;
    }

    /**
     * SendMessage gives no reply, and a message whose protocol has no registered receiver is
     * dropped without error.
     */
    private static void send(String action, Object... keysAndValues) {
        CISApiDispatcher.SendMessage(message(action, keysAndValues));
    }

    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * Keeps the log order, so the assertions also check the order of the SDK calls.
     */
    private static List<String> tapDBCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapDB")) calls.add(item.msg);
        return calls;
    }

    @Test
    public void sdkInitPassesSettingsOnce() {
        send("SDKInit");
        send("SDKInit");
        // The second SDKInit must not add a second init line.
        assertEquals(Arrays.asList("init(replace-with-your-tapdb-app-id, default, , true)"), tapDBCalls());
    }

    @Test
    public void logEventTracksParams() {
        send("LogEvent", "name", "win", "data", map("stage", "3"));
        assertEquals(Arrays.asList("trackEvent(win, {\"stage\":\"3\"})"), tapDBCalls());
    }

    @Test
    public void logTransectionChargesInCents() {
        send("LogTransection", "item", "gems", "transId", "acc1", "sku", "t1", "price", 2.5,
                "currencyCode", "USD", "data", map("payment", "card"));
        send("LogTransection", "item", "gems", "transId", "acc1", "price", 1.13, "currencyCode", "USD");
        // Prices become cents with rounding: 1.13 * 100 is 112.99999999999999 as a double, yet 113
        // is expected. Without data, the payment argument is empty.
        assertEquals(Arrays.asList("onCharge(acc1, gems, 250, USD, card)", "onCharge(acc1, gems, 113, USD, )"),
                tapDBCalls());
    }

    @Test
    public void startSessionSetsUser() {
        send("StartSession", "userId", "u7");
        assertEquals(Arrays.asList("setUser(u7)"), tapDBCalls());
    }

    @Test
    public void registSuperPropertyStopsAtNonIntegerLevel() {
        send("RegistSuperProperty", "data", map("name", "ann", "level", 4, "server", "s1"));
        // Level 4.0 is a Double, not an Integer, so after setName(bob) neither setLevel nor
        // setServer may follow.
        send("RegistSuperProperty", "data", map("name", "bob", "level", 4.0, "server", "s2"));
        assertEquals(Arrays.asList("setName(ann)", "setLevel(4)", "setServer(s1)", "setName(bob)"), tapDBCalls());
    }

    @Test
    public void getSDKIdReplies() {
        CISApiMessage reply = CISApiDispatcher.CallMessage(message("GetSDKId", "category", 0));
        assertEquals("com.gallaria.tapdb", reply.Protocol);
        assertEquals("ret", reply.Action);
        assertEquals("TapDBGASDKInfo", reply.getPropertyString("id"));
    }

    @Test
    public void errorPaths() {
        send("Unknown");
        assertNull(CISApiDispatcher.CallMessage(message("Unknown")));
        assertEquals(0, ShadowLog.getLogsForTag("com.gallaria.tapdb").size());

        send("LogEvent", "name", "win", "data", "not a map");
        assertEquals(0, tapDBCalls().size());
        // The bad data must be reported at ERROR level under the module tag; get(0) throws if
        // nothing was logged there.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("com.gallaria.tapdb").get(0).type);
    }
}
