/*
 * Stand-in for the app framework's application class, which no registry serves: it keeps the
 * running instance, logs through android.util.Log and reads the app's settings from
 * cis_config.properties on the class path, keyed "<class name>.<key>".
 */
package com.gallaria.cisframework;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CISApplication extends Application {

    private static CISApplication instance;
    private static Properties config;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static CISApplication getApplication() {
        return instance;
    }

    public static void Log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static synchronized String GetConfigData(String className, String key) {
        if (config == null) {
            config = new Properties();
            try (InputStream in = CISApplication.class.getClassLoader().getResourceAsStream("cis_config.properties")) {
                if (in != null) config.load(in);
            } catch (IOException e) {
                Log.e("CISApplication", "cannot read cis_config.properties: " + e);
            }
        }
        return config.getProperty(className + "." + key);
    }
}
