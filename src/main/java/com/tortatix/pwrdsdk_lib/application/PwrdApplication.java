/*
 * Application subclass that runs SDK initialization when the app process starts.
 */
package com.tortatix.pwrdsdk_lib.application;

import android.app.Application;

public class PwrdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init(this);
    }
}
