/*
 * Stand-in for the app framework's message dispatcher, which no registry serves. It keeps each
 * receiver under its protocol name and, for the host's side, delivers messages and calls to it.
 */
package com.gallaria.cisframework;

import java.util.HashMap;

public class CISApiDispatcher {

    public interface CISApiProtocol {
        void processMessage(String action, CISApiMessage msg);

        CISApiMessage processMessageCall(String action, CISApiMessage msg);
    }

    public static class CISApiMessage {
        public String Protocol;
        public String Action;
        private final HashMap<String, Object> properties = new HashMap<>();

        public static CISApiMessage create(String protocol, String action) {
            CISApiMessage msg = new CISApiMessage();
            msg.Protocol = protocol;
            msg.Action = action;
            return msg;
        }

        public void putProperty(String key, Object value) {
            properties.put(key, value);
        }

        // A stored value of another type throws ClassCastException.
        public <T> T getProperty(String key, Class<T> type) {
            return type.cast(properties.get(key));
        }

        public String getPropertyString(String key) {
            return (String) properties.get(key);
        }

        public int getPropertyInt(String key) {
            Number value = (Number) properties.get(key);
            return value == null ? 0 : value.intValue();
        }

        public double getPropertyDouble(String key) {
            Number value = (Number) properties.get(key);
            return value == null ? 0 : value.doubleValue();
        }

        public boolean getPropertyBool(String key) {
            Boolean value = (Boolean) properties.get(key);
            return value != null && value;
        }

        @Override
        public String toString() {
            return Protocol + " " + Action + " " + properties;
        }
    }

    private static final HashMap<String, CISApiProtocol> receivers = new HashMap<>();

    public static void RegistReceiver(String protocol, CISApiProtocol receiver) {
        receivers.put(protocol, receiver);
    }

    public static void SendMessage(CISApiMessage msg) {
        CISApiProtocol receiver = receivers.get(msg.Protocol);
        if (receiver != null) receiver.processMessage(msg.Action, msg);
    }

    public static CISApiMessage CallMessage(CISApiMessage msg) {
        CISApiProtocol receiver = receivers.get(msg.Protocol);
        return receiver == null ? null : receiver.processMessageCall(msg.Action, msg);
    }
}
