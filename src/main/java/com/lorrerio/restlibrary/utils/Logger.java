/*
 * Static wrappers over android.util.Log that write under one fixed tag, except the two-argument
 * info, which takes its own tag.
 */
package com.lorrerio.restlibrary.utils;

import android.util.Log;

/** The app's log, under one tag. */
public final class Logger {
    private static final String TAG = "AttivitApp";

    private Logger() {
    }

    public static void info(String message) {
        // String.valueOf logs a null message as the text "null" rather than passing null on.
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        // A throwable without a message is logged with the text "null", with its stack trace still
        // attached.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
