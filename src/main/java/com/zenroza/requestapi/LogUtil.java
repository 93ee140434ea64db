/*
 * Routes logging through one swappable LogPrinter so callers use a single static API while the
 * output can be replaced. The static methods forward to the current printer and do nothing when it
 * is null. The default printer applies String.format when parameters are given and writes to the
 * Android log. setConfig stores the debug and level values and also passes them to the
 * LoginManager instance when one exists.
 */
package com.zenroza.requestapi;

import android.util.Log;

public class LogUtil {
    /**
     * Formatting runs only when at least one parameter is passed, so a message with a literal '%'
     * and no parameters is logged unchanged.
     */
    public static LogPrinter androidPrinter = new LogPrinter() {
        @Override
        public void logThrowable(String tag, Throwable e, String msg, Object... params) {
            if (params != null && params.length != 0) {
                msg = String.format(msg, params);
            }
            // A null message becomes empty before the trace is appended, so null with an
            // IOException logs two spaces followed by the stack trace.
            msg = (msg == null ? "" : msg) + "  " + Log.getStackTraceString(e);
            Log.e(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Object... params) {
            if (params != null && params.length != 0) {
                msg = String.format(msg, params);
            }
            Log.d(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Object... params) {
            if (params != null && params.length != 0) {
                msg = String.format(msg, params);
            }
            Log.e(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Object... params) {
            if (params != null && params.length != 0) {
                msg = String.format(msg, params);
            }
            Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Object... params) {
            if (params != null && params.length != 0) {
                msg = String.format(msg, params);
            }
            Log.w(tag, msg);
        }
    };

    public interface LogPrinter {
        void logThrowable(String tag, Throwable e, String msg, Object... params);

        void d(String tag, String msg, Object... params);

        void e(String tag, String msg, Object... params);

        void i(String tag, String msg, Object... params);

        void w(String tag, String msg, Object... params);
    }

    /**
     * setPrinter(null) silences every level, because each static method checks the printer for
     * null first.
     */
    private static LogPrinter printer = androidPrinter;
    static boolean debugEnabled = false;
    /**
     * These values are only stored here and forwarded by setConfig; the shown logging methods do
     * not filter on them.
     */
    static int logLevel = Log.ERROR;

    public static void setPrinter(LogPrinter printer) {
        LogUtil.printer = printer;
    }

    public static void logThrowable(String tag, Throwable e, String msg, Object... params) {
        if (printer != null) printer.logThrowable(tag, e, msg, params);
    }

    public static void d(String tag, String msg, Object... params) {
        if (printer != null) printer.d(tag, msg, params);
    }

    public static void e(String tag, String msg, Object... params) {
        if (printer != null) printer.e(tag, msg, params);
    }

    public static void i(String tag, String msg, Object... params) {
        if (printer != null) printer.i(tag, msg, params);
    }

    public static void setConfig(boolean debugEnabled, int logLevel) {
        LogUtil.debugEnabled = debugEnabled;
        LogUtil.logLevel = logLevel;
        // Forwarding is skipped only when getInstance returns null.
        if (LoginManager.getInstance() != null)
            LoginManager.getInstance().ai(LogUtil.debugEnabled, LogUtil.logLevel);
    }

    public static void w(String tag, String msg, Object... params) {
        if (printer != null) printer.w(tag, msg, params);
    }
}
