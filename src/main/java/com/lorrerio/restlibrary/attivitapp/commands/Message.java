/*
 * Handles the remote "message" command. isMyType accepts a JSON command whose "action" is
 * "message", and handleIntent opens MessageDialogActivity with the text of data.message as its
 * "message" extra.
 */
package com.lorrerio.restlibrary.attivitapp.commands;

import android.content.Context;

import com.google.gson.JsonObject;
import android.content.Intent;

import com.lorrerio.restlibrary.attivitapp.ui.MessageDialogActivity;
import com.lorrerio.restlibrary.commands.CommandMessageType;
import com.lorrerio.restlibrary.utils.Logger;

/**
 * The "message" command shows the text in data.message on MessageDialogActivity.
 */
public class Message extends CommandMessageType {
    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static Message instance = null;

    private Message() {
    }

    public static Message getInstance() {
        if (instance == null) {
            instance = new Message();
        }
        return instance;
    }

    @Override
    public boolean isMyType(Context context, JsonObject json_data) {
        // When the "action" key is absent, get returns null and getAsString throws instead of
        // answering false.
        boolean mine = json_data.get("action").getAsString().equals("message");
        if (mine)
            Logger.info("Message message arrived");
        return mine;
    }

    @Override
    public void handleIntent(Context context, JsonObject json_data) {
        String message = json_data.get("data").getAsJsonObject().get("message").getAsString();
        Intent intent = new Intent(context, MessageDialogActivity.class);
        intent.putExtra("message", message);
        // Without NEW_TASK, startActivity from a context that is not an activity throws, so the
        // dialog can be opened from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
