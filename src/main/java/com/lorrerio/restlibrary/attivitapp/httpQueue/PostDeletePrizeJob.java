/*
 * Queues a prize delete request and updates the local user's coins and prize count at once, before
 * the server is reached. onAdded credits the prize's coins, decrements the prize counter and saves
 * the current user. onRun sends the request. onCancel undoes the local change and, unless
 * authentication is lost, reports a cancelled event. The job shares the persisted "checkins" group
 * and priority 2 with the prize and promo jobs, so these run one at a time.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.model.PrizePost;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostDeletePrizeJob extends Job {

    public static final int PRIORITY = 2;


    private final PrizePost mPrize;
    /**
     * Captured when the job is constructed, not when it runs, and persisted with the job; with no
     * current user it is empty, and onRun then sends nothing and completes.
     */
    private final String user_id = CurrentUser.getInstance() != null ? CurrentUser.getInstance().getId() : "";

    public PostDeletePrizeJob(PrizePost prize) {
        super(new Params(PRIORITY).groupBy("checkins").persist().requireNetwork());
        mPrize = prize;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded Prize delete");
        CurrentUser currentUser = CurrentUser.getInstance();
        if (currentUser!=null) {
            currentUser.setCoins(currentUser.getCoins() + mPrize.getPrize_coins());
            currentUser.setPrizes_counter(currentUser.getPrizes_counter() - 1);
            RealmManager.getInstance(getApplicationContext()).addCurrentUser();
        }
    }

    @Override
    public void onRun() throws Throwable {
        Logger.info("onRun DELETE PRIZE");

        if (user_id.length() > 0) {

            String accessToken = StatusManager.getToken(getApplicationContext());
            Response<GenericError<Object>> response = RestClient.getInstance().deleteGiftHttp(accessToken, user_id).execute();
            if (!response.isSuccessful()) {
                Logger.error(response.message());
                throw new Throwable(response.message());
            }

            // Reached only on a 2xx reply; a body flagged as an error still triggers a retry.
            if (response.body().isError()) {
                throw new Throwable("error from server");
            }
            Logger.debug("success");
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.info("shouldReRunOnThrowable prize");

        // Lost authentication cancels the job, which leads to onCancel and rolls back the local
        // coin change; otherwise a checkin_failed event is posted before each retry.
        if (RestClient.isAuthenticationLost()) {
            return RetryConstraint.CANCEL;
        } else {
            RestClient.getInstance().postEvent(new Event(getApplicationContext(), Event.TYPE.queue.name(), Event.VALUE.checkin_failed.name()));
        }
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("onCancel, cancelReason=" + cancelReason);
        if (!RestClient.isAuthenticationLost()) {
            RestClient.getInstance().postEvent(new Event(getApplicationContext(), Event.TYPE.queue.name(), Event.VALUE.checkin_cancelled.name()));
        }

        //reset user coins if cancelled...
        if (CurrentUser.getInstance() != null) {
            CurrentUser.getInstance().setCoins(CurrentUser.getInstance().getCoins() - mPrize.getPrize_coins());
            CurrentUser.getInstance().setPrizes_counter(CurrentUser.getInstance().getPrizes_counter() + 1);
            RealmManager.getInstance(getApplicationContext()).addCurrentUser();
        }
    }
}
