/*
 * Redeems a promotion right as a persistent job in the "checkins" group that needs the network.
 * When the post belongs to the signed-in user, onAdded removes the right from that user at once,
 * saves the user through RealmManager and reports success. onRun posts the redeem with the stored
 * token, and handleResponse decides the outcome. A set of client error codes ends the job without
 * a retry. Other failures throw into shouldReRunOnThrowable, which cancels when authentication is
 * lost, or else posts a checkin_failed event and backs off.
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
import com.lorrerio.restlibrary.model.RightRedeemPost;
import com.lorrerio.restlibrary.model.RightRedeemResponse;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PostRightRedeemJob extends Job {


    public static final int PRIORITY = 2;
    private final RightRedeemPost mRedeem;
    private final transient GenericCallback<GenericError> mCallback;
    /**
     * Set from StatusManager at the start of each run, so every retry uses the token stored at
     * that moment.
     */
    private String mAccessToken;

    public PostRightRedeemJob(RightRedeemPost redeemPost, GenericCallback<GenericError> callback) {
        super(new Params(PRIORITY).groupBy("checkins").persist().requireNetwork());
        mRedeem = redeemPost;
        mCallback = callback;

    }


    @Override
    public void onAdded() {
        Logger.debug("onAdded RightRedeem");
        CurrentUser user = CurrentUser.getInstance();
        if (user != null) {
            String user_id = mRedeem.getUser_id();
            // Only a redeem for the signed-in user changes local rights; any other redeem goes
            // straight on to the callback.
            if (user_id.equals(user.getId())) {
                user.removeRight(mRedeem.getBalance_promo_id());
                RealmManager.getInstance(getApplicationContext()).addCurrentUser();
            }
        }
        // A null callback is allowed.
        if (mCallback != null) {
            mCallback.success(new GenericError(false));
        }
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun RightRedeem");
        mAccessToken = StatusManager.getToken(getApplicationContext());
        Response<RightRedeemResponse> response = RestClient.getInstance()
                .postRightRedeemHttp(mAccessToken, mRedeem).execute();
        handleResponse(response);
    }


    private void handleResponse(Response<RightRedeemResponse> response) throws Throwable {

        if (!response.isSuccessful()) {
            int responseCode = response.code();
            // The server's 409, 412, 404, 422 and 403 replies are final: the body is logged and
            // the job completes without a retry. For example, a 404 returns normally, while a 500
            // throws and is retried.
            if (responseCode == 409 || responseCode == 412
                    || responseCode == 404 || responseCode == 422 ||
                    responseCode == 403)
            {
                ResponseBody body = response.errorBody();
                // errorBody can be null, so it is checked before it is read.
                if (body != null) {
                    Logger.info(body.string());
                }

            } else {
                Logger.error(response.message());
                throw new Throwable(response.message());
            }
        }else{
            Logger.debug("success");


        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable,
                                                     int runCount, int maxRunCount) {
        Logger.debug("shouldReRunOnThrowable");
        if (RestClient.isAuthenticationLost()) {
            return RetryConstraint.CANCEL;
        }

        RestClient.getInstance().postEvent(new Event(getApplicationContext(),
                Event.TYPE.queue.name(), Event.VALUE.checkin_failed.name()));
        // Each retry is preceded by a checkin_failed event; the delay starts at 1000 ms and
        // doubles per run.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("onCancel, cancelReason=" + cancelReason);

        // No cancellation event is sent while authentication is lost.
        if (!RestClient.isAuthenticationLost()) {
            RestClient.getInstance().postEvent(new Event(getApplicationContext(),
                    Event.TYPE.queue.name(), Event.VALUE.checkin_cancelled.name()));
        }
    }
}
