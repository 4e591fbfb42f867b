/*
 * A lazily created singleton command: isMyType matches messages whose "action" is "logcat" and
 * logs the match. handleIntent then reads the log dump on a new thread and posts it through
 * RestClient. The dump comes from "logcat -d" with stderr merged into stdout, so error output
 * lands in the uploaded text.
 */
package com.lorrerio.restlibrary.attivitapp.commands;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorrerio.restlibrary.attivitapp.RestClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import com.lorrerio.restlibrary.commands.CommandMessageType;
import com.lorrerio.restlibrary.utils.Logger;

/**
 * The "logcat" command uploads the device's log to the backend.
 */
public class Logcat extends CommandMessageType {
    /**
     * Created on the first getInstance; the private constructor keeps that the only way.
     */
    private static Logcat instance = null;

    private Logcat() {
    }

    public static Logcat getInstance() {
        if (instance == null) {
            instance = new Logcat();
        }
        return instance;
    }

    @Override
    public boolean isMyType(Context context, JsonObject json_data) {
        // Expects an "action" string in every message it is offered.
        boolean mine = json_data.get("action").getAsString().equals("logcat");
        if (mine)
            Logger.info("Logcat message arrived");
        return mine;
    }

    @Override
    public void handleIntent(Context context, JsonObject json_data) {
        // Runs off the caller's thread because reading the whole dump blocks until logcat exits.
        new Thread(() -> {
            String log;
            try {
                // "-d" dumps the buffer and exits, so the read loop below reaches end of stream.
                Process process = new ProcessBuilder("logcat", "-d").redirectErrorStream(true).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    // The whole log is collected in memory, 8 KB per read, before it becomes one
                    // string.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                log = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // Where logcat can't run, the backend gets the reason instead of the log.
                log = "logcat unavailable: " + e.getMessage();
            }
            // Reached after success and after an IOException alike, so either one posts exactly
            // one body.
            RestClient.getInstance().postLogcat(new com.lorrerio.restlibrary.model.Logcat(log));
        }).start();
    }
}
