/*
 * Defines one kind of command handler: isMyType decides whether a JSON message applies to it, and
 * handleIntent then acts on that message.
 */
package com.lorrerio.restlibrary.commands;

import android.content.Context;

import com.google.gson.JsonObject;

public abstract class CommandMessageType {
    public abstract boolean isMyType(Context context, JsonObject message);
    public abstract void handleIntent(Context context, JsonObject message);
}
