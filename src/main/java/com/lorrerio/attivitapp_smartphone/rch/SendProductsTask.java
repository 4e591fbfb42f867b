/*
 * Runs in the background to wrap the received RCHProduct array into a single RCHProductPost and
 * hand it to RestQueuePersistManager as a PostRchProductsJob. The actual network send is left to
 * that persistent queue.
 */
package com.lorrerio.attivitapp_smartphone.rch;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrerio.restlibrary.attivitapp.httpQueue.PostRchProductsJob;
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager;
import com.lorrerio.restlibrary.model.GenericError;
import com.lorrerio.restlibrary.model.RCHProduct;
import com.lorrerio.restlibrary.model.RCHProductPost;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SendProductsTask extends AsyncTask<RCHProduct, Object, Object> {

    /**
     * Used only to obtain the queue manager instance.
     */
    private final Context mContext;

    SendProductsTask(Context context) {
        mContext = context;
    }


    @Override
    protected Object doInBackground(RCHProduct[] objects) {

        List<RCHProduct> productsList = new ArrayList<>();

        for (RCHProduct product: objects) {
            productsList.add(product);
            Logger.info("productsList.size()=" + productsList.size());
            // The size check is true only after the last element is added, so exactly one job
            // holds every product; an empty array creates no job.
            if (productsList.size() == objects.length) {
                RCHProductPost rchProductPost = new RCHProductPost(productsList);
                PostRchProductsJob job = new PostRchProductsJob(rchProductPost, (new GenericCallback<GenericError>() {
                    @Override
                    public void success(GenericError model) {

                    }

                    @Override
                    public void failure(Integer code, String message) {

                    }
                }));
                RestQueuePersistManager.getInstance(mContext).addRchProducts(job);
            }
        }
        // Nothing is returned, and onPostExecute is not overridden.
        return null;
    }

}
