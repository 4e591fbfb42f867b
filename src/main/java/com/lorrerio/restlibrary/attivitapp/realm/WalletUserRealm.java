package com.lorrerio.restlibrary.attivitapp.realm;

import com.lorrerio.restlibrary.model.WalletUser;
import com.lorrerio.restlibrary.utils.Logger;

import io.realm.RealmObject;

/**
 * The Realm form of a user's wallet, holding only the balance and the temporary-disabled flag.
 */
public class WalletUserRealm extends RealmObject {
    private Double current_balance;
    private boolean temporary_disabled;

    public WalletUserRealm() {
    }

    public WalletUserRealm(Double current_balance, boolean temporary_disabled) {
        this.current_balance = current_balance;
        this.temporary_disabled = temporary_disabled;
    }

    /**
     * Only the balance and flag carry over. The other three WalletUser constructor arguments are
     * passed as null.
     */
    public WalletUser toWallet() {
        Logger.info("AB toWallet walletRealm=" + temporary_disabled);
        return new WalletUser(current_balance, temporary_disabled, null, null, null);
    }
}
