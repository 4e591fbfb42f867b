/*
 * Posts a prize claim to the server as a persisted job in the "checkins" group at priority 2.
 * onAdded stamps the current user's last prize time with the present UTC instant, saves the user
 * and tells the caller of success, or reports failure if there is no current user. onRun treats a
 * 409, 412 or 403 reply as final: it logs the error body and completes without retry. Other
 * failures throw and are retried with backoff from one second unless authentication is lost. On
 * cancellation a cancelled event is posted, and the user's coins and prize counter are adjusted
 * and saved.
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
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import java.util.TimeZone;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PostPrizeJob extends Job {

    public static final int PRIORITY = 2;

    private final transient GenericCallback<GenericError> mCallback;
    private final PrizePost mPrize;

    public PostPrizeJob(PrizePost prize, GenericCallback<GenericError> callback) {
        super(new Params(PRIORITY).groupBy("checkins").persist().requireNetwork());
        this.mPrize = prize;
        this.mCallback = callback;
    }

    @Override
    public void onAdded() {
        Logger.debug("onAdded Prize");
        CurrentUser currentUser = CurrentUser.getInstance();
        if (currentUser!=null) {
            // The pattern writes a literal Z, so the time zone must be set to GMT on the next line
            // for that suffix to hold; Locale.US keeps the digits ASCII whatever the device
            // locale.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            currentUser.setLast_prize_at(df.format(Calendar.getInstance().getTime()));
            RealmManager.getInstance(getApplicationContext()).addCurrentUser();
            mCallback.success(new GenericError<>(false));
        } else {
            // Without a current user the caller is told of the failure.
            mCallback.failure(null, "");
        }
    }

    @Override
    public void onRun() throws Throwable {
        Logger.info("onRun PRIZE");

        String accessToken = StatusManager.getToken(getApplicationContext());
        Response<GenericError<Object>> response = RestClient.getInstance().postGiftHttp(accessToken, mPrize).execute();
        if (response.isSuccessful()) {
            // A 2xx reply with an error flag in its body is retried like a network failure.
            if (response.body().isError()) {
                throw new Throwable("error from server");
            }else{
                Logger.debug("success");
            }
        }else {
            int code = response.code();
            // These three codes count as final answers from the server, so the job ends as if done
            // and the last prize time set in onAdded stays.
            if(code==HttpURLConnection.HTTP_CONFLICT || code==HttpURLConnection.HTTP_PRECON_FAILED || code==HttpURLConnection.HTTP_FORBIDDEN){
                ResponseBody body = response.errorBody();
                if (body!=null){
                    Logger.info(body.string());
                }
            }else {
                Logger.error(response.message());
                throw new Throwable(response.message());
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.info("shouldReRunOnThrowable prize");

        // Lost authentication cancels the job; otherwise a checkin_failed event is posted before
        // each retry.
        if (RestClient.isAuthenticationLost()) {
            return RetryConstraint.CANCEL;
        }
        else {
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
        CurrentUser currentUser = CurrentUser.getInstance();
        if (null!=currentUser) {
            CurrentUser.getInstance().setCoins(currentUser.getCoins() + mPrize.getPrize_coins());
            CurrentUser.getInstance().setPrizes_counter(currentUser.getPrizes_counter() - 1);
            RealmManager.getInstance(getApplicationContext()).addCurrentUser();
        }
    }
}
