/*
 * At process start, loads the configured delegates, lets the base Application finish onCreate,
 * then runs each delegate's onCreate.
 */
package com.privelix.unity;

import android.app.Application;

import com.privelix.application.delegate.AppDelegateManager;

import java.io.IOException;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        try {
            AppDelegateManager.Instance().initDelegateConfigs(this);
        } catch (IOException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        super.onCreate();
        AppDelegateManager.Instance().onCreate();
    }
}
