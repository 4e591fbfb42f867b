/*
 * Sends one Event to the server as a persisted job in the "ping" group, so it waits for network
 * and survives restarts. The caller is told of success once the job is queued. With no stored
 * token the run completes without sending, so the event is dropped rather than retried.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostEventJob extends Job {

    public static final int PRIORITY = 1;

    /**
     * Transient and used only in onAdded, so its loss after the job is restored from storage does
     * not matter.
     */
    private final transient GenericCallback<GenericError> mCallback;
    private final Event mEvent;

    public PostEventJob(Event event, GenericCallback<GenericError> callback) {
        super(new Params(PRIORITY).groupBy("ping").persist().requireNetwork());
        this.mEvent = event;
        this.mCallback = callback;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded" + " event " + mEvent.getType());
        mCallback.success(new GenericError<>(false));
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun" + " event " + mEvent.getType());

        String accessToken = StatusManager.getToken(getApplicationContext());
        if (!accessToken.isEmpty()) {
            // No execute() call here: postEventHttp itself returns the Response.
            Response<GenericError<Object>> response = RestClient.getInstance().postEventHttp(accessToken, mEvent);
            if (!response.isSuccessful()) {
                throw new Throwable(response.message());
            }

            if (response.body().isError()) {
                throw new Throwable("error from server");
            }

            Logger.debug("success" + " event");
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("event" + " onCancel, cancelReason=" + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("event" + " shouldReRunOnThrowable");

        // Lost authentication cancels instead of retrying; onCancel in this job only logs.
        if (RestClient.isAuthenticationLost()) {
            return RetryConstraint.CANCEL;
        }
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

}
