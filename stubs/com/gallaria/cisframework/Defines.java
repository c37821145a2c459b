/*
 * Stand-in for the app framework's shared constants, which no registry serves.
 */
package com.gallaria.cisframework;

public class Defines {

    public enum AnalyticsSpecialEvent {
        Login, LevelUp, TutorialComplete;

        public static AnalyticsSpecialEvent fromInteger(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    public enum ProtocolCategory {
        Analytics, Advertise, Payment;

        public static ProtocolCategory fromInteger(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }
}
