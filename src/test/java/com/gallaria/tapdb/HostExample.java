/*
 * The host's part, run under Robolectric: loads the module into the framework's application as the
 * app does, then sends it the messages of the file named by -Dhost.file, one JSON object a line.
 */
package com.gallaria.tapdb;

import android.app.Activity;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApiDispatcher.CISApiMessage;
import com.gallaria.cisframework.CISApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Robolectric then echoes every Log call to standard output, which is where the TapDB
        // calls recorded through the log become visible.
        ShadowLog.stream = System.out;
        CISTapDB module = new CISTapDB();
        // getApplication returns the instance that CISApplication.onCreate stored, so it is null
        // unless the running application is a CISApplication.
        module.onCreate(CISApplication.getApplication());
        module.onActivityCreated(Robolectric.buildActivity(Activity.class).create().get());

        // An unset host.file makes Paths.get throw NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("host.file")))) {
            if (line.isBlank()) continue;
            JSONObject json = new JSONObject(line);
            // The protocol falls back to the module's name, and a line without an action throws
            // JSONException.
            CISApiMessage msg = CISApiMessage.create(json.optString("protocol", "com.gallaria.tapdb"), json.getString("action"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The keys action, call and protocol steer the host and are not copied into the
                // message.
                if (!key.equals("action") && !key.equals("call") && !key.equals("protocol")) msg.putProperty(key, value(json.get(key)));
            }
            // The reply prints as null when no receiver is registered for the protocol or when the
            // receiver returns null.
            if (json.optBoolean("call")) System.out.println("reply: " + CISApiDispatcher.CallMessage(msg));
            else CISApiDispatcher.SendMessage(msg);
        }
    }

    /**
     * Converts parsed JSON into the Java types that the message getters cast to: objects become
     * HashMaps recursively and arrays become String arrays.
     */
    private static Object value(Object json) throws Exception {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            String[] items = new String[((JSONArray) json).length()];
            for (int i = 0; i < items.length; i++) items[i] = ((JSONArray) json).getString(i);
            return items;
        }
        // Integer and Long both become int, so getPropertyInt and int-typed reads work. A Long
        // past the int range wraps; for example, 4294967297 becomes 1.
        if (json instanceof Integer || json instanceof Long) return ((Number) json).intValue();
        if (json instanceof Number) return ((Number) json).doubleValue();
        // Strings, booleans and JSONObject.NULL pass through unchanged.
        return json;
    }
}
