/*
 * Produces a device identifier and keeps it in the default shared preferences under "device_id",
 * so later calls return the same value. get() reuses the stored value or reads a system
 * identifier. It then replaces any of three listed literals with a five-character random string
 * from the nested generator, and writes its result back on every call. getAndroidId() is a
 * separate lookup that never touches preferences.
 */
package com.lorrerio.restlibrary.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import eu.chainfire.libsuperuser.Shell;

import java.util.Random;

public class DeviceID {
    public static String get(Context context) {
        // Reuses the id stored in preferences; otherwise takes ANDROID_ID (API 26+, no root) or the serial.
        // Known placeholder values are replaced with a random string, and the result is stored again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String previouslyStoredId = prefs.getString("device_id", null);
        String deviceId;
        if (previouslyStoredId == null) {
            // Does not have a device id in shared preferences
            deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Shell.SU.available()
                    ? android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID)
                    : android.os.Build.SERIAL;

            // A fresh identifier equal to one of these three literals is replaced; five characters
            // from a 36-symbol alphabet allow 36^5 = 60,466,176 values.
            if ((deviceId.equals("unknown")) || (deviceId.equals("0123456789ABCDEF")) || deviceId.equals("tc202410231126"))
                deviceId = GenerateRandomString.randomString(5);
        } else {
            // A stored value equal to a listed literal is regenerated too, so the random value
            // written below replaces it and is reused on later calls.
            if ((previouslyStoredId.equals("unknown")) || (previouslyStoredId.equals("0123456789ABCDEF")) || previouslyStoredId.equals("tc202410231126"))
                deviceId = GenerateRandomString.randomString(5);
            else
                deviceId = previouslyStoredId;
        }

        // Written on every call, even when unchanged; apply() commits in the background and the
        // value is returned without waiting.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("device_id", deviceId);
        editor.apply();
        return deviceId;
    }

    /**
     * Checks in the opposite order to get(): serial first, and ANDROID_ID only when the serial is
     * the literal "unknown"; no root check and no caching.
     */
    public static String getAndroidId(Context context) {
        String serial = android.os.Build.SERIAL;
        if (!serial.equals("unknown"))
            return serial;
        else {
            return android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
    }

    static class GenerateRandomString {

        public static final String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        public static Random RANDOM = new Random();

        /**
         * Each character is drawn independently and uniformly from DATA by the shared unseeded
         * Random; length 0 gives an empty string.
         */
        public static String randomString(int length) {
            StringBuilder randomStringBuilder = new StringBuilder(length);
            int len = DATA.length();
            for (int i = 0; i < length; i++)
                randomStringBuilder.append(DATA.charAt(RANDOM.nextInt(len)));
            return randomStringBuilder.toString();
        }

    }
}
