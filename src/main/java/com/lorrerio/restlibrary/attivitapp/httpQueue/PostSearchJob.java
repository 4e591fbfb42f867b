/*
 * Fetches the current user from the server and passes it as a JsonObject to a DataActionHandler.
 * The job is not persisted, is tagged "search" and runs in the "checkins" group while the network
 * is up. onAdded records the creation time, which shouldReRunOnThrowable uses to allow backoff
 * retries only within 30 seconds of queuing. A 404 turns the existing CurrentUser into a
 * placeholder whose id and first name are "404" and which carries any pass data from the error
 * body. A 412 is broadcast to the app and is not retried.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import android.content.Intent;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrerio.restlibrary.LorrerioParams;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.communications.DataActionHandler;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.model.Pass;
import com.lorrerio.restlibrary.utils.Logger;

import java.io.IOException;

import retrofit2.Response;

public class PostSearchJob extends Job {

    public static final int PRIORITY = 1;
    /**
     * Receives the user JSON; when it is null, results are dropped.
     */
    private final DataActionHandler mDataActionHandler;
    /**
     * Set in onAdded; the retry window is measured from this time.
     */
    private long createdAtMillisec;

    public PostSearchJob(DataActionHandler dataActionHandler) {
        // The "search" tag lets jobs be found or cancelled by tag through the queue.
        super(new Params(PRIORITY).groupBy("checkins").requireNetwork().
                addTags("search"));
        mDataActionHandler = dataActionHandler;
    }


    @Override
    public void onAdded() {
        Logger.debug("onAdded search");
        createdAtMillisec = System.currentTimeMillis();
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun search");
        String accessToken = StatusManager.getToken(getApplicationContext());
        // With an empty token, no request is made and the job ends without a retry.
        if (!accessToken.isEmpty()) {
            Response<CurrentUser> response = RestClient.getInstance().getSearchUserHttp(false).execute();
            if (!response.isSuccessful()) {
                int code = response.code();
                Logger.info("code=" + code);
                // A 404 with no CurrentUser falls to the else branch and is thrown, so it is
                // retried like other errors.
                if (code == 404 && CurrentUser.getInstance() != null) {
                    Logger.info("mDataActionHandler mDataActionHandler=" + mDataActionHandler);
                    if (mDataActionHandler != null) {
                        try {
                            CurrentUser.getInstance().setId("404");
                            CurrentUser.getInstance().setFirst_name("404");
                            // The "data" member of the error body is read as a Pass, and its type
                            // and hash are copied onto the user.
                            JsonObject errorJson = (JsonObject) JsonParser.parseString(response.errorBody().string());
                            Pass pass = new Gson().fromJson(errorJson.get("data"), Pass.class);
                            if (pass != null) {
                                CurrentUser.getInstance().setHash_type(pass.getType());
                                CurrentUser.getInstance().setPass(pass.getHash());
                            }
                            // A round trip through Gson turns the model object into the JsonObject
                            // form that isUser takes.
                            JsonObject user = (JsonObject) JsonParser.
                                    parseString(new Gson().toJson(CurrentUser.getInstance()));
                            Logger.info("mDataActionHandler isUser");
                            mDataActionHandler.isUser(user, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // A 412 is sent as a broadcast limited to this app's package by setPackage,
                    // and the job is not retried.
                    if (code == 412) {
                        Intent intent = new Intent(LorrerioParams.INTENT_SEARCH_CODE_ERROR);
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);
                        return;
                    }
                    throw new Throwable(response.message());
                }
            } else {
                if (mDataActionHandler != null && response.body() != null) {
                    JsonObject user = (JsonObject) JsonParser.parseString(new Gson().toJson(response.body()));
                    mDataActionHandler.isUser(user, null);
                }
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("ping onCancel, cancelReason=" + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("ping shouldReRunOnThrowable runCount=" + runCount);
        // Retries are allowed only within 30000 ms of onAdded. For example, a failure 12 s after
        // queuing waits 500 ms doubled per run, while a failure at 31 s cancels the job.
        if (System.currentTimeMillis() - createdAtMillisec < 30000) {
            Logger.info("Retry search job");
            return RetryConstraint.createExponentialBackoff(runCount, 500);

        }
        Logger.info("NOT Retry search job");
        return RetryConstraint.CANCEL;
    }
}
