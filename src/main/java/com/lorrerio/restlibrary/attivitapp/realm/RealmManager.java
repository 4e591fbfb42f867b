/*
 * Keeps one process-wide entry point for the local Realm database. It stores, looks up, removes
 * and lists user records, and applies receipt results to the in-memory current user. getInstance
 * must run first, because it sets up the default Realm configuration that every other method opens
 * through Realm.getDefaultInstance. All database work is queued on one background thread, so tasks
 * run one at a time in the order they were submitted. Each task opens its own Realm and closes it
 * when it is done. Lookups return their results through GenericCallback on that background thread.
 */
package com.lorrerio.restlibrary.attivitapp.realm;

import android.content.Context;

import com.lorrerio.restlibrary.model.CurrentStatistic;
import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.model.ReceiptResponse;
import com.lorrerio.restlibrary.model.User;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealmManager {
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static RealmManager instance;
    /**
     * A single worker thread runs Realm tasks in strict submission order, so clearUsers followed
     * by appendUsers always clears first.
     */
    private final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

    private RealmManager() {
    }

    /**
     * The Context is used only on the first call. Later calls ignore it and return the same
     * instance.
     */
    public static synchronized RealmManager getInstance(Context context) {
        if (instance == null) {
            Realm.init(context);

            // With deleteRealmIfMigrationNeeded, a schema change wipes the local data instead of
            // migrating it, so anything stored here must be recoverable from elsewhere.
            RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().schemaVersion(5).deleteRealmIfMigrationNeeded().build();
            Realm.setDefaultConfiguration(realmConfiguration);

            instance = new RealmManager();
        }
        return instance;
    }

    /**
     * Updates the in-memory CurrentUser synchronously and then queues its persistence. For
     * example, with coins 10, unipoint 10, receipts_counter 0 and receipt_coins 5, the user ends
     * with coins 15, unipoint 15 and counter 1. Because the counter is now at most 1, a client is
     * also counted. Nothing happens when there is no current user.
     */
    public void handleReceiptUpdateUser(ReceiptResponse receiptResponse) {
        CurrentUser currentUser = CurrentUser.getInstance();
        if (currentUser != null) {
            int coinsToAdd = receiptResponse.getReceipt_coins();
            currentUser.setCoins(currentUser.getCoins() + coinsToAdd);
            currentUser.setReceipts_counter(currentUser.getReceipts_counter() + 1);
            currentUser.setUnipoint(currentUser.getUnipoint() + coinsToAdd);

            CurrentStatistic.getInstance().addVisit();
            if (currentUser.getReceipts_counter() <= 1)
                CurrentStatistic.getInstance().addClient();

            // Falls back to the receipt's generation time when the server gives no last-receipt
            // time.
            if (receiptResponse.getLast_receipt_at() != null)
                currentUser.setLast_receipt_at(receiptResponse.getLast_receipt_at());
            else
                currentUser.setLast_receipt_at(receiptResponse.getGenerated_at());

            // The wallet is charged only for a positive amount. For example, balance 3.0 minus 5.0
            // gives -2.0, which is clamped to 0.
            if (currentUser.getWallet() != null && receiptResponse.getWallet_amount() != null && receiptResponse.getWallet_amount() > 0) {
                double newBalance = currentUser.getWallet().getCurrent_balance() - receiptResponse.getWallet_amount();
                currentUser.getWallet().setCurrent_balance(Math.max(0, newBalance));
            }

            // The write runs later on the worker thread and reads CurrentUser again at that time,
            // so it stores the state as of execution, not as of this call.
            addCurrentUser();
        }
    }

    /**
     * If this thread's Realm is mid-transaction, the write waits for the next change notification.
     * The listener then removes itself so the write happens once. Both paths hand closing of the
     * Realm to addCurrentUserReal.
     */
    public void addCurrentUser() {
        threadExecutor.execute(() -> {
            CurrentUser currentUser = CurrentUser.getInstance();
            Realm realm = Realm.getDefaultInstance();
            if (realm.isInTransaction()) {
                Logger.info("Realm is in Transaction");
                realm.addChangeListener(new RealmChangeListener() {
                    @Override
                    public void onChange(Object o) {
                        addCurrentUserReal(realm, currentUser);
                        realm.removeChangeListener(this);
                    }
                });
            } else {
                addCurrentUserReal(realm, currentUser);
            }
        });
    }

    /**
     * Upserts the user's Realm form by primary key, but only when the conversion gives an object
     * with a non-null id. Exceptions are logged and swallowed. The Realm passed in is always
     * closed, so the caller must not use it afterwards.
     */
    private void addCurrentUserReal(Realm realm, CurrentUser currentUser) {
        try {
            if (currentUser != null) {
                if (currentUser.getWallet() != null) {
                    Logger.info("addCurrentUserReal user wallet=" + currentUser.getWallet().getCurrent_balance() + " disabled=" + currentUser.getWallet().getTemporary_disabled());
                } else {
                    Logger.info("addCurrentUserReal no wallet");
                }
                CurrentUserRealm currentUserRealm = currentUser.toRealmObject();

                if (currentUserRealm != null && currentUserRealm.getId() != null) {
                    realm.executeTransaction(realm1 -> {
                        realm1.copyToRealmOrUpdate(currentUserRealm);
                    });

                    Logger.info("User added in Realm, id=" + currentUser.getId());
                } else {
                    Logger.info("User not added");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Deletes every stored CurrentUserRealm in one transaction. Other Realm classes are left
     * untouched. Failures are logged only.
     */
    public void clearUsers() {
        threadExecutor.execute(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(realm1 -> {
                    RealmResults<CurrentUserRealm> models = realm1.where(CurrentUserRealm.class).findAll();
                    models.deleteAllFromRealm();
                    Logger.info("All users cleared from Realm");
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(ex);
            } finally {
                if (realm != null)
                    realm.close();
            }
        });
    }

    /**
     * Queues an upsert of the given users, using the same deferral rule as addCurrentUser.
     */
    public void appendUsers(List<CurrentUserRealm> users) {
        threadExecutor.execute(() -> {
            Realm realm = Realm.getDefaultInstance();
            if (realm.isInTransaction()) {
                Logger.info("Realm is in Transaction");
                realm.addChangeListener(new RealmChangeListener() {
                    @Override
                    public void onChange(Object o) {
                        appendUsersReal(realm, users);
                        realm.removeChangeListener(this);
                    }
                });
            } else {
                appendUsersReal(realm, users);
            }
        });
    }

    /**
     * A null or empty list is logged and skipped. The Realm is closed in every case.
     */
    private void appendUsersReal(Realm realm, List<CurrentUserRealm> users) {
        try {
            if (users != null && !users.isEmpty()) {
                realm.executeTransaction(realm1 -> {
                    realm1.copyToRealmOrUpdate(users);
                    Logger.info("Users appended in Realm, size="+users.size());
                });
            } else {
                Logger.info("appendUsers: nothing to append");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * The key is picked in the order pass, user_id, pass_content, phone, and only the first usable
     * key is queried. The first three are skipped when empty, while phone is checked only for
     * null. The callback runs on the worker thread inside the transaction, before the Realm is
     * closed. With no key, or no match, it receives failure(404, "").
     */
    public void getUser(String pass, String user_id, String pass_content, String phone, GenericCallback<CurrentUserRealm> callback) {
        threadExecutor.execute(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(realm1 -> {
                    Logger.info("getUser disk pass="+pass+" id="+user_id+" pass_content="+pass_content+" phone="+phone);
                    CurrentUserRealm currentUserRealm = null;

                    if(pass != null && !pass.isEmpty()) {
                        currentUserRealm = realm1.
                                where(CurrentUserRealm.class).contains("passes.value", pass).findFirst();
                    }
                    else if(user_id != null && !user_id.isEmpty()) {
                        currentUserRealm = realm1.
                                where(CurrentUserRealm.class).equalTo("id", user_id).findFirst();
                    }
                    else if(pass_content != null && !pass_content.isEmpty()) {
                        // Reduces a scanned pass to its code: the redirect prefix is stripped and
                        // any query string is cut off. For example, "qr.redirect.example/AB12?x=1"
                        // becomes "AB12".
                        String code = pass_content.replace("qr.redirect.example/", "");
                        String[] parts = code.split("\\?");
                        if(parts.length > 1)
                            code = parts[0];
                        Logger.info("search user by code="+code);
                        currentUserRealm = realm1.
                                where(CurrentUserRealm.class).equalTo("code", code).findFirst();
                    }
                    else if(phone != null) {
                        Logger.info("search user by phone="+phone);
                        currentUserRealm = realm1.
                                where(CurrentUserRealm.class).equalTo("phone", phone).findFirst();
                    }
                    if(currentUserRealm != null) {
                        callback.success(currentUserRealm);
                    }
                    else {
                        callback.failure(404, "");
                    }
                });
            } finally {
                if (realm != null)
                    realm.close();
            }
        });
    }

    /**
     * The keys are checked only for null, so an empty string still counts as a key and is queried
     * as given.
     */
    public void removeUser(String pass, String code, String phone, String user_id) {
        threadExecutor.execute(() -> {
            Realm realm = Realm.getDefaultInstance();
            if (realm.isInTransaction()) {
                Logger.info("Realm is in Transaction");
                realm.addChangeListener(new RealmChangeListener() {
                    @Override
                    public void onChange(Object o) {
                        removeUserReal(realm, pass, code, phone, user_id);
                        realm.removeChangeListener(this);
                    }
                });
            } else {
                removeUserReal(realm, pass, code, phone, user_id);
            }
        });
    }

    /**
     * Key priority here is pass, code, user id, phone, which differs from getUser. Closes the
     * given Realm in every case but, unlike the other write helpers, does not catch exceptions.
     */
    private void removeUserReal(Realm realm, String pass, String code, String phone, String user_id) {
        try {
            realm.executeTransaction(realm1 -> {
                CurrentUserRealm currentUserRealm = null;
                if(pass != null) {
                    currentUserRealm = realm1.
                            where(CurrentUserRealm.class).contains("passes.value", pass).findFirst();
                }
                else if(code != null) {
                    currentUserRealm = realm1.
                            where(CurrentUserRealm.class).equalTo("code", code).findFirst();
                }
                else if(user_id != null) {
                    currentUserRealm = realm1.
                            where(CurrentUserRealm.class).equalTo("id", user_id).findFirst();
                }
                else if(phone != null) {
                    currentUserRealm = realm1.
                            where(CurrentUserRealm.class).equalTo("phone", phone).findFirst();
                }
                if(currentUserRealm != null) {
                    currentUserRealm.deleteFromRealm();
                    Logger.info("User removed in Realm");
                }
                else {
                    Logger.info("Realm user not found trying to remove from realm for pass="+pass+" user_id="+user_id+" code="+code);
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Lists all stored users by coins, highest first, converting each with User.copy. An empty
     * table yields an empty list. The callback runs on the worker thread inside the transaction.
     */
    public void getAllUsers(GenericCallback<List<User>> callback) {
        threadExecutor.execute(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm1) {
                        RealmResults<CurrentUserRealm> results = realm1.where(CurrentUserRealm.class).findAll().sort("coins", Sort.DESCENDING);

                        List<User> users = new ArrayList<>();
                        for (CurrentUserRealm currentUserRealm : results) {
                            User user = User.copy(currentUserRealm);
                            users.add(user);
                        }
                        callback.success(users);
                    }
                });
            } finally {
                if (realm != null)
                    realm.close();
            }
        });
    }
}
