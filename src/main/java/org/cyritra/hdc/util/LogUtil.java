/*
 * Writes log messages through a java.util.logging Logger that init attaches to a daily file. It
 * falls back to Android logcat when no logger exists and debug was on. init also installs a
 * process-wide crash handler that logs uncaught exceptions and then passes them on. Every log
 * method renders its argument through toText, which spells out array contents.
 */
package org.cyritra.hdc.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.cyritra.hdc.config.Config;

public class LogUtil {
    private static final String TAG = Config.TAG;

    /**
     * Copied from Config.debug when LogUtil is first loaded, so a later HDCCenter.setDebug call
     * does not change it.
     */
    public final static boolean DEBUG_ENABLED = Config.debug;
    private static Logger logger = null;

    private static boolean forceDebug = false;

    /**
     * Runs only while the logger field is null. The local logger shadows the field and is
     * published at the end, after its file handler is set up.
     */
    public static void init(Context context) {
        if (logger == null) {
            Formatter formatter = new Formatter() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                @Override
                public String format(LogRecord record) {
                    // messages written to the log file are encoded with the tag
                    String msg = LogEncoder.encode(record.getMessage(), TAG);
                    // Each file line reads yyyy-MM-dd HH:mm:ss, a dash, the level name, a colon
                    // and the encoded message.
                    return dateFormat.format(new Date(record.getMillis())) + "-"
                            + record.getLevel() + ":" + msg + "\n";
                }
            };

            Logger logger = Logger.getLogger(TAG);
            // Parent handlers, and so the default console output, receive records only when debug
            // was on at load.
            logger.setUseParentHandlers(LogUtil.DEBUG_ENABLED);
            logger.setLevel(Level.ALL);

            try {
                String logPath = buildLogFile(context);
                FileHandler fileHandler = new FileHandler(logPath, true);
                fileHandler.setLevel(Level.ALL);
                fileHandler.setFormatter(formatter);
                logger.addHandler(fileHandler);
            } catch (Exception e) {
            }

            LogUtil.logger = logger;
            installCrashHandler();
            Log.d(TAG, ":" + context.getPackageName());
        }
    }

    /**
     * Unlike logInfo and logWarning, this writes to both the file logger and logcat, and it also
     * honours forceDebug.
     */
    public static void logConfig(Object msg) {
        if (logger != null) {
            logger.log(Level.CONFIG, toText(msg));
        }

        if (DEBUG_ENABLED || forceDebug) {
            Log.d(TAG, toText(msg));
        }
    }

    public static void setForceDebug(boolean forceDebug) {
        LogUtil.forceDebug = forceDebug;
    }

    private static String buildLogFile(Context context) {
        // The path is external storage, then HDC/data/log, then the package name, then
        // yyyy-MM-dd.log. Each day starts a new file, and FileHandler appends to an existing one.
        File logStoreFile = new File(Environment.getExternalStorageDirectory(), Config.dataDir);
        File logDir = new File(logStoreFile, "log");
        File packageDir = new File(logDir, context.getPackageName());
        packageDir.mkdirs();
        String filename = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
        return new File(packageDir, filename).getAbsolutePath();
    }

    private static void installCrashHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            private Thread.UncaughtExceptionHandler previousHandler = defaultHandler;

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (logger != null) {
                    logger.log(Level.SEVERE, String.valueOf(thread), ex);
                }

                // Passing the exception on to the handler installed before keeps the normal crash
                // behaviour after logging.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        };

        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Logcat is used only when init has not created a logger; forceDebug has no effect here.
     */
    public static void logInfo(Object msg) {
        if (logger != null) {
            logger.log(Level.INFO, toText(msg));
        } else if (DEBUG_ENABLED) {
            Log.d(TAG, toText(msg));
        }
    }

    public static void logWarning(Object msg) {
        if (logger != null) {
            logger.log(Level.WARNING, toText(msg));
        } else if (DEBUG_ENABLED) {
            Log.e(TAG, toText(msg));
        }
    }

    /**
     * Arrays become the simple type name plus their elements, so new int[]{1, 2, 3} gives "int[] [
     * 1, 2, 3 ]"; null gives "null".
     */
    private static String toText(Object msg) {
        String ret;
        if (msg == null) {
            ret = "null";
        } else {
            Class<?> c = msg.getClass();
            if (c.isArray()) {
                StringBuilder b = new StringBuilder(c.getSimpleName());
                b.append(" [ ");

                int l = Array.getLength(msg);
                for (int i = 0; i < l; i++) {
                    if (i != 0) {
                        b.append(", ");
                    }

                    b.append(Array.get(msg, i));
                }

                b.append(" ]");
                ret = b.toString();
            } else {
                ret = String.valueOf(msg);
            }
        }

        return ret;
    }
}
