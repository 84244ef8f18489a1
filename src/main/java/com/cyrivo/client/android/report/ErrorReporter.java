package com.cyrivo.client.android.report;

import android.util.Log;

/**
 * Reports failures: messages to the error log, and errors the app must not swallow.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Rethrows errors the process cannot recover from (VirtualMachineError, ThreadDeath,
     * LinkageError); any other error returns normally so the caller can collect it.
     */
    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        } else if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        } else if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }
}
