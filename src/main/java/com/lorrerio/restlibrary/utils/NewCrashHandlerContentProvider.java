package com.lorrerio.restlibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * After a crash, logs it and starts the app again from the given activity before the previous
 * handler (the crash reporter's) runs.
 */
public final class NewCrashHandlerContentProvider {
    private NewCrashHandlerContentProvider() {
    }

    public static void initializeAfterFirebaseContentProvider(Application application,
                                                              Class<? extends Activity> restartActivity) {
        // The handler in place now is chained. This must run after the crash reporter installs its
        // handler, so that one is the handler kept.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Logger.error("Uncaught exception, restarting", throwable);
            Intent intent = new Intent(application, restartActivity);
            // NEW_TASK is needed to start from the Application context; CLEAR_TASK drops the
            // crashed task's activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The restart is started before the previous handler runs, because that handler may
            // end the process.
            application.startActivity(intent);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
