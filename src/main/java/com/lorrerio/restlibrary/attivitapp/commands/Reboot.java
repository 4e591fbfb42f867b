/*
 * Handles the remote "reboot" command. isMyType accepts a JSON command whose action is "reboot",
 * and handleIntent runs "reboot" in a root shell. When root is not available, the command is only
 * logged.
 */
package com.lorrerio.restlibrary.attivitapp.commands;

import android.content.Context;

import com.google.gson.JsonObject;
import eu.chainfire.libsuperuser.Shell;
import com.lorrerio.restlibrary.commands.CommandMessageType;
import com.lorrerio.restlibrary.utils.Logger;

/**
 * The "reboot" command restarts the device through the root shell, when there is one.
 */
public class Reboot extends CommandMessageType {
    private static Reboot instance = null;

    private Reboot() {
    }

    public static Reboot getInstance() {
        if (instance == null) {
            instance = new Reboot();
        }
        return instance;
    }

    @Override
    public boolean isMyType(Context context, JsonObject json_data) {
        boolean mine = json_data.get("action").getAsString().equals("reboot");
        if (mine)
            Logger.info("Reboot message arrived");
        return mine;
    }

    @Override
    public void handleIntent(Context context, JsonObject json_data) {
        // Shell.SU.available asks for a root shell, and false stops the command here.
        if (!Shell.SU.available()) {
            Logger.info("Reboot: no root");
            return;
        }
        try {
            // Runs the command through libsuperuser's pooled root shell. If that shell dies, the
            // error is logged and not rethrown to the caller.
            Shell.Pool.SU.run("reboot");
        } catch (Shell.ShellDiedException e) {
            Logger.error("Reboot failed", e);
        }
    }
}
