package com.lorrerio.restlibrary.commands;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CommandsManager {

    private static CommandsManager instance;
    private List<CommandMessageType> commandMessageTypes;

    public CommandsManager(){
        commandMessageTypes = new ArrayList<>();
    }

    /**
     * Lazily created and not synchronized, so two threads calling this first at once can each get
     * a separate manager. The public constructor also allows instances outside this one.
     */
    public static CommandsManager getInstance(){
        if(instance == null){
            instance = new CommandsManager();
        }
        return instance;
    }

    /**
     * Every handler whose isMyType returns true runs, in registration order, so one message can
     * reach several handlers. A NullPointerException from a handler is printed, and the handlers
     * after it still run.
     */
    public void handleData(Context context, JsonObject message){
        for (CommandMessageType type : commandMessageTypes) {
            try {
                if (type.isMyType(context, message)) {
                    type.handleIntent(context, message);
                }
            } catch(NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Duplicates are not checked; adding the same handler twice makes it run twice per message.
     */
    public void addMessageType(CommandMessageType messageType){
        commandMessageTypes.add(messageType);
    }
}
