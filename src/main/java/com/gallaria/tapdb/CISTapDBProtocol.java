/*
 * Defines the message contract for the TapDB bridge. processMessage maps fire-and-forget actions,
 * and processMessageCall maps request-reply actions, to abstract Receive_ handlers, pulling each
 * argument out of the message by property name. Both routers are final, so a subclass such as
 * CISTapDB supplies only the handler bodies. Ret_GetSDKIdRet builds the reply message that
 * Receive_GetSDKId returns through processMessageCall.
 */
package com.gallaria.tapdb;

import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;

abstract class CISTapDBProtocol implements CISApiDispatcher.CISApiProtocol {
    /**
     * Used as the protocol of reply messages built by Ret_GetSDKIdRet; it is public and not final,
     * so reassigning it changes that protocol.
     */
    public static String PROTOCOL = "com.gallaria.tapdb";

    public final static String PROTOCOL_ANALYTICS = "com.gallaria.analytics";

    public void Log(String msg) {

        // Same tag as CISTapDB.TAG.
        Log.d("CISTapDB", msg);

    }

    // Normal Functions
    abstract void Receive_SDKInit(HashMap params);

    abstract void Receive_LogEvent(String eventId, HashMap params);

    abstract void Receive_LogTransection(String productId, String account, String transactionId, double amt, String currency, HashMap extraParam);

    abstract void Receive_LogException(String eventName, boolean isWorking, String description, String extParams, HashMap params);

    abstract void Receive_LogSpecialEvent(Defines.AnalyticsSpecialEvent eventId, HashMap params);

    abstract void Receive_LogUserData(String userId, String gender, int level, String server);

    abstract void Receive_RegisterAccount(String user);

    abstract void Receive_StartSession(String user);

    abstract void Receive_EndSession(String user);

    abstract void Receive_RegistSuperProperty(HashMap params);

    abstract void Receive_UnregisterSuperProperty(String[] superPropertyName);

    //
    // Asymm Functions
    //
    abstract CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory cate);

    public CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {

        // The reply carries the id under the key id; a null id yields a message without that
        // property.
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        if (id != null) msg.putProperty("id", id);
        return msg;
    }

    @Override
    public final void processMessage(String action, CISApiDispatcher.CISApiMessage msg) {

        try {
            // Action names are matched exactly and case-sensitively; an unknown action falls
            // through the switch and is ignored without a log.
            switch (action) {
                case "SDKInit":
                    Receive_SDKInit(msg.getProperty("data", HashMap.class));
                    break;
                case "LogEvent":
                    Receive_LogEvent(msg.getPropertyString("name"), msg.getProperty("data", HashMap.class));
                    break;
                case "LogTransection":
                    // Arguments go by position, so the message keys item, transId, sku, price,
                    // currencyCode and data land in productId, account, transactionId, amt,
                    // currency and extraParam in that order; keep both lists aligned when changing
                    // either signature.
                    Receive_LogTransection(msg.getPropertyString("item"),
                            msg.getPropertyString("transId"),
                            msg.getPropertyString("sku"),
                            msg.getPropertyDouble("price"), msg.getPropertyString("currencyCode"),
                            msg.getProperty("data", HashMap.class));
                    break;
                case "LogException":
                    // Likewise, desc, isFatal, exceptType, stackTrace and data fill eventName,
                    // isWorking, description, extParams and params in that order.
                    Receive_LogException(msg.getPropertyString("desc"),
                            msg.getPropertyBool("isFatal"), msg.getPropertyString("exceptType"),
                            msg.getPropertyString("stackTrace"), msg.getProperty("data", HashMap.class));
                    break;
                case "LogSpecialEvent":
                    Receive_LogSpecialEvent(Defines.AnalyticsSpecialEvent.fromInteger(msg.getPropertyInt("eventType"))
                            , msg.getProperty("data", HashMap.class));
                    break;
                case "LogUserData":
                    // Here age fills the level parameter and version fills server.
                    Receive_LogUserData(msg.getPropertyString("userId"),
                            msg.getPropertyString("gender"), msg.getPropertyInt("age"),
                            msg.getPropertyString("version"));
                    break;
                case "RegisterAccount":
                    Receive_RegisterAccount(msg.getPropertyString("userId"));

                    break;
                case "StartSession":
                    Receive_StartSession(msg.getPropertyString("userId"));
                    break;
                case "EndSession":
                    Receive_EndSession(msg.getPropertyString("userId"));
                    break;
                case "RegistSuperProperty":
                    Receive_RegistSuperProperty(msg.getProperty("data", HashMap.class));
                    break;
                case "UnregisterSuperProperty":
                    Receive_UnregisterSuperProperty(msg.getProperty("keys", String[].class));
                    break;
            }
        } catch (Exception ex) {
            // Exceptions from a property lookup or from a handler are logged under the message's
            // protocol and swallowed, so the dispatcher never sees them.
            Log.e(msg.Protocol, "ProcessMsg - " + action + "\n " + ex);
            ex.printStackTrace();
        }
    }

    @Override
    public final CISApiDispatcher.CISApiMessage processMessageCall(String action, CISApiDispatcher.CISApiMessage msg) {

        try {
            // GetSDKId is the only call action; the category integer is converted through
            // ProtocolCategory.fromInteger before the handler sees it.
            switch (action) {
                case "GetSDKId":
                    return Receive_GetSDKId(Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category")));
            }
        } catch (Exception ex) {
            Log.e(msg.Protocol, "ProcessMsg - " + action + "\n " + ex);
            ex.printStackTrace();
        }
        // Reached for unknown actions and after a caught exception, so in both cases callers get
        // null rather than a reply.
        return null;
    }
}
