/*
 * Realm-persisted record of a prize request: who asked, for which product, with which pass hash,
 * and the coin amounts. It has no explicit constructor, so a new object starts with null strings,
 * 0 coins and cancelled false until the setters fill it in.
 */
package com.lorrerio.restlibrary.attivitapp.realm;

import io.realm.RealmObject;

public class PrizePostRealm extends RealmObject {

	private String user_id;
	private String product_id;
	private String hash_type;
	private String hash_pass;
	/**
	 * user_coins and prize_coins are separate values, and nothing here computes one from the
	 * other.
	 */
	private int user_coins;
	private int prize_coins;
	/**
	 * A plain flag set through setCancelled. Clearing it does not remove the stored object.
	 */
	private boolean cancelled;

	public int getPrize_coins() {

		return prize_coins;
	}

	public void setUser_coins(int user_coins) {

		this.user_coins = user_coins;
	}

	public int getUser_coins() {

		return user_coins;
	}

	public String getProduct_id() {

		return product_id;
	}

	public String getUser_id() {

		return user_id;
	}

	public void setCancelled(boolean cancelled) {

		this.cancelled = cancelled;
	}

	public void setProduct_id(String product_id) {

		this.product_id = product_id;
	}

	public void setHash_type(String hash_type) {

		this.hash_type = hash_type;
	}

	public void setUser_id(String user_id) {

		this.user_id = user_id;
	}

	public void setPrize_coins(int prize_coins) {

		this.prize_coins = prize_coins;
	}

	public boolean isCancelled() {

		return cancelled;
	}

	public String getHash_type() {

		return hash_type;
	}

	public String getHash_pass() {

		return hash_pass;
	}

	public void setHash_pass(String hash_pass) {

		this.hash_pass = hash_pass;
	}
}
