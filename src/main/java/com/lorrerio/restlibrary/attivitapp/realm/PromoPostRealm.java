/*
 * Realm-persisted promo request holding the user id, a type string, a product id and a cancelled
 * flag. All fields start at their Java defaults (null strings, false) and change only through the
 * plain setters.
 */
package com.lorrerio.restlibrary.attivitapp.realm;

import io.realm.RealmObject;

public class PromoPostRealm extends RealmObject {

	private String user_id;
	private String type;
	private String product_id;
	private boolean cancelled;

	public String getUser_id() {

		return user_id;
	}

	public void setUser_id(String user_id) {

		this.user_id = user_id;
	}

	public String getType() {

		return type;
	}

	public void setType(String type) {

		this.type = type;
	}

	public boolean isCancelled() {

		return cancelled;
	}

	public void setCancelled(boolean cancelled) {

		this.cancelled = cancelled;
	}

	public String getProduct_id() {

		return product_id;
	}

	public void setProduct_id(String product_id) {

		this.product_id = product_id;
	}
}
