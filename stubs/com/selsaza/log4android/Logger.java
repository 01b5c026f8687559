/*
 * Stand-in for the log4android library, which no registry here serves: a small logger written
 * from the app's calls. Messages use "{}" placeholders, filled in order; a Throwable left over
 * after the placeholders is logged as such. Everything goes to android.util.Log.
 */
package com.selsaza.log4android;

import android.util.Log;

public class Logger {

    private final String tag;
    private final boolean enabled;

    private Logger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public static Logger getLogger(Class<?> type) {
        return getLogger(type, true);
    }

    /** A logger made with enabled false writes nothing. */
    public static Logger getLogger(Class<?> type, boolean enabled) {
        return new Logger(type.getSimpleName(), enabled);
    }

    public void verbose(String message, Object... args) {
        log(Log.VERBOSE, message, args);
    }

    public void debug(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public void info(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public void warn(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public void error(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    private void log(int priority, String message, Object... args) {
        if (!enabled) {
            return;
        }
        StringBuilder text = new StringBuilder();
        int used = 0;
        int from = 0;
        int at;
        while ((at = message.indexOf("{}", from)) >= 0 && used < args.length) {
            text.append(message, from, at).append(format(args[used++]));
            from = at + 2;
        }
        text.append(message.substring(from));
        Throwable thrown = used < args.length && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        if (thrown != null) {
            text.append('\n').append(Log.getStackTraceString(thrown));
        }
        Log.println(priority, tag, text.toString());
    }

    private static String format(Object arg) {
        if (arg instanceof Object[]) {
            return java.util.Arrays.toString((Object[]) arg);
        }
        if (arg instanceof int[]) {
            return java.util.Arrays.toString((int[]) arg);
        }
        return String.valueOf(arg);
    }
}
