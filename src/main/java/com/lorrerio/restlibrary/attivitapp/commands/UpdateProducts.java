/*
 * Handles the remote "update_products" command. isMyType accepts a command whose action is
 * "update_products", and handleIntent asks RestClient for the products. The callback only logs the
 * outcome: the product count on success, or the error code on failure.
 */
package com.lorrerio.restlibrary.attivitapp.commands;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.model.Product;
import com.lorrerio.restlibrary.utils.GenericCallback;

import java.util.List;
import com.lorrerio.restlibrary.commands.CommandMessageType;
import com.lorrerio.restlibrary.utils.Logger;

/**
 * The "update_products" command reloads the shop's products.
 */
public class UpdateProducts extends CommandMessageType {
    private static UpdateProducts instance = null;

    private UpdateProducts() {
    }

    public static UpdateProducts getInstance() {
        if (instance == null) {
            instance = new UpdateProducts();
        }
        return instance;
    }

    @Override
    public boolean isMyType(Context context, JsonObject json_data) {
        boolean mine = json_data.get("action").getAsString().equals("update_products");
        if (mine)
            Logger.info("UpdateProducts message arrived");
        return mine;
    }

    @Override
    public void handleIntent(Context context, JsonObject json_data) {
        // The returned list is not kept here; the only use of the answer is the log line with its
        // size.
        RestClient.getInstance().getProducts(false, new GenericCallback<List<Product>>() {
            @Override
            public void success(List<Product> products) {
                Logger.info("UpdateProducts: " + products.size() + " products");
            }

            @Override
            public void failure(Integer error_code, String message) {
                // Only the error code is logged, and the code can be null; the message text is
                // dropped.
                Logger.info("UpdateProducts failed: " + error_code);
            }
        });
    }
}
