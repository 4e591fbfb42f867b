/*
 * Realm-persisted record of the current user's profile as the app stores it, mostly strings, flags
 * and counters with plain getters and setters. id is the required primary key, so each stored user
 * is one row keyed by id. A few setters do more than assign. The two setPasses overloads append
 * hashes to a list they create on demand, and setWallet converts a WalletUser into a
 * WalletUserRealm. The list getters return the stored RealmList itself, which can be null until
 * something sets it.
 */
package com.lorrerio.restlibrary.attivitapp.realm;

import com.lorrerio.restlibrary.model.Pass;
import com.lorrerio.restlibrary.model.WalletUser;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class CurrentUserRealm extends RealmObject {

	@PrimaryKey
	@Required
	private String id;

	private String email;
	private String hash_type;
	private boolean wizard_done;
	private String birthday;

	private boolean email_verified;

	private String first_name;
	private String last_name;
	private String status;
	private String phone;
	private String language;
	private String code;
	private String gender;
	private String avatar_url;

	/**
	 * Counters default to 0 until set, because Java ints start at zero.
	 */
	private int coins;
	private int prizes_counter;
	private int friends_counter;
	private int receipts_counter;
	private int unipoint;

	/**
	 * Holds only the balance and the disabled flag copied in setWallet, not the full WalletUser.
	 */
	private WalletUserRealm wallet;

	private RealmList<RealmStringPromo> promos;

	private boolean email_exists;
	/**
	 * Kept as raw strings with no parsing or format check here.
	 */
	private String last_receipt_at;
	private String last_prize_at;
	private boolean fb_liked;
	private boolean should_set_birthday;
	/**
	 * Stores pass hashes wrapped as RealmString, filled only by the setPasses overloads.
	 */
	private RealmList<RealmString> passes;

	private String friendship_status;

	private RealmList<RealmString> campaign_promo_ids;
	private RealmList<RealmString> member_audience_list_ids;
	private RealmList<RealmString> promos_expire_at;

	private PrivacyRealm privacy;

	private RealmList<RightRealm> rights;

	/**
	 * Realm needs a public no-argument constructor. The names start as "" so a fresh object never
	 * returns null for them, though the setters can still store null.
	 */
	public CurrentUserRealm() {

		first_name = "";
		last_name = "";
	}

	public String getId() {

		return id;
	}

	public void setId(String id) {

		this.id = id;
	}

	public String getEmail() {

		return email;
	}

	public void setEmail(String email) {

		this.email = email;
	}

	public int getCoins() {

		return coins;
	}

	public void setCoins(int coins) {

		this.coins = coins;
	}

	public String getHash_type() {

		return hash_type;
	}

	public void setHash_type(String hash_type) {

		this.hash_type = hash_type;
	}

	public boolean isWizard_done() {

		return wizard_done;
	}

	public void setWizard_done(boolean wizard_done) {

		this.wizard_done = wizard_done;
	}

	public String getBirthday() {

		return birthday;
	}

	public void setBirthday(String birthday) {

		this.birthday = birthday;
	}

	public boolean isEmail_verified() {

		return email_verified;
	}

	public void setEmail_verified(boolean email_verified) {

		this.email_verified = email_verified;
	}

	public String getFirst_name() {

		return first_name;
	}

	public void setFirst_name(String first_name) {

		this.first_name = first_name;
	}

	public String getLast_name() {

		return last_name;
	}

	public void setLast_name(String last_name) {

		this.last_name = last_name;
	}

	public int getPrizes_counter() {

		return prizes_counter;
	}

	public void setPrizes_counter(int prizes_counter) {

		this.prizes_counter = prizes_counter;
	}

	public String getStatus() {

		return status;
	}

	public void setStatus(String status) {

		this.status = status;
	}

	public int getUnipoint() {

		return unipoint;
	}

	public void setUnipoint(int unipoint) {

		this.unipoint = unipoint;
	}

	public int getFriends_counter() {

		return friends_counter;
	}

	public void setFriends_counter(int friends_counter) {

		this.friends_counter = friends_counter;
	}

	public int getReceipts_counter() {

		return receipts_counter;
	}

	public void setReceipts_counter(int receipts_counter) {

		this.receipts_counter = receipts_counter;
	}

	public String getFriendship_status() {

		return friendship_status;
	}

	public void setFriendship_status(String friendship_status) {

		this.friendship_status = friendship_status;
	}

	public String getAvatar_url() {

		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {

		this.avatar_url = avatar_url;
	}

	public String getGender() {

		return gender;
	}

	public void setGender(String gender) {

		this.gender = gender;
	}

	public RealmList<RightRealm> getRights() {

		return rights;
	}

	public void setRights(RealmList<RightRealm> rights) {

		this.rights = rights;
	}

	public RealmList<RealmStringPromo> getPromos() {

		return promos;
	}

	public void setPromos(RealmList<RealmStringPromo> promos) {

		this.promos = promos;
	}

	public boolean isEmail_exists() {

		return email_exists;
	}

	public void setEmail_exists(boolean email_exists) {

		this.email_exists = email_exists;
	}

	public String getLast_receipt_at() {

		return last_receipt_at;
	}

	public void setLast_receipt_at(String last_receipt_at) {

		this.last_receipt_at = last_receipt_at;
	}

	public boolean isFb_liked() {

		return fb_liked;
	}

	public void setFb_liked(boolean fb_liked) {

		this.fb_liked = fb_liked;
	}

	public boolean isShould_set_birthday() {

		return should_set_birthday;
	}

	public void setShould_set_birthday(boolean should_set_birthday) {

		this.should_set_birthday = should_set_birthday;
	}

	/**
	 * Returns null until a setPasses overload has run at least once.
	 */
	public RealmList<RealmString> getPasses() {

		return passes;
	}

	/**
	 * Appends rather than replaces, so calling this twice with the same value leaves two equal
	 * entries. Nothing in this class clears the list.
	 */
	public void setPasses(String pass) {

		if (passes == null)
			passes = new RealmList<>();
		passes.add(new RealmString(pass));
	}

	/**
	 * Also appends: each Pass contributes its hash after any existing entries. A null array throws
	 * NullPointerException in the loop.
	 */
	public void setPasses(Pass[] passes) {

		if (this.passes == null)
			this.passes = new RealmList<>();
		for (Pass pass : passes) {
			this.passes.add(new RealmString(pass.getHash()));
		}
	}

	public RealmList<RealmString> getCampaign_promo_ids() {

		return campaign_promo_ids;
	}

	public void setCampaign_promo_ids(RealmList<RealmString> campaign_promo_ids) {

		this.campaign_promo_ids = campaign_promo_ids;
	}

	public RealmList<RealmString> getMember_audience_list_ids() {

		return member_audience_list_ids;
	}

	public void setMember_audience_list_ids(RealmList<RealmString> member_audience_list_ids) {

		this.member_audience_list_ids = member_audience_list_ids;
	}

	public String getLast_prize_at() {

		return last_prize_at;
	}

	public void setLast_prize_at(String last_prize_at) {

		this.last_prize_at = last_prize_at;
	}

	public String getCode() {

		return code;
	}

	public void setCode(String code) {

		this.code = code;
	}

	public RealmList<RealmString> getPromos_expire_at() {

		return promos_expire_at;
	}

	public void setPromos_expire_at(RealmList<RealmString> promos_expire_at) {

		this.promos_expire_at = promos_expire_at;
	}

	public String getLanguage() {

		return language;
	}

	public void setLanguage(String language) {

		this.language = language;
	}

	public WalletUserRealm getWallet() {

		return wallet;
	}

	/**
	 * Replaces any previous wallet with a new WalletUserRealm built from the current balance and
	 * the temporarily-disabled flag. A null argument throws NullPointerException.
	 */
	public void setWallet(WalletUser wallet) {

		this.wallet = new WalletUserRealm(wallet.getCurrent_balance(), wallet.getTemporary_disabled());
	}

	public String getPhone() {

		return phone;
	}

	public void setPhone(String phone) {

		this.phone = phone;
	}

	public PrivacyRealm getPrivacy() {

		return privacy;
	}

	public void setPrivacy(PrivacyRealm privacy) {

		this.privacy = privacy;
	}


}
