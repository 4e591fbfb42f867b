/*
 * Handles the remote "remove_data" command. isMyType accepts a command whose action is
 * "remove_data". handleIntent then empties three preference files, clears the Realm users, clears
 * the persistent request queue's job manager, and removes the files in the internal and external
 * cache folders, in that order.
 */
package com.lorrerio.restlibrary.attivitapp.commands;

import android.content.Context;

import com.google.gson.JsonObject;
import androidx.preference.PreferenceManager;

import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager;
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager;

import java.io.File;
import com.lorrerio.restlibrary.commands.CommandMessageType;
import com.lorrerio.restlibrary.utils.Logger;

/**
 * The "remove_data" command clears what the app stores: its preferences (tokens, shop id, covers, the
 * pending update, the last Wi-Fi name), the local users index, the queued requests and the downloaded
 * updates.
 */
public class RemoveData extends CommandMessageType {
    private static RemoveData instance = null;

    private RemoveData() {
    }

    public static RemoveData getInstance() {
        if (instance == null) {
            instance = new RemoveData();
        }
        return instance;
    }

    @Override
    public boolean isMyType(Context context, JsonObject json_data) {
        boolean mine = json_data.get("action").getAsString().equals("remove_data");
        if (mine)
            Logger.info("RemoveData message arrived");
        return mine;
    }

    @Override
    public void handleIntent(Context context, JsonObject json_data) {
        // commit writes synchronously, so each preference file is empty on disk before the next
        // step runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        // The named files "upgrade_pref" and "wifiName" are separate from the default preferences,
        // so each one is cleared on its own.
        context.getSharedPreferences("upgrade_pref", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("wifiName", Context.MODE_PRIVATE).edit().clear().commit();
        RealmManager.getInstance(context).clearUsers();
        RestQueuePersistManager.getInstance(context).getJobManager().clear();
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
    }

    /**
     * Deletes only the direct children of dir. File.delete does not remove a non-empty subfolder,
     * so that subfolder and its contents stay. Failures are ignored.
     */
    private void deleteFiles(File dir) {
        // getExternalCacheDir can return null, and listFiles returns null for a missing folder or
        // on an I/O error; both cases delete nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
