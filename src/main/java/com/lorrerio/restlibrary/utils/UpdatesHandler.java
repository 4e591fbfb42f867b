/*
 * Downloads an update package from the URL in an UpdateResponse and saves it in the app cache,
 * broadcasting percent progress to this app's own receivers. It checks an optional MD5, then
 * either installs at once through a root shell or records the file for a later install. The
 * "upgrade_pref" preferences are the shared state: saveForFutureInstall writes the
 * "upgrade_avaiable" flag and "file_path", and checkIfDownloadReady reads them. A progress value
 * of -1 on both channels marks that a download failed or an install finished. The single instance
 * is created on the first getInstance call.
 */
package com.lorrerio.restlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.lorrerio.restlibrary.R;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostUpdateUpdaterJob;
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager;
import com.lorrerio.restlibrary.attivitapp.ui.MessageDialogActivity;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.model.UpdateResponse;
import com.lorrerio.restlibrary.model.event.Event;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdatesHandler {

    private static UpdatesHandler instance;

    /**
     * Public and also set through setUpdatesCallback; each downloadApp call first reports
     * success(null) to it, before any network work.
     */
    public GenericCallback<GenericError> updateCallback;

    public static UpdatesHandler getInstance() {
        if (instance == null)
            instance = new UpdatesHandler();
        return instance;
    }

    /**
     * showActivity controls both the blocking dialog and the failure dialog, restart picks
     * install-now over install-later, and async picks enqueue over a blocking execute. Only the
     * blocking mode can throw to the caller.
     */
    public void downloadApp(final Context context, final boolean showActivity, final boolean restart, boolean async, final UpdateResponse updateResponse) throws IOException {
        // Fires as soon as an update starts, not when it completes.
        if (updateCallback != null)
            updateCallback.success(null);

        if (showActivity) {
            Intent dialogIntent = new Intent(context, MessageDialogActivity.class);
            dialogIntent.putExtra("message", context.getResources().getString(R.string.update_app));
            dialogIntent.putExtra("hard_block", true);
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        }

        // Ten-minute timeouts leave room for large package downloads.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .build();

        Request request = new Request.Builder()
                .url(updateResponse.getFile_url())
                .build();

        // Shared by both modes: enqueue hands it to OkHttp, and the blocking branch calls
        // onFailure itself with two null arguments.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info("File download fail IOException");

                if (showActivity) {
                    Intent dialogIntent = new Intent(context, MessageDialogActivity.class);
                    dialogIntent.putExtra("message", "C'è stato un errore con l'aggiornamento, riavvia il dispositivo");
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }

                // e is null when the blocking branch calls this method directly.
                if (e != null)
                    e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.info("LORRERIO", "File downloaded, saveStream");
                try {
                    // An IOException from saveStream, including an MD5 mismatch, is only logged
                    // here and does not reach the caller.
                    saveStream(context, response, updateResponse, restart);
                } catch (IOException e) {
                    Logger.error("IOEXCEPTION saving file");
                }
            }
        };

        if (async)
            client.newCall(request).enqueue(callback);
        else {
            Response response = null;
            try {
                response = client.newCall(request).execute();
                // A non-2xx status returns quietly, with no failure dialog, callback or exception.
                if (!response.isSuccessful()) {
                    Logger.info("File download fail");
                    return;
                } else {
                    saveStream(context, response, updateResponse, restart);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.info("File download fail IOException");
                // Also reached when saveStream throws, so an MD5 mismatch in blocking mode shows
                // the failure dialog too and is rethrown as a bare IOException.
                callback.onFailure(null, null);
                throw new IOException();
            }
        }
    }

    private void saveStream(Context context, Response response, UpdateResponse updateResponse, boolean restart) throws IOException {
        // The local name is the last URL segment, so ".../App_Tablet.apk" gives "App_Tablet.apk".
        // Later steps match "Smartphone", "Tablet" or "Updater" in this name to choose the
        // progress channel and the launch command.
        String fileName = updateResponse.getFile_url().substring(updateResponse.getFile_url().lastIndexOf("/") + 1);
        File file = saveFile(context, fileName, response.body().byteStream(), response.body().contentLength());

        // A null file means the write failed. The MD5 check runs only when the response carries a
        // hash, and either failure sends -1 on both channels before throwing.
        if (file == null || (updateResponse.getMd5() != null && !MD5.checkMD5(updateResponse.getMd5(), file))) {
            Logger.error("Md5 File fail");
            sendBroadcastEndOrError(context);
            throw new IOException();
        }

        Logger.debug("UPDATER savedStream, install=" + restart);

        if (restart)
            installApp(context, file);
        else
            saveForFutureInstall(context, true, file);
    }

    /**
     * Also called after a successful root install, so receivers must treat -1 as end of work and
     * not only as an error. setPackage limits delivery to this app.
     */
    private void sendBroadcastEndOrError(Context context) {
        Intent intent = new Intent(UpdatesHandler.INTENT_APP_UPDATE_PROGRESS);
        intent.putExtra("progress_app", -1);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

        intent = new Intent(UpdatesHandler.INTENT_UPDATER_UPDATE_PROGRESS);
        intent.putExtra("progress_updater", -1);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * With a file, the flag is stored along with that file's path. With value false and no file,
     * the flag is cleared and the file at the stored path is deleted, but the path entry is kept.
     */
    public void saveForFutureInstall(Context context, boolean value, File file) {
        SharedPreferences sp = context.getSharedPreferences("upgrade_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("upgrade_avaiable", value);

        if (file != null) {
            edit.putString("file_path", file.getAbsolutePath());
        } else if (!value) {
            String filePath = sp.getString("file_path", "");
            File oldFile = new File(filePath);
            if (oldFile.exists())
                oldFile.delete();
        }
        edit.apply();
        Logger.info("LORRERIO", "File saved for future install, upgrade_avaiable=" + value);
    }

    /**
     * Succeeds only when the flag is set and the stored file still exists. It then calls success
     * before showing the blocking dialog and starting the install. In every other case it calls
     * failure(null, ""). The flag stays set until an install clears it.
     */
    public void checkIfDownloadReady(final Context context, GenericCallback<GenericError> callback) {
        SharedPreferences sp = context.getSharedPreferences("upgrade_pref", Context.MODE_PRIVATE);
        if (sp.getBoolean("upgrade_avaiable", false)) {
            String filePath = sp.getString("file_path", "");

            final File file = new File(filePath);
            if (file.exists()) {
                callback.success(null);

                Intent dialogIntent = new Intent(context, MessageDialogActivity.class);
                dialogIntent.putExtra("message", context.getResources().getString(R.string.update_app));
                dialogIntent.putExtra("hard_block", true);
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);

                Logger.error("UPDATER Runnable installApp");
                installApp(context, file);
            } else
                callback.failure(null, "");
        } else
            callback.failure(null, "");
    }

    // Wraps a value in single quotes so the shell treats it as one literal argument
    private static String shellQuote(String value) {
        // Each embedded quote closes the quoting, adds an escaped quote and reopens it, so it's
        // becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Runs on its own thread and reports no result to the caller. Outcomes show only through logs,
     * preferences and the -1 broadcast.
     */
    private void installApp(final Context context, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.error("UPDATER installApp");

                Logger.error("UPDATER check hell.SU.available()");
                if (Shell.SU.available()) {
                    Logger.error("UPDATER su avaiable");
                    String path = "";

                    // The launch command comes from a substring of the path. Smartphone packages
                    // also set "reboot_at_start" in the default preferences, and Updater packages
                    // first post an upgrade event.
                    if (file.getPath().contains("Smartphone")) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putBoolean("reboot_at_start", true)
                                .apply();
                        path = "am start -n com.lorrerio.attivitapp_smartphone/.ui.LoginActivity";
                    } else if (file.getPath().contains("Tablet"))
                        path = "am start -n com.lorrerio.attivitapp_tablet/.ui.MainActivity";
                    else if (file.getPath().contains("Updater")) {
                        RestClient.getInstance().postEvent(new Event(context, Event.TYPE.upgrade.name(), Event.VALUE.updater.name()));
                        path = "am start -n com.lorrerio.unipiazzapartnerupdater/.MainActivity";
                    }
                    // The package file gets world permissions before pm install reads it.
                    Shell.SU.run("chmod 777 " + shellQuote(file.getAbsolutePath()));
                    // With no app to start, the install runs alone.
                    Shell.SU.run("pm install -r -d " + shellQuote(file.getAbsolutePath()) + (path.isEmpty() ? "" : " && sleep 5 && " + path));
                    if (!path.isEmpty()) Shell.SU.run("sleep 5 && " + path);
                    Logger.info("App installed");
                    // Runs whatever the shell commands printed, since their results are not read.
                    // It clears the pending flag, deletes the file at the stored path, and then
                    // signals completion.
                    saveForFutureInstall(context, false, null);
                    sendBroadcastEndOrError(context);
                } else {
                    // Declared fresh on every attempt, so the log always shows 1.
                    int tryCount = 1;
                    Logger.error("UPDATER no su tryCount=" + tryCount);
                    // Root not available yet: wait and retry
                    try {
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each retry starts a new thread and lets this one end. Without root the
                    // attempts repeat every six seconds with no upper limit.
                    installApp(context, file);
                }
            }
        }).start();
    }

    /**
     * Writes into the external cache when one exists, otherwise into the internal cache, and
     * replaces any file with the same name. It returns null on any IOException and closes both
     * streams in every case.
     */
    private File saveFile(Context context, String fileName, InputStream is, long length) {
        File newFile = null;
        FileOutputStream output = null;
        try {
            String rootPath;
            if (context.getExternalCacheDir() != null) {
                rootPath = context.getExternalCacheDir().getAbsolutePath();
            } else {
                rootPath = context.getCacheDir().getAbsolutePath();
            }

            Logger.info("rootPath=" + rootPath);

            newFile = new File(rootPath + "/" + fileName);

            output = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int read, oldProgress = -1;
            long total = 0;
            while ((read = is.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                total += read;

                // Computed in long before the cast, so 512000 of 1024000 bytes gives 51200000 /
                // 1024000 = 50.
                int progress = (int) ((total * 100) / length);

                Intent intent = null;
                // A broadcast goes out for every chunk of up to 1024 bytes, while the log line
                // appears only when the percent changes. A name with none of the three substrings
                // sends no progress at all.
                if (newFile.getName().contains("Smartphone") || newFile.getName().contains("Tablet")) {
                    intent = new Intent(UpdatesHandler.INTENT_APP_UPDATE_PROGRESS);
                    intent.putExtra("progress_app", progress);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    if (oldProgress != progress)
                        Logger.info("App download progress=" + progress);
                } else if (newFile.getName().contains("Updater")) {
                    intent = new Intent(UpdatesHandler.INTENT_UPDATER_UPDATE_PROGRESS);
                    intent.putExtra("progress_updater", progress);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    if (oldProgress != progress)
                        Logger.info("Updater download progress=" + progress);
                }

                oldProgress = progress;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newFile;
    }

    public static final String INTENT_GMS_UPDATE_PROGRESS = "INTENT_GMS_UPDATE_PROGRESS";

    /**
     * Receivers read the "progress_app" extra, which holds 0 to 100 during a download or -1 at the
     * end.
     */
    public static final String INTENT_APP_UPDATE_PROGRESS = "INTENT_APP_UPDATE_PROGRESS";

    /**
     * Receivers read the "progress_updater" extra, with the same meaning as the app channel.
     */
    public static final String INTENT_UPDATER_UPDATE_PROGRESS = "INTENT_UPDATER_UPDATE_PROGRESS";


    /**
     * Queues a PostUpdateUpdaterJob in the background only when root is available. Without root it
     * does nothing.
     */
    public void checkUpdaterApp(Context context) {
        if (Shell.SU.available()) {
            PostUpdateUpdaterJob job = new PostUpdateUpdaterJob();
            RestQueuePersistManager.getInstance(context).getJobManager().addJobInBackground(job);
        }
    }

    /**
     * Replaces any earlier callback, and null turns off the start notification.
     */
    public void setUpdatesCallback(GenericCallback<GenericError> callback) {
        this.updateCallback = callback;
    }
}
