// Stand-in for the host application.
package com.huawei.videocloud.ui;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
