/*
 * Keeps one process-wide job queue and gives each kind of network job (receipts, prizes, searches,
 * promos, rights, products, update checks, users index) its own enqueue method. getInstance builds
 * the instance on first call, and the constructor sets up a JobManager running one to three
 * consumers. Every add method passes its job to addJobInBackground, so callers return without
 * waiting for the job to be stored. deleteAllSearchJobs removes jobs by their "search" tag, and
 * addUsersIndex enqueues only when FreeDataHandler reports free space.
 */
package com.lorrerio.restlibrary.attivitapp.httpQueue;

import android.content.Context;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.birbit.android.jobqueue.config.Configuration;
import com.lorrerio.restlibrary.model.PrizePost;
import com.lorrerio.restlibrary.utils.FreeDataHandler;
import com.lorrerio.restlibrary.utils.Logger;

public class RestQueuePersistManager {

	private static RestQueuePersistManager instance;
	/**
	 * Built once in the constructor; every enqueue and cancel in this class goes through it, and
	 * getJobManager exposes it for other operations.
	 */
	private final JobManager jobManager;
	/**
	 * Holds the application context rather than the caller's, so the singleton does not keep an
	 * Activity alive.
	 */
	private final Context mContext;

	private RestQueuePersistManager(Context context) {

		// With a load factor of 3, more consumers start as pending jobs grow: for example, 7
		// pending jobs call for ceil(7/3) = 3 consumers, which is also the cap. Keep-alive is in
		// seconds.
		Configuration config = new Configuration.Builder(context.getApplicationContext()).minConsumerCount(1)//always keep at least one consumer alive
				.maxConsumerCount(3)//up to 3 consumers at a time
				.loadFactor(3)//3 jobs per consumer
				.consumerKeepAlive(120)//wait 2 minutes
				.build();
		jobManager = new JobManager(config);
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used to build the instance, and later context arguments
	 * are ignored.
	 */
	public static RestQueuePersistManager getInstance(Context context) {

		if (instance == null) {

			instance = new RestQueuePersistManager(context);
		}

		return instance;
	}

	public JobManager getJobManager() {

		return jobManager;
	}

	public void addReceipt(PostReceiptsJob job) {

		jobManager.addJobInBackground(job);
	}

	public void addPrize(PostPrizeJob job) {

		jobManager.addJobInBackground(job);
	}

	public void addSearch(PostSearchJob job) {

		jobManager.addJobInBackground(job);
	}

	/**
	 * Does not cancel anything already queued. It enqueues a new PostDeletePrizeJob that carries
	 * the prize post.
	 */
	public void deleteLastPrizeJob(PrizePost prizePost) {

		jobManager.addJobInBackground(new PostDeletePrizeJob(prizePost));
	}

	public void deleteAllSearchJobs() {

		// TagConstraint.ANY matches jobs with at least one of the given tags. Only "search" is
		// given, so every job tagged "search" is cancelled. The callback only logs how many were
		// removed.
		jobManager.cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
			@Override
			public void onCancelled(CancelResult cancelResult) {
				Logger.info("onCancelled" + cancelResult.getCancelledJobs().size());
			}
		}, TagConstraint.ANY, "search");
	}

	public void addPromo(PostPromoJob job) {

		jobManager.addJobInBackground(job);
	}

	public void addRightRedeem(PostRightRedeemJob job) {

		jobManager.addJobInBackground(job);
	}

	public void addUsersIndex() {

		// When there is no free space, the call does nothing and the caller gets no signal.
		if (FreeDataHandler.getInstance().has_free_space())
			jobManager.addJobInBackground(new GetUsersIndexJob());
	}

	public void addRchProducts(PostRchProductsJob job) {

		jobManager.addJobInBackground(job);
	}

	public void addUpdatesCheck(PostUpdateAppJob postUpdateAppJob) {

		jobManager.addJobInBackground(postUpdateAppJob);
	}


}
