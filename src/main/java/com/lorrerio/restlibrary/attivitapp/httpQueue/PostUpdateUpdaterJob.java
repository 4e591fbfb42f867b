/*
 * Checks whether a newer build of a separate updater package exists and, if so, starts its
 * download through UpdatesHandler. It reads that package's installed version code, sends it to the
 * server, and downloads only when the reply says a new version is available; otherwise it does
 * nothing. It shares the "updater" group with PostUpdateAppJob, so the two run one at a time, and
 * failures are retried with exponential backoff.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import android.content.pm.PackageManager;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.model.UpdateResponse;
import com.lorrerio.restlibrary.utils.Logger;
import com.lorrerio.restlibrary.utils.UpdatesHandler;

import retrofit2.Response;

public class PostUpdateUpdaterJob extends Job {
    public static final int PRIORITY = 1;

    public PostUpdateUpdaterJob() {
        super(new Params(PRIORITY).groupBy("updater").requireNetwork());

    }

    @Override
    public void onAdded() {
        Logger.info("onAdded PostUpdateUpdaterJob");
    }

    @Override
    public void onRun() throws Throwable {
        Logger.info("onRun PostUpdateUpdaterJob");
        // Stays 0 when the package is not installed, so the server is then asked about version 0.
        int versionCode = 0;
        try {
            versionCode = getApplicationContext().getPackageManager()
                    .getPackageInfo("com.lorrerio.unipiazzapartnerupdater", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.toString());
        }
        Response<UpdateResponse> response = RestClient.getInstance().
                checkUpdaterUpdatesHttp(getApplicationContext(), versionCode).execute();
        if (!response.isSuccessful()) {
            // A non-2xx reply throws an unchecked exception, which shouldReRunOnThrowable answers
            // with a backoff.
            throw new RuntimeException();
        }
        UpdateResponse data = response.body();
        if (data.isNew_version_avaiable()) {
            Logger.info("LORRERIO", "New updater AVAIABLE, let's download it");
            // Passes true as the third flag, which is the one difference from the app update
            // download.
            UpdatesHandler.getInstance().downloadApp(
                    getApplicationContext(), false, true, false, data);
        }


    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.info("PostUpdateUpdaterJob onCancel, cancelReason=" + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.info("PostUpdateUpdaterJob shouldReRunOnThrowable");
        // The delay starts at 1000 ms and doubles per run; this method never returns CANCEL.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

}
