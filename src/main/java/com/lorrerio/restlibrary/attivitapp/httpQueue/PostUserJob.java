/*
 * Sends an update for the user identified by user_id to the server, as a persistent job in its own
 * "user" group that needs the network. If a callback is given, it is told of success when the job
 * is queued, before the request runs. onRun posts with the stored token, and handleResponse throws
 * on an HTTP error or on a body flagged as an error. shouldReRunOnThrowable never returns CANCEL,
 * so each failure leads to a backoff retry.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.model.User;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostUserJob extends Job {
    public static final int PRIORITY = 1;
    private final String user_id;
    private final User user;
    /**
     * Transient, so it is left out when the persisted job is serialized; it is used only in
     * onAdded.
     */
    private final transient GenericCallback<GenericError> mCallback;

    public PostUserJob(String user_id, User user, GenericCallback<GenericError> callback) {

        // The "user" group runs user updates one at a time, and persist() keeps them across app
        // restarts.
        super(new Params(PRIORITY).groupBy("user").persist().requireNetwork());
        this.user_id = user_id;
        this.user = user;
        this.mCallback = callback;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded");
        if (mCallback != null) {
            mCallback.success(new GenericError(false));
        }
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun PostUserJob");
        String accessToken = StatusManager.getToken(getApplicationContext());
        Response<GenericError<Object>> response = RestClient.getInstance().postUserHttp(accessToken,
                user_id, user).execute();
        handleResponse(response);


    }


    private void handleResponse(Response<GenericError<Object>> response) throws Throwable {
        if (response.isSuccessful()) {
            GenericError<Object> data = response.body();
            // A 2xx body without the error flag needs no further work, and the job ends as done.
            if (!data.isError()) {

            } else {
                throw new Throwable("error from server");
            }
        } else {
            // A non-2xx reply throws the same message as a body flagged as an error.
            throw new Throwable("error from server");
        }
    }


    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("onCancel PostUserJob, cancelReason=" + cancelReason);
    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("shouldReRunOnThrowable PostUserJob");
        // The backoff starts at 1000 ms and doubles per run, so runCount 4 waits 8000 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }


}
