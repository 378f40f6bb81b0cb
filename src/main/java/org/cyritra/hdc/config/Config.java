/*
 * Holds process-wide settings in static fields: the debug flag and token, the base URL and API
 * suffix that getApiUrl joins into the upload endpoint, and relative directory paths under the HDC
 * folder.
 */
package org.cyritra.hdc.config;

import android.text.TextUtils;

import java.io.File;

public class Config {
    public static final String TAG = "HDC";
    public static final int VERSION = 1;

    public static final String DEVICE_REGISTER_PATH = "deviceregister";
    public static final String DEVICE_ACTIVE_PATH = "deviceactive";

    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which fits in int arithmetic before widening to long.
     */
    public static final long WEEK_MILLIS = 7 * 24 * 3600 * 1000;
    private static String baseUrl;
    private static String apiSuffix;
    private static final String CURRENCY = "CNY";

    public static boolean debug = false;
    public static String debugToken = null;
    private static String SANDBOX_URL = "https://sandbox-data.analytics.example/api/data";
    private static String PRODUCTION_URL = "https://data.analytics.example/api/data";

    public static String baseDirName = TAG;
    public static String dataDir = baseDirName + File.separator + "data";
    public static String configDir = dataDir + File.separator + "config";

    /**
     * The base URL is chosen lazily and then kept, so toggling debug after the first call does not
     * switch servers. If setApiPath has not run, the null suffix is appended as the text "null".
     */
    public static String getApiUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = Config.debug ? Config.SANDBOX_URL : Config.PRODUCTION_URL;
        }
        return baseUrl + apiSuffix;
    }

    /**
     * Example: version 1, appHash "abc" and channel "web" give the suffix "/1/abc/web".
     */
    public static void setApiPath(int version, String appHash, String channel) {
        apiSuffix = "/" + version + "/" + appHash + "/" + channel;
    }

    public static void setBaseUrl(String baseUrl) {
        Config.baseUrl = baseUrl;
    }

    public static String getCurrency() {
        return CURRENCY;
    }
}
