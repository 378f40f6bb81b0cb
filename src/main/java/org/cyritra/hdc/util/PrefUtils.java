/*
 * Thin wrappers over one private SharedPreferences file named by Config.TAG; each call fetches the
 * preferences again. Writes use apply, so a value is readable at once and reaches disk later.
 */
package org.cyritra.hdc.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.cyritra.hdc.config.Config;

/**
 * The SDK's own shared preferences. A String never stored reads as null.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(Config.TAG, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        // The null default lets callers tell a never-stored String from a stored one.
        return prefs(ctx).getString(key, null);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    public static int getInt(Context ctx, String key, int defValue) {
        return prefs(ctx).getInt(key, defValue);
    }

    public static long getLong(Context ctx, String key, long defValue) {
        return prefs(ctx).getLong(key, defValue);
    }

    public static void putString(Context ctx, String key, String value) {
        // Each put is its own edit and apply, so writing several values makes several separate
        // writes.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static void putLong(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).apply();
    }
}
