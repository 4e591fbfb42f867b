package com.lorrerio.restlibrary.utils;

import android.content.Context;

/**
 * The language the app shows, as an ISO code such as "it" or "de".
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static String getLocale(Context context) {
        // getLocales needs Android 7. The first entry is the user's preferred locale.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
