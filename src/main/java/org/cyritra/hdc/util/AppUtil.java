/*
 * Shared helpers: a cached app version name, MD5 hex digests, a 14-digit timestamp format, and
 * dialogs and toasts shown only in debug. formatDate and parseDate share one lazily built
 * SimpleDateFormat and are both static synchronized, so the class lock lets only one thread use
 * that formatter at a time. The two UI helpers do nothing unless Config.debug is on and
 * EventCenter.mainHandler is set. They run directly on EventCenter.mainThread and otherwise post
 * to that handler.
 */
package org.cyritra.hdc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.operator.EventCenter;

public class AppUtil {
    private static SimpleDateFormat dateFormat = null;
    private static AlertDialog.Builder dialogBuilder = null;

    /**
     * The version is cached after the first successful lookup. On NameNotFoundException "0.0.0" is
     * returned but not cached, so the next call looks it up again. A null or empty versionName
     * also leaves the cache empty.
     */
    public static String getVersionName(Context context) {
        String version;
        if (!TextUtils.isEmpty(cachedVersion)) {
            version = cachedVersion;
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
                version = cachedVersion = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "0.0.0";
            }
        }

        return version;
    }

    public static String md5(String msg) {
        return DigestUtil.digest(DigestUtil.ALGORITHM_MD5, msg);
    }

    /**
     * The pattern gives 14 digits: four for the year, then two each for month, day, hour, minute
     * and second, in the default time zone.
     */
    public static synchronized String formatDate(Date date) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        }

        return dateFormat.format(date);
    }

    public static void showEventDialog(final Context context, final String eventName, final String msg) {
        if (Config.debug && context != null) {
            if (EventCenter.mainHandler != null) {
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        // The builder is created once from the first context and kept in a static
                        // field, so later dialogs are built from that first context.
                        if (dialogBuilder == null) {
                            dialogBuilder = new AlertDialog.Builder(context);
                        }

                        dialogBuilder.setNegativeButton("确定", null);
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.setTitle("上传 " + eventName + " 事件");

                        FrameLayout frame = new FrameLayout(context);
                        frame.setBackgroundColor(Color.argb(0xFF, 0xDD, 0xDD, 0xDD));
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);

                        TextView tv = new TextView(context);
                        tv.setText(msg);
                        tv.setTextColor(Color.WHITE);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        frame.addView(tv, lp);

                        dialog.setView(frame);
                        // The window is set to the system alert type rather than being tied to an
                        // activity window.
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();

                    }
                };

                if (Thread.currentThread() == EventCenter.mainThread) {
                    r.run();
                } else {
                    EventCenter.mainHandler.post(r);
                }
            }
        }
    }

    /**
     * Uses the same formatter and lock as formatDate. Text that does not parse falls back to the
     * current time instead of failing.
     */
    public static synchronized long parseDate(String time) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        }

        long ret;
        try {
            ret = dateFormat.parse(time).getTime();
        } catch (ParseException e) {
            ret = System.currentTimeMillis();
        }

        return ret;
    }

    private static String cachedVersion = null;

    /**
     * Uses EventCenter.appContext rather than a passed context, so nothing shows until that field
     * is set.
     */
    public static void showToast(final String msg) {
        if (Config.debug && EventCenter.appContext != null) {
            if (EventCenter.mainHandler != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EventCenter.appContext, msg, Toast.LENGTH_SHORT).show();
                    }
                };

                if (Thread.currentThread() == EventCenter.mainThread) {
                    r.run();
                } else {
                    EventCenter.mainHandler.post(r);
                }
            }

        }
    }
}
