/*
 * Redeems a promo on the server as a persisted job in the "checkins" group at priority 2. onAdded
 * removes the promo's product id from the current user's campaign promo ids, saves the user and
 * reports success to the caller before any request is made. onRun posts the promo and throws on
 * any HTTP or body error, which leads to retries with backoff from one second. Lost authentication
 * cancels the job instead. Cancellation only posts an event and leaves the local removal in place.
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
import com.lorrerio.restlibrary.model.PromoPost;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostPromoJob extends Job {

    public static final int PRIORITY = 2;
    private final transient GenericCallback<GenericError> mCallback;
    private final PromoPost mPromo;
    /**
     * Read again from StatusManager at the start of every run, so each retry uses the token stored
     * at that moment.
     */
    private String mAccessToken;

    public PostPromoJob(final PromoPost promo, final GenericCallback<GenericError> callback) {
        super(new Params(PRIORITY).groupBy("checkins").persist().requireNetwork());
        this.mPromo = promo;
        this.mCallback = callback;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded Promo");
        if (CurrentUser.getInstance() != null) {

            // remove from user's local promos
            if (mPromo.getProduct() != null && CurrentUser.getInstance().getCampaign_promo_ids() != null) {
                // Reached only when the promo has a product and the user has a promo id list, so
                // neither is null here.
                CurrentUser.getInstance().removeCampaign_promo_id(mPromo.getProduct().getId());
            }

            RealmManager.getInstance(getApplicationContext()).addCurrentUser();
        }

        // Called even when there is no current user, so the caller always sees success at queue
        // time.
        mCallback.success(new GenericError<>(false));
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun Promo");

        mAccessToken = StatusManager.getToken(getApplicationContext());

        Response<GenericError<Object>> response = RestClient.getInstance().postPromoHttp(mAccessToken, mPromo).execute();
        if (!response.isSuccessful()) {
            throw new Throwable("error from server");
        }

        if (response.body().isError()) {
            throw new Throwable("error from server");
        }

        Logger.debug("success");
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("shouldReRunOnThrowable");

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
    }
}
