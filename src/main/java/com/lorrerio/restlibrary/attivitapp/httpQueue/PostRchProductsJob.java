/*
 * Uploads an RCHProductPost through the job queue and retries with exponential backoff until the
 * server accepts it. The caller's callback is told of success in onAdded, when the job is queued
 * and before any request is sent, so the callback does not report how the request turns out. onRun
 * sends the post with the stored access token and throws on an HTTP error or on a body flagged as
 * an error, which hands control to shouldReRunOnThrowable.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.model.RCHProductPost;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostRchProductsJob extends Job {
    public static final int PRIORITY = 1;
    private final RCHProductPost productPost;
    /**
     * Transient, so it is left out if the job is serialized; it is used only in onAdded.
     */
    private final transient GenericCallback<GenericError> mCallback;

    public PostRchProductsJob(RCHProductPost productPost, GenericCallback<GenericError> callback) {
        // Jobs in the "ping" group run one at a time, and only while the network is up; this job
        // is not persisted.
        super(new Params(PRIORITY).groupBy("ping").requireNetwork());
        this.productPost = productPost;
        mCallback = callback;
    }


    @Override
    public void onAdded() {
        Logger.info("PostRchProductsJob onAdded");
        mCallback.success(new GenericError(false));
    }

    @Override
    public void onRun() throws Throwable {
        Logger.info("onRun PostRchProductsJob");
        String accessToken = StatusManager.getToken(getApplicationContext());
        Response<GenericError<Object>> response = RestClient.getInstance().postRchProducts(accessToken,productPost).execute();
        if (!response.isSuccessful()){
            throw new Throwable("error from server");
        }else{
            GenericError<Object> error = response.body();
            // A 2xx reply can still carry an error flag in its body, and throwing here retries it
            // the same way as an HTTP failure.
            if(error.isError()){
                throw new Throwable("error from server");
            }


        }

    }


    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("onCancel PostRchProductsJob, cancelReason=" + cancelReason);
    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("shouldReRunOnThrowable PostRchProductsJob");
        // The delay starts at 1000 ms and doubles on each run, so runCount 3 waits 4000 ms; this
        // method never returns CANCEL.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }


}
