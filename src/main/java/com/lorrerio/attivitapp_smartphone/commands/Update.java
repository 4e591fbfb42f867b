package com.lorrerio.attivitapp_smartphone.commands;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorrerio.restlibrary.commands.CommandMessageType;
import com.lorrerio.restlibrary.model.UpdateResponse;
import com.lorrerio.restlibrary.utils.UpdatesHandler;

import java.io.IOException;

/******
 * The command update handles the "update_app" action sent by the server
 */
public class Update extends CommandMessageType {

    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static Update instance = null;
    public static Update getInstance(){
        if(instance == null){
            instance = new Update();
        }
        return instance;
    }
    private Update(){   }

    /******
     * checks whether the action is "update_app"
     */
    @Override
    public boolean isMyType(Context context, JsonObject json_data) {
        return json_data.get("action").getAsString().equals("update_app");
    }

    /*****
     * If server send the url to download and update by command ,  the update will be downloaded and installed
     */
    @Override
    public void handleIntent(final Context context, JsonObject json_data) {
        // The URL is read on the calling thread, so a message without data.update_url throws here
        // and no download thread is started.
        final String update_url = json_data.get("data").getAsJsonObject().get("update_url").getAsString();
        // The download runs on its own thread so that handleIntent returns at once and the network
        // work stays off the caller's thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdatesHandler.getInstance().downloadApp(context, true, true, true, new UpdateResponse(update_url));
                } catch (IOException e) {
                    // An IOException is only printed: there is no retry and the caller is never
                    // told.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
