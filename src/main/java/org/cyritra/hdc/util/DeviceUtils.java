/*
 * Static readers of the device facts events report: the secure Android id, model, display metrics,
 * OS release, network type and Wi-Fi hardware address. Each call queries the system again; nothing
 * is cached.
 */
package org.cyritra.hdc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * What the events report of the device.
 */
public class DeviceUtils {

    public static String getDeviceId(Context ctx) {
        // The example and the registration tests put this setting themselves before anything reads
        // it.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context ctx) {
        // Pixels from the resources' display metrics, so the values follow the current
        // configuration, such as orientation.
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "none" without a connected network, else "wifi" or "mobile".
     */
    public static String getNetworkMode(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null from getActiveNetworkInfo, meaning no default network, is handled in the next
        // check.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than TYPE_WIFI, such as ethernet, reports mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The address WifiManager reports, or null.
     */
    public static String getMac(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Either a missing WifiManager or missing connection info gives null.
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * The hardware address of the wlan0 interface, or null.
     */
    public static String getFallbackMac(Context ctx) {
        try {
            // Devices without a wlan0 interface, or without a hardware address for it, get null.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lower-case hex digits with colons between them; the bytes
                // 0x02 and 0xAB give 02:ab, because %x prints a byte unsigned.
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            // A failed interface lookup also gives null rather than an exception.
            return null;
        }
    }
}
