/*
 * Sends a Ping to the server through the RestService it was given and reports the HTTP outcome to
 * a callback on every run. The job is neither persisted nor delayed, so it keeps its service and
 * callback in ordinary fields and is lost if the process ends. Each failed attempt posts a
 * ping_failed event and retries with backoff, and a cancellation posts ping_cancelled; both events
 * are skipped once authentication is lost.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.attivitapp.RestService;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.model.Ping;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostPingJob extends Job {

    public static final int PRIORITY = 1;

    private final Ping mPing;
    private final RestService mService;
    private final GenericCallback<Void> mCallback;

    public PostPingJob(RestService service, Ping ping, GenericCallback<Void> callback) {
        super(new Params(PRIORITY).groupBy("ping").requireNetwork());
        this.mPing = ping;
        this.mService = service;
        this.mCallback = callback;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded ping");
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun Ping");

        String accessToken = StatusManager.getToken(getApplicationContext());
        // With no token the run ends without a request and without any callback.
        if (!accessToken.isEmpty()) {
            // Prefixes the stored id with RestClient.SID_HEADER to form the value sent alongside
            // the token.
            String ping_id = RestClient.SID_HEADER + StatusManager.getId(getApplicationContext());
            Response<GenericError<Object>> response = mService.postPingSync(accessToken, ping_id, mPing).execute();

            if (!response.isSuccessful()) {
                int code = response.code();
                // The callback hears of every failed attempt, so a job that fails three times
                // calls failure three times before any later success.
                mCallback.failure(code, "");
                throw new Throwable(response.message());
            } else {
                mCallback.success(null);
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("ping onCancel, cancelReason=" + cancelReason);
        if (!RestClient.isAuthenticationLost()) {
            RestClient.getInstance().postEvent(new Event(getApplicationContext(), Event.TYPE.queue.name(), Event.VALUE.ping_cancelled.name()));
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("ping shouldReRunOnThrowable");

        if (RestClient.isAuthenticationLost()) {
            return RetryConstraint.CANCEL;
        }

        RestClient.getInstance().postEvent(new Event(getApplicationContext(), Event.TYPE.queue.name(), Event.VALUE.ping_failed.name()));
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

}
