/*
 * Posts a subscription product purchase as a persistent job in the "checkins" group that needs the
 * network. onAdded checks that a current user exists and that the current shop offers the
 * subscription id. If so, it saves the user and reports success; otherwise it reports failure.
 * onRun throws on an HTTP error or on a body flagged as an error. shouldReRunOnThrowable then
 * cancels when authentication is lost, or posts a checkin_failed event before backing off.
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
import com.lorrerio.restlibrary.model.SubscriptionProduct;
import com.lorrerio.restlibrary.model.SubscriptionProductPost;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import retrofit2.Response;

public class PostSubscriptionJob extends Job {

    public static final int PRIORITY = 2;
    private final SubscriptionProductPost mSprod;
    /**
     * Transient, so it is left out when the persisted job is serialized; it is used only in
     * onAdded, which runs when the job is queued.
     */
    private final transient GenericCallback<GenericError> mCallback;


    public PostSubscriptionJob(SubscriptionProductPost sprod, GenericCallback<GenericError> callback) {
        super(new Params(PRIORITY).groupBy("checkins").persist().requireNetwork());
        mSprod = sprod;
        mCallback = callback;


    }


    @Override
    public void onAdded() {
        Logger.debug("onAdded SubscriptionPost");
        CurrentUser user = CurrentUser.getInstance();
        // The product is looked up by the post's subscription id on the shop that StatusManager
        // holds; the job needs that shop to be loaded, because getValue() is dereferenced
        // directly.
        SubscriptionProduct subscriptionProduct =
                StatusManager.INSTANCE.getCurrentShopData().getValue()
                        .getSubscription_product(mSprod.getSubscription_id());
        // Success only when both the user and the matching product exist; otherwise the caller is
        // told of the failure.
        if (user != null && subscriptionProduct != null) {
            // The request has not been sent yet, so success here only means the purchase was
            // accepted into the queue.
            RealmManager.getInstance(getApplicationContext()).addCurrentUser();
            mCallback.success(new GenericError(false));
        } else {
            // failure is given a null error and an empty message.
            mCallback.failure(null, "");
        }
    }

    @Override
    public void onRun() throws Throwable {
        Logger.info("onRun PRIZE");
        String accessToken = StatusManager.getToken(getApplicationContext());
        Response<GenericError<Object>> response = RestClient.getInstance().postSubscriptionHttp(accessToken, mSprod).execute();
        if (!response.isSuccessful()) {
            Logger.error(response.message());
            throw new Throwable(response.message());
        }

        GenericError<Object> error = response.body();
        // A 2xx reply whose body is flagged as an error also throws, so it is retried.
        if (error.isError()) {
            throw new Throwable("error from server");
        }
        Logger.debug("success");

    }


    /**
     * Posts no cancellation event, unlike the receipt and redeem jobs.
     */
    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {


    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.info("shouldReRunOnThrowable prize");
        if (RestClient.isAuthenticationLost()) {
            return RetryConstraint.CANCEL;
        }

        RestClient.getInstance().postEvent(new Event(getApplicationContext(),
                Event.TYPE.queue.name(), Event.VALUE.checkin_failed.name()));
        // The backoff starts at 1000 ms and doubles per run, so runCount 2 waits 2000 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
}
