package com.lorrerio.restlibrary.attivitapp.realm;

import com.lorrerio.restlibrary.model.Right;

import io.realm.RealmObject;

/**
 * Stores a Right's five fields as a Realm object. fromRight and toRight copy them in each
 * direction, so a round trip keeps all five values.
 */
public class RightRealm extends RealmObject {
    private String id;
    private String key;
    private String title;
    private String image_url;
    private String expire_at;

    public RightRealm() {
    }

    /**
     * Returns an unmanaged object that is not yet in any Realm. Passing null throws.
     */
    public static RightRealm fromRight(Right right) {
        RightRealm rightRealm = new RightRealm();
        rightRealm.id = right.getId();
        rightRealm.key = right.getKey();
        rightRealm.title = right.getTitle();
        rightRealm.image_url = right.getImage_url();
        rightRealm.expire_at = right.getExpire_at();

        return rightRealm;
    }

    public Right toRight() {
        return new Right(this.id, this.key, this.title, this.image_url, this.expire_at);
    }
}
