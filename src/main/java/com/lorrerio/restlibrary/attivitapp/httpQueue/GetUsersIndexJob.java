/*
 * Downloads the whole user index from the server in pages of 200 and replaces the locally stored
 * users with the result. The job waits 30 seconds after being queued and waits for a network
 * connection. It shares the "user" group with the birthday job, so the two never run at the same
 * time. It is not persisted, so it is lost if the process ends first. A failed page throws, and
 * the queue retries with exponential backoff.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm;
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class GetUsersIndexJob extends Job {

    public static final int PRIORITY = 1;

    public GetUsersIndexJob() {
        super(new Params(PRIORITY).groupBy("user").delayInMs(30000).requireNetwork());
    }

    @Override
    public void onAdded() {
        Logger.debug("GetUsersIndex onAdded");
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("onRun GetUsersIndex");

        String token = StatusManager.getToken(getApplicationContext());

        // Fetch pages continuously until no more results
        List<CurrentUserRealm> usersRealm = new ArrayList<>();
        int page = 0;
        // With 450 users, pages 0 and 1 return 200 each and page 2 returns 50, which is short and
        // ends the loop; an exact multiple such as 400 needs one more request that returns an
        // empty list.
        while (true) {
            Logger.debug("GetUsersIndex fetching page " + page);
            Response<List<CurrentUser>> response = RestClient.getInstance().getUsersIndexHttp(token, page, 200).execute();

            if (!response.isSuccessful()) {
                // A failure on any page discards the users gathered so far, and the retry starts
                // again from page 0.
                throw new Throwable("error from server on page " + page);
            }

            List<CurrentUser> pageUsers = response.body();

            if (pageUsers != null && !pageUsers.isEmpty()) {
                // Collect users from this page
                for (CurrentUser user : pageUsers) {
                    usersRealm.add(user.toRealmObject());
                }
            }

            // Check if we've reached the last page
            if (pageUsers == null || pageUsers.size() < 200) {
                break;
            }

            page++;
        }
        // Clear all users only once every page has loaded, so a failed run keeps the stored ones
        RealmManager.getInstance(getApplicationContext()).clearUsers();
        RealmManager.getInstance(getApplicationContext()).appendUsers(usersRealm);
        Logger.debug("GetUsersIndex completed, fetched " + page + " page(s)");
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.debug("onCancel GetUsersIndex, cancelReason=" + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        Logger.debug("shouldReRunOnThrowable GetUsersIndex");
        // After the first failure the retry waits 120000 ms, after the second 240000 ms, doubling
        // with each run.
        return RetryConstraint.createExponentialBackoff(runCount, 2 * 60 * 1000);
    }
}
