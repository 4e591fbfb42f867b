/*
 * Asks the server whether a new app version exists and hands the answer to UpdatesHandler. If one
 * is available it starts a download; otherwise it reports failure to any registered update
 * callback and calls saveForFutureInstall. An HTTP error throws and is retried with exponential
 * backoff.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.model.CurrentDevice;
import com.lorrerio.restlibrary.model.UpdateResponse;
import com.lorrerio.restlibrary.utils.Logger;
import com.lorrerio.restlibrary.utils.UpdatesHandler;

import retrofit2.Response;

public class PostUpdateAppJob extends Job {
    public static final int PRIORITY = 1;

    public PostUpdateAppJob() {

        // The job shares the "updater" group with PostUpdateUpdaterJob, so the two run one at a
        // time; it is not persisted.
        super(new Params(PRIORITY).groupBy("updater").requireNetwork());

    }

    @Override
    public void onAdded() {
        Logger.info("LORRERIO UPDATER", "onAdded PostUpdateAppJob");
    }

    @Override
    public void onRun() throws Throwable {
        Logger.info("LORRERIO UPDATER", "onRun PostUpdateAppJob");
        // device_type is only logged; the request itself passes null for all three of its
        // arguments.
        String device_type = CurrentDevice.getInstance().getDevice_type();
        Logger.info("LORRERIO UPDATER", "onRun PostUpdateAppJob, device_type=" + device_type);
        Response<UpdateResponse> response = RestClient.getInstance().checkUpdatesHttp(null, null, null).execute();
        if (!response.isSuccessful()) {
            // A non-2xx reply throws an unchecked exception, which the queue passes to
            // shouldReRunOnThrowable like any other throwable.
            throw new RuntimeException();
        }
        UpdateResponse data = response.body();
        if (data.isNew_version_avaiable()) {
            Logger.info("LORRERIO UPDATER", "Update AVAIABLE, let's download it");
            // All three flags are false here, whereas the updater job passes true as the third
            // flag.
            UpdatesHandler.getInstance().downloadApp(
                    getApplicationContext(), false, false, false, data);
        } else {
            // updateCallback may be null; "no new version" is reported through failure with a null
            // error and an empty message.
            if (UpdatesHandler.getInstance().updateCallback != null) {
                UpdatesHandler.getInstance().updateCallback.failure(null, "");
            }
            UpdatesHandler.getInstance().saveForFutureInstall(getApplicationContext(), false, null);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.info("LORRERIO UPDATER", "onCancel PostUpdateAppJob, cancelReason=" + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.info("LORRERIO UPDATER", "PostUpdateAppJob shouldReRunOnThrowable");
        // The delay starts at 1000 ms and doubles on each run; this method never returns CANCEL.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

}
