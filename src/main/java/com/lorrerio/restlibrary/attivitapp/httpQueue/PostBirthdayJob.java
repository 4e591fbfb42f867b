/*
 * Sends a user's birthday to the server as a persisted job in the "user" group, so it waits for
 * network and survives app restarts. The caller is told of success as soon as the job is queued,
 * before any request is made. A server failure only triggers retries with exponential backoff from
 * one second and never reaches the callback.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostBirthdayJob extends Job {

    public static final int PRIORITY = 1;

    /**
     * Transient, so it is not written out with the persisted job; it is only called from onAdded.
     */
    private final transient GenericCallback<GenericError> mCallback;
    private final String birthday;
    private final String user_id;

    public PostBirthdayJob(String user_id, String birthday, GenericCallback<GenericError> callback) {
        super(new Params(PRIORITY).groupBy("user").persist().requireNetwork());
        this.user_id = user_id;
        this.birthday = birthday;
        this.mCallback = callback;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded");
        mCallback.success(new GenericError<>(false));
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun PostBirthdayJob");

        String token = StatusManager.getToken(getApplicationContext());
        Response<GenericError<Object>> response = RestClient.getInstance().postBirthdayHttp(token, user_id, birthday).execute();

        // A 2xx reply whose body flags an error is treated the same as an HTTP failure and
        // retried.
        if (!response.isSuccessful() || response.body().isError()) {
            throw new Throwable("error from server");
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("onCancel birthday, cancelReason=" + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("shouldReRunOnThrowable birthday");
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

}
