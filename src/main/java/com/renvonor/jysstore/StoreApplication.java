package com.renvonor.jysstore;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for PrefUtils, whose getInstance() takes none.
 */
public class StoreApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
