/*
 * Reads class-to-method pairs from an asset properties file, creates an object by reflection for
 * each class registered under onCreate, and later forwards onCreate to all of them. The one shared
 * instance holds the delegate list, so initDelegateConfigs must run before onCreate for any
 * delegate to be called.
 */
package com.privelix.application.delegate;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class AppDelegateManager {

    /**
     * Created on the first Instance call and reused afterwards.
     */
    private static AppDelegateManager instance = null;
    /**
     * Filled by addDelegateMethod in the order Properties enumerates its keys, and Properties
     * gives no fixed order.
     */
    private List<IAppDelegateOnCreate> delegatesOnCreate = new ArrayList<>();

    public static AppDelegateManager Instance()
    {
        if (instance == null)
        {
            instance = new AppDelegateManager();
        }
        return instance;
    }

    public void initDelegateConfigs(Context contextApp) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        InputStream is = contextApp.getAssets().open("AppDelegates.properties");
        // An asset with no available bytes is logged and closed, and the delegate list stays
        // empty.
        if(is.available() <=0)
        {
            Log.e(tag, "unable read AppDelegates.properties");
            is.close();
            return;
        }

        Properties props = new Properties();
        props.load(is);
        is.close();

        Enumeration<Object> e = props.keys();
        while (e.hasMoreElements())
        {
            // Each key is a fully qualified class name, and its value names the lifecycle method
            // that class joins, such as onCreate.
            String className = (String) e.nextElement();
            String methodName = props.getProperty(className);
            /* Load the Class used to perform the lookup */
            Class.forName(className);
            addDelegateMethod(methodName, className);
        }
    }

    private void addDelegateMethod(String methodName, String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Only the value onCreate is handled, and other method names add nothing. The class needs
        // a public no-argument constructor and must implement IAppDelegateOnCreate, or newInstance
        // or the cast throws.
        switch (methodName)
        {
            case "onCreate":
                Class<?> clazz = Class.forName(className);
                IAppDelegateOnCreate delegate = (IAppDelegateOnCreate) clazz.newInstance();
                delegatesOnCreate.add(delegate);
                break;
        }
    }

    /**
     * Calls delegates in registration order, and an exception from one stops the rest.
     */
    public void onCreate() {
        for (IAppDelegateOnCreate delegate : delegatesOnCreate) {
            delegate.onCreate();
        }
    }

    private static final String tag = "AppDelegateManager";
}
