/*
 * Submits a receipt as a persistent job that needs the network, and applies its effect to the
 * local user as soon as the job is queued. onAdded builds a ReceiptResponse from the user's coins,
 * the receipt's amount, addition and multiplier, and the shop's coins-per-euro rate, then stores
 * it through RealmManager and hands it to the callback. onRun posts the receipt and treats a 409
 * as settled; any other failure throws. shouldReRunOnThrowable then cancels when authentication is
 * lost, or posts a checkin_failed event and backs off. onCancel posts checkin_cancelled unless
 * authentication is lost.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.CurrentShop;
import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.model.ReceiptPost;
import com.lorrerio.restlibrary.model.ReceiptResponse;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import java.io.IOException;

import retrofit2.Response;

public class PostReceiptsJob extends Job {

    public static final int PRIORITY = 2;
    private final ReceiptPost mReceipt;
    private final transient GenericCallback<ReceiptResponse> mCallback;

    public PostReceiptsJob(ReceiptPost receiptPost, GenericCallback<ReceiptResponse> callback) {
        // The redeem, subscription and search jobs share the "checkins" group, so they run one at
        // a time; persist() keeps the job across app restarts.
        super(new Params(PRIORITY).groupBy("checkins").persist().requireNetwork());
        mReceipt = receiptPost;
        mCallback = callback;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded Receipts");
        CurrentUser user = CurrentUser.getInstance();
        // With no current user, nothing is stored and the callback is never called.
        if (user != null) {
            // This rate is used when StatusManager holds no current shop.
            int coins_per_euro = 10;
            CurrentShop shop = StatusManager.INSTANCE.getCurrentShopData().getValue();
            if (shop != null) {
                coins_per_euro = shop.getCoins_per_euro();
            }
            ReceiptResponse response = new ReceiptResponse(user.getCoins(), mReceipt.getAmount(),
                    mReceipt.getAddition(), mReceipt.getMultiplier(),
                    coins_per_euro);
            // Local state is updated here, before the upload in onRun has run.
            RealmManager.getInstance(getApplicationContext()).handleReceiptUpdateUser(response);
            mCallback.success(response);
        }
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun Receipts");
        String accessToken = StatusManager.getToken(getApplicationContext());
        try {
            Response<ReceiptResponse> response = RestClient.getInstance().postReceiptsHttp(accessToken, mReceipt).execute();
            if (!response.isSuccessful()) {
                int responseCode = response.code();
                // A 409 needs no retry: the error body is logged and the job returns normally,
                // which counts as done.
                if (responseCode != 409) {
                    Logger.error(response.message());
                    throw new Throwable(response.message());
                } else {
                    Logger.info(response.errorBody().string());
                    return;
                }
            }
            Logger.info("receipt success");
        } catch (IOException e) {
            Logger.error(e);
            throw e;
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("shouldReRunOnThrowable, throwable=" + throwable);
        // Cancelling here stops retries that cannot succeed without a new login, and onCancel then
        // skips its event as well.
        if (RestClient.isAuthenticationLost()) {
            return RetryConstraint.CANCEL;
        }

        RestClient.getInstance().postEvent(new Event(getApplicationContext(),
                Event.TYPE.queue.name(), Event.VALUE.checkin_failed.name()));
        // Each failed run posts one checkin_failed event before the backoff, which starts at 1000
        // ms and doubles per run.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("onCancel, cancelReason=" + cancelReason);
        if (!RestClient.isAuthenticationLost()) {
            RestClient.getInstance().postEvent(new Event(getApplicationContext(),
                    Event.TYPE.queue.name(), Event.VALUE.checkin_cancelled.name()));
        }
    }


}
