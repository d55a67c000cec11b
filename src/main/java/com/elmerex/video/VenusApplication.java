/*
 * Application subclass that stores itself in a static field in onCreate, so code without a context
 * can reach it and look up string resources by name.
 */
package com.elmerex.video;

import android.app.Application;

public class VenusApplication extends Application {
    private static VenusApplication instance;

    public static VenusApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The app's string resource of that name.
     */
    public String getResString(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }
}
