/*
 * Stand-in for the TapDB analytics SDK class, which no registry serves: it sends nothing and
 * records each call with its arguments through android.util.Log under the tag TapDB.
 */
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TapDB {

    static final String TAG = "TapDB";

    private static void record(String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) line.append(i == 0 ? "" : ", ").append(args[i]);
        Log.i(TAG, line.append(')').toString());
    }

    /**
     * The context is ignored in this stub, unlike the TapDB SDK, which uses it to start tracking.
     */
    public static void init(Context context, String appId, String channel, String gameVersion, boolean properties) {
        record("init", appId, channel, gameVersion, properties);
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        record("trackEvent", eventName, properties);
    }

    public static void onCharge(String orderId, String product, long amount, String currencyType, String payment) {
        record("onCharge", orderId, product, amount, currencyType, payment);
    }

    public static void setUser(String userId) {
        record("setUser", userId);
    }

    public static void setName(String name) {
        record("setName", name);
    }

    public static void setLevel(int level) {
        record("setLevel", level);
    }

    public static void setServer(String server) {
        record("setServer", server);
    }
}
