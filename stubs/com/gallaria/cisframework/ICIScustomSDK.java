/*
 * Stand-in for the app framework's plug-in interface, which no registry serves: the lifecycle
 * calls that the application makes on each plug-in module.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.app.Application;

public interface ICIScustomSDK {
    void onCreate(Application application);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
