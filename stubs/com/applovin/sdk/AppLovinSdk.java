// Stand-in for the AppLovin SDK object: settings, initialisation (which completes at once) and the
// current activity, which its app-open ads are shown over.
package com.applovin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        // one per application, as in a process (a test's new application gets its own)
        if (instance == null || instance.context != context.getApplicationContext()) instance = new AppLovinSdk(context);
        return instance;
    }

    public static Activity currentActivity() {
        return current.get();
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        // The country comes from the device locale here, not from the SDK's own configuration.
        if (configuration == null) configuration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        return configuration;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                current = new WeakReference<>(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                current = new WeakReference<>(a);
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
        // The listener is called at once on the calling thread, unlike the real SDK, which
        // finishes initialising asynchronously and then calls back on the main thread.
        if (listener != null) listener.onSdkInitialized(getConfiguration());
    }
}
