package com.lorrerio.attivitapp_smartphone.commands;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.commands.CommandMessageType;
import com.lorrerio.restlibrary.communications.AblyHandler;
import com.lorrerio.restlibrary.model.CurrentDevice;
import com.lorrerio.restlibrary.utils.Logger;

/**
 * il comando ForcePing consente di forzare un ping al server.
 * <p>
 * - Fare un ping al server
 * - Aggiornare la presenza con l'id del proprio device
 */
public class ForcePing extends CommandMessageType
{
    /**
     * Single shared instance, created lazily by getInstance; every caller gets the same object.
     */
    private static ForcePing instance = null;
    private ForcePing(){}

    /**
     * SingleTone
     * @return la stessa istanza FORCEPING
     */
    public static ForcePing getInstance() {
        // The instance is created on the first call only; later calls return the one already
        // stored.
        if(instance == null ) {
            instance = new ForcePing();
        }
        return instance;
    }

    /**
     * controlla il nome dell'action
     * @param context:  Context
     * @param json_data : {@link JsonObject} json a cui e' stato fatto il parse del messaggio ricevuto
     * @return boolean true se l'action e' "force_ping" false altrimenti
     */
    @Override
    public boolean isMyType(Context context, JsonObject json_data) {
        // Every message must carry an "action" string: if the key is absent Gson returns null and
        // this line throws instead of returning false.
        boolean forcePing = json_data.get("action").getAsString().equals("force_ping");
        if(forcePing)
            Logger.info("ForcePing message arrived");
        return forcePing;
    }

    /**
     *  Fare un ping al server
     *  Aggiornare la presenza con l'id del proprio device
     */
    @Override
    public void handleIntent(Context context, JsonObject json_data) {
        RestClient.getInstance().postPing(true, "force_ping");

        // Presence is refreshed only after the ping has been requested, using the id held by
        // CurrentDevice.
        AblyHandler abl = AblyHandler.getInstance(context);
        abl.setPresence(CurrentDevice.getInstance().getDevice_id());
    }
}
