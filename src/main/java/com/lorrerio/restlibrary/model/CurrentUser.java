/*
 * Holds the signed-in customer's profile in one process-wide instance and converts it to and from
 * the CurrentUserRealm record used for local storage. The two copy methods install a new instance,
 * setNull clears it, and toRealmObject writes the in-memory state back into a fresh record.
 * Besides profile data, it tracks loyalty state: promos, campaign promo ids with expiry strings
 * kept in step by index, rights, per-product prize counts, subscription progress and a wallet
 * balance. updated_at is derived from the last receipt and last prize timestamps. It is recomputed
 * whenever either timestamp is set.
 */
package com.lorrerio.restlibrary.model;

import android.content.Context;

import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm;
import com.lorrerio.restlibrary.attivitapp.realm.RealmString;
import com.lorrerio.restlibrary.attivitapp.realm.RealmStringPromo;
import com.lorrerio.restlibrary.attivitapp.realm.RightRealm;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.utils.GenericCallback;
import com.lorrerio.restlibrary.utils.Logger;
import com.lorrerio.restlibrary.utils.NetworkInfos;

import io.realm.RealmList;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

public class CurrentUser extends User {
    /**
     * The single current user shared across the app; replaced by both copy methods and set to null
     * by setNull, so callers of getInstance must handle null.
     */
    protected static CurrentUser instance;

    private List<String> promos;
    private List<String> promos_expire_at;
    private boolean should_set_birthday;
    private List<String> campaign_promo_ids;
    private List<String> member_audience_list_ids;
    private boolean just_prized;
    private Date updated_at;
    private boolean rch_checkin_done;
    private boolean update_from_previous;
    private boolean from_cache;
    private boolean from_network;
    private boolean from_offline;
    private boolean fb_liked;
    public boolean will_replace_pass;
    private boolean from_search;
    private boolean from_qr_code;

    private List<Right> rights;

    private String pass;
    private Pass[] passes;
    private Pass pass_object;
    private String hash_type;

    private boolean email_verified;
    private List<SubscriptionProductUser> subscription_products;
    private WalletUser wallet;
    private int shop_visited;
    private boolean just_registered;
    private String language;
    private String code;
    private String status;
    private SignupAssigned signup_assigned;
    private boolean rch_wallet_active;
    private WalletUser giftcard;
    private boolean giftcard_waiting;
    /**
     * Defaults to true, so a user built without this flag counts as having an email on record.
     */
    private boolean email_exists = true;
    private boolean received_from_tablet;
    private boolean from_scan;
    private boolean merging;
    private boolean merged;
    private GenericCallback<Object> profile_callback;
    private boolean benefits_disallawed;
    private boolean from_numpad;
    private boolean should_set_email;
    /**
     * Final and reused: getCampaignPromosForTablet clears and refills this same list, so a list
     * returned earlier changes on the next call.
     */
    private final List<Product> currentUserCampaigns = new ArrayList<>();
    private String[] tags;

    private List<PrizeGet> prizes_get;

    /**
     * Rights and audience ids start as empty lists so a fresh user never holds null there; the
     * other lists stay null until set.
     */
    public CurrentUser() {
        rights = new ArrayList<>();
        member_audience_list_ids = new ArrayList<>();
    }

    @Nullable
    public static CurrentUser getInstance() {
        return instance;
    }

    /**
     * Recomputes updated_at from the user's receipt and prize timestamps before making it the
     * shared instance.
     */
    public static void copy(CurrentUser user) {
        user.setUpdated_at();
        instance = user;
    }

    public static User copy(CurrentUserRealm user, String pass, Pass passObject) {
        // The old instance's pass must be read before the new one replaces it, because the old
        // pass is the fallback when no passObject is given.
        Pass passValue = null;
        if(CurrentUser.getInstance() != null)
            passValue = CurrentUser.getInstance().getPass_object();
        CurrentUser currentUser = new CurrentUser();
        currentUser.setId(user.getId());
        currentUser.setFirst_name(user.getFirst_name());
        currentUser.setLast_name(user.getLast_name());
        currentUser.setEmail(user.getEmail());
        currentUser.setAvatar_url(user.getAvatar_url());
        currentUser.setUnipoint(user.getUnipoint());
        currentUser.setGender(user.getGender());
        currentUser.setEmail_verified(user.isEmail_verified());
        currentUser.setEmail_exists(user.isEmail_exists());
        currentUser.setCoins(user.getCoins());
        currentUser.setPrizes_counter(user.getPrizes_counter());
        currentUser.setReceipts_counter(user.getReceipts_counter());
        currentUser.setFb_liked(user.isFb_liked());
        currentUser.setShould_set_birthday(user.isShould_set_birthday());
        // A null birthday is skipped, which leaves the new object's default in place.
        if(user.getBirthday() != null)
            currentUser.setBirthday(user.getBirthday());

        // Each of these two setters also recomputes updated_at, so after the second call the value
        // reflects both timestamps.
        currentUser.setLast_receipt_at(user.getLast_receipt_at());
        currentUser.setLast_prize_at(user.getLast_prize_at());
        // Each Realm wrapper list is unpacked into a plain list; a null Realm list leaves the
        // matching field unset rather than empty.
        RealmList<RealmStringPromo> realmPromos = user.getPromos();
        if(realmPromos != null){
            List<String> promos = new ArrayList<>();
            for (int i = 0; i < realmPromos.size(); i++) {
                promos.add(realmPromos.get(i).getPromo());
            }
            currentUser.setPromos(promos);
        }
        RealmList<RealmString> promosExpireAt = user.getPromos_expire_at();
        if(promosExpireAt != null){
            List<String> promosExpire = new ArrayList<>();
            for (int i = 0; i < promosExpireAt.size(); i++) {
                promosExpire.add(promosExpireAt.get(i).getValue());
            }
            currentUser.setPromos_expire_at(promosExpire);
        }
        RealmList<RightRealm> userRights = user.getRights();
        if(userRights != null){
            List<Right> rights = new ArrayList<>();
            for (int i = 0; i < userRights.size(); i++) {
                rights.add(userRights.get(i).toRight());
            }
            currentUser.setRights(rights);
        }
        // setHash_type ignores null, so a missing hash type leaves the field null here.
        currentUser.setHash_type(user.getHash_type());

        // A passObject argument takes priority; otherwise the previous instance's pass object is
        // carried over, and with neither the pass object stays null.
        currentUser.setPass(pass);
        if(passObject != null)
            currentUser.setPassObject(passObject);
        else if(passValue != null)
            currentUser.setPassObject(passValue);

        RealmList<RealmString> realmCampaignPromosIds = user.getCampaign_promo_ids();
        if(realmCampaignPromosIds != null){
            List<String> campaignPromosIds = new ArrayList<>();
            for (int i = 0; i < realmCampaignPromosIds.size(); i++) {
                campaignPromosIds.add(realmCampaignPromosIds.get(i).getValue());
            }
            currentUser.setCampaign_promo_ids(campaignPromosIds);
        }
        RealmList<RealmString> realmMemberAudienceListIds = user.getMember_audience_list_ids();
        if(realmMemberAudienceListIds != null){
            List<String> memberAudienceListIds = new ArrayList<>();
            for (int i = 0; i < realmMemberAudienceListIds.size(); i++) {
                memberAudienceListIds.add(realmMemberAudienceListIds.get(i).getValue());
            }
            currentUser.setMember_audience_list_ids(memberAudienceListIds);
        }
        currentUser.setCode(user.getCode());
        currentUser.setLanguage(user.getLanguage());
        if(user.getWallet() != null){
            currentUser.setWallet(user.getWallet().toWallet());
        }
        currentUser.setPhone(user.getPhone());
        currentUser.setPrivacy(user.getPrivacy().toPrivacy());
        // Unlike copy(CurrentUser), this path does not call setUpdated_at directly; updated_at
        // comes from the two timestamp setters above.
        instance = currentUser;
        return currentUser;
    }

    public static void setNull() {
        Logger.info("AAA setNull");
        instance = null;
    }

    /**
     * Only when the current shop has a non-null prize list are its products scanned. Each product
     * that reports itself as a campaign promo for this user is kept.
     */
    public List<Product> getCampaignPromosForTablet(){
        CurrentShop currentShop = StatusManager.INSTANCE.getCurrentShopData().getValue();
        currentUserCampaigns.clear();
        if (currentShop.getShop_prizes() != null) {
            for (Product product : currentShop.getProducts()) {
                if(product.isUserCampaignPromo(this)) {
                    currentUserCampaigns.add(product);
                }
            }
        }

        return currentUserCampaigns;
    }

    /**
     * campaign_promo_ids and promos_expire_at are read as parallel lists. The expiry at the id's
     * index is returned, or null if the id is absent or that index has no expiry. E.g. ids
     * ["a","b"] with expiries ["x"]: "a" gives "x", and "b" gives null because index 1 is past the
     * end.
     */
    @Nullable
    public String campaignExpireAt(String campaignId) {
        if (campaign_promo_ids != null && promos_expire_at != null) {
            int index = campaign_promo_ids.indexOf(campaignId);
            if (index >= 0 && index < promos_expire_at.size()) {
                return promos_expire_at.get(index);
            }
        }
        return null;
    }

    /**
     * obj must be a CurrentUser or null, because it is cast before any type check. Promos and
     * rights are compared by count only, not by content. Null id, names or email on the other user
     * make the result false even when this user's are null too.
     */
    @Override
    public boolean equals(Object obj) {
        CurrentUser user = (CurrentUser) obj;
        int promos = 0;
        int promosCurrent = 0;
        int rightsCount = 0;
        int rightsCountCurrent = 0;
        if(user != null && user.getPromos() != null)
            promos = user.getPromos().size();
        if(getPromos() != null)
            promosCurrent = this.promos.size();

        if(user != null && user.rights != null)
            rightsCount = user.rights.size();

        if(rights != null)
            rightsCountCurrent = rights.size();
        return user != null && user.getId() != null && user.getId().equals(this.id) && user.getFirst_name() != null &&
                user.getFirst_name().equals(this.first_name) && user.getLast_name() != null &&
                user.getLast_name().equals(this.last_name) && user.getEmail() != null &&
                user.getEmail().equals(this.email) && user.getReceipts_counter() == this.receipts_counter &&
                user.getPrizes_counter() == this.prizes_counter && user.getUnipoint() == this.unipoint &&
                user.getCoins() == this.coins && promosCurrent == promos && rightsCountCurrent == rightsCount &&
                user.isBenefits_disallawed() == benefits_disallawed;
    }

    public String getHash_type() {
        return hash_type;
    }

    /**
     * A null argument is ignored, so hash_type can be overwritten but never cleared through this
     * setter.
     */
    public void setHash_type(String hash_type) {
        if(hash_type != null) this.hash_type = hash_type;
    }

    public boolean isEmail_verified() {
        return email_verified;
    }

    public void setEmail_verified(boolean email_verified) {
        this.email_verified = email_verified;
    }

    public List<String> getPromos() {
        return promos;
    }

    public void setPromos(List<String> promos) {
        this.promos = promos;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPassObject(Pass pass_object) {
        this.pass_object = pass_object;
    }

    /**
     * Builds a new Realm record from the in-memory fields without touching the shared instance.
     * Null entries in promos and promos_expire_at are dropped, so those stored lists can be
     * shorter than the in-memory ones.
     */
    public CurrentUserRealm toRealmObject() {
        CurrentUserRealm currentUserRealm = new CurrentUserRealm();
        currentUserRealm.setId(id);
        currentUserRealm.setFirst_name(first_name);
        currentUserRealm.setLast_name(last_name);
        currentUserRealm.setEmail(getEmail());
        currentUserRealm.setPhone(phone);
        currentUserRealm.setAvatar_url(avatar_url);
        currentUserRealm.setUnipoint(unipoint);
        currentUserRealm.setGender(gender);
        currentUserRealm.setEmail_verified(email_verified);
        currentUserRealm.setEmail_exists(email_exists);
        currentUserRealm.setCoins(coins);
        currentUserRealm.setPrizes_counter(prizes_counter);
        currentUserRealm.setReceipts_counter(receipts_counter);
        currentUserRealm.setFb_liked(fb_liked);
        currentUserRealm.setShould_set_birthday(should_set_birthday);
        if (getRawBirthday() != null)
            currentUserRealm.setBirthday(getRawBirthday());

        currentUserRealm.setLast_receipt_at(last_receipt_at);
        currentUserRealm.setLast_prize_at(last_prize_at);
        if (promos != null) {
            RealmList<RealmStringPromo> realmPromos = new RealmList<>();
            for (int i = 0; i < promos.size(); i++) {
                if(promos.get(i) != null) {
                    RealmStringPromo realmStringPromo = new RealmStringPromo();
                    realmStringPromo.setPromo(promos.get(i));
                    realmPromos.add(realmStringPromo);
                }
            }
            currentUserRealm.setPromos(realmPromos);
        }
        if (promos_expire_at != null) {
            RealmList<RealmString> realmPromosExiprations = new RealmList<>();
            for (int i = 0; i < promos_expire_at.size(); i++) {
                if(promos_expire_at.get(i) != null) {
                    RealmString realmStringPromo = new RealmString();
                    realmStringPromo.setValue(promos_expire_at.get(i));
                    realmPromosExiprations.add(realmStringPromo);
                }
            }
            currentUserRealm.setPromos_expire_at(realmPromosExiprations);
        }
        if (rights != null) {
            RealmList<RightRealm> realmRights = new RealmList<>();
            for (Right right: rights) {
                realmRights.add(RightRealm.fromRight(right));
            }
            currentUserRealm.setRights(realmRights);
        }
        // A plain pass string wins over the passes array, and the hash type is stored only
        // together with that string.
        if(pass != null) {
            if (hash_type != null)
                currentUserRealm.setHash_type(hash_type);
            currentUserRealm.setPasses(pass);
        }
        else if(passes != null)
            currentUserRealm.setPasses(passes);

        if (campaign_promo_ids != null) {
            RealmList<RealmString> realmCampaignPromoIds = new RealmList<>();
            for (int i = 0; i < campaign_promo_ids.size(); i++) {
                RealmString realmString = new RealmString();
                realmString.setValue(campaign_promo_ids.get(i));
                realmCampaignPromoIds.add(realmString);
            }
            currentUserRealm.setCampaign_promo_ids(realmCampaignPromoIds);
        }
        if (member_audience_list_ids != null) {
            RealmList<RealmString> realmMemberAudiences = new RealmList<>();
            for (int i = 0; i < member_audience_list_ids.size(); i++) {
                RealmString realmString = new RealmString();
                realmString.setValue(member_audience_list_ids.get(i));
                realmMemberAudiences.add(realmString);
            }
            currentUserRealm.setMember_audience_list_ids(realmMemberAudiences);
        }
        // An explicit non-empty code is stored first; otherwise the pass object's own code, and
        // failing that a code cut from its pass content.
        if(code != null && !code.isEmpty())
            currentUserRealm.setCode(code);
        else if(pass_object != null && pass_object.getPass_content() != null){
            // Derive the code from the pass content: strip the host prefix and any query string
            String codeValue = pass_object.getCode();
            // E.g. pass content "go.rewards.example/ABC?x=1" becomes "ABC?x=1" and then "ABC".
            // Content with no "?" splits into one part and is kept whole.
            if(codeValue == null) {
                codeValue = pass_object.getPass_content().replace("go.rewards.example/", "");
                String[] codeValues = codeValue.split("\\?");
                if(codeValues.length > 1)
                    codeValue = codeValues[0];
            }
            currentUserRealm.setCode(codeValue);
        }
        currentUserRealm.setLanguage(language);
        if(wallet != null)
            currentUserRealm.setWallet(wallet);

        currentUserRealm.setPrivacy(getPrivacy().toRealm());

        return currentUserRealm;
    }

    public boolean isEmail_exists() {
        return email_exists;
    }

    public void setEmail_exists(boolean email_exists) {
        this.email_exists = email_exists;
    }

    public boolean isFb_liked() {
        return fb_liked;
    }

    public void setFb_liked(boolean fb_liked) {
        this.fb_liked = fb_liked;
    }

    public boolean isRch_checkin_done() {
        return rch_checkin_done;
    }

    public void setRch_checkin_done(boolean rch_checkin_done) {
        this.rch_checkin_done = rch_checkin_done;
    }

    public boolean isMerging() {
        return merging;
    }

    public void setMerging(boolean merging) {
        this.merging = merging;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /**
     * With no stored Pass object, a new Pass is built from pass, code and hash_type on every call
     * and is never cached. Null comes back only when pass and code are both null.
     */
    public Pass getPass_object() {
        if(pass_object != null) return pass_object;
        return pass != null || code != null ? new Pass(pass, code, hash_type) : null;
    }

    /**
     * Lazily computed on first read if no setter has filled it yet.
     */
    public Date getUpdated_at() {
        if(updated_at == null) setUpdated_at();
        return updated_at;
    }

    /**
     * updated_at is the later of the last receipt and the last prize, or the one of them that
     * exists. If neither does, the current time is used. Timestamps must match the UTC pattern
     * with milliseconds exactly.
     */
    public void setUpdated_at() {
        // A new formatter is built on each call, so no parser state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date lastReceipt = null, lastPrize = null;
            if (last_receipt_at != null) lastReceipt = sdf.parse(last_receipt_at);
            if (last_prize_at != null) lastPrize = sdf.parse(last_prize_at);
            if (lastReceipt != null && lastPrize != null) {
                // On equal timestamps the comparison is not greater than zero, so the prize date
                // is used.
                if (lastReceipt.compareTo(lastPrize) > 0) updated_at = lastReceipt;
                else updated_at = lastPrize;
            } else if (lastReceipt != null) updated_at = lastReceipt;
            else if (lastPrize != null) updated_at = lastPrize;
            else {
                Date now = new Date();
                // Without either timestamp, now is cut to whole seconds: e.g. 12345 ms becomes 12
                // * 1000 = 12000 ms.
                now.setTime(now.getTime() / 1000 * 1000);
                updated_at = now;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            updated_at = new Date();
        }
    }

    /**
     * Overridden so that any change to the last receipt time keeps updated_at in step.
     */
    @Override
    public void setLast_receipt_at(String last_receipt_at) {
        super.setLast_receipt_at(last_receipt_at);
        setUpdated_at();
    }

    @Override
    public void setLast_prize_at(String last_prize_at) {
        super.setLast_prize_at(last_prize_at);
        setUpdated_at();
    }

    /**
     * Each status check is an exact, case-sensitive match and is false when no status is set.
     */
    public boolean is_vip() {
        if (status != null)
            return status.equals("vip");
        else return false;
    }

    public boolean is_following(){
        if (status != null)
            return status.equals("following");
        else return false;
    }

    public boolean is_inactive(){
        if (status != null)
            return status.equals("inactive");
        else return false;
    }

    public boolean is_new(){
        if (status != null)
            return status.equals("new");
        else return false;
    }

    public int getShop_visited() {
        return shop_visited;
    }

    public boolean isFrom_qr_code() {
        return from_qr_code;
    }
    
    public boolean isShould_set_birthday() {
        return should_set_birthday;
    }

    public void setShould_set_birthday(boolean should_set_birthday) {
        this.should_set_birthday = should_set_birthday;
    }

    public boolean isJustRegistered() {
        return just_registered;
    }

    public void setJustRegistered(boolean just_registered) {
        this.just_registered = just_registered;
    }

    public boolean isFrom_cache() {
        return from_cache;
    }

    public void setFrom_cache(boolean from_cache) {
        this.from_cache = from_cache;
    }

    public boolean isFrom_network() {
        return from_network;
    }

    public void setFrom_network(boolean from_network) {
        this.from_network = from_network;
    }

    public boolean isUpdate_from_previous() {
        return update_from_previous;
    }

    public void setUpdate_from_previous(boolean update_from_previous) {
        this.update_from_previous = update_from_previous;
    }

    public boolean isFrom_offline() {
        return from_offline;
    }

    /**
     * The offline flag is the inverse of internet availability at the moment of the call and is
     * not updated later.
     */
    public void setFrom_offline(Context context) {
        this.from_offline = !NetworkInfos.getInstance().getInternetAvailable();
    }

    public Pass[] getPasses() {
        // An empty array replaces null, so callers can loop without a null check.
        return passes == null ? new Pass[0] : passes;
    }

    /**
     * Only products with a limited prize limit are checked. The first record for the product
     * decides, and a product with no record is always allowed. E.g. limit 3: a count of 2 returns
     * true, and a count of 3 returns false.
     */
    public boolean canGetPrize(Product product) {
        if(prizes_get != null && product.getPrize_limit() != null && product.getPrize_limit().isLimited())
            for(PrizeGet prizeGet: prizes_get) {
                if (prizeGet.getProduct_id().equals(product.getId()))
                    return prizeGet.getPrizes_count() < product.getPrize_limit().getLimit();
            }

        return true;
    }

    public boolean justPrized() {
        return just_prized;
    }

    public void setJust_prized(boolean just_prized) {
        this.just_prized = just_prized;
    }
    
    public List<String> getMember_audience_list_ids() {
        return member_audience_list_ids;
    }

    public void setMember_audience_list_ids(List<String> member_audience_list_ids) {
        this.member_audience_list_ids = member_audience_list_ids;
    }

    public List<String> getCampaign_promo_ids() {
        return campaign_promo_ids;
    }

    public void setCampaign_promo_ids(List<String> campaign_promo_ids) {
        this.campaign_promo_ids = campaign_promo_ids;
    }

    /**
     * When rights is null, a fresh empty list is returned, so items added to it are not kept on
     * the user.
     */
    public List<Right> getRights() {
        if(rights != null)
            return rights;
        else
            return new ArrayList<>();
    }

    public void setRights(List<Right> rights) {
        this.rights = rights;
    }

    /**
     * Every right with the given id is removed, through the iterator so the list can change while
     * it is walked.
     */
    public void removeRight(String right_id) {
        if(rights != null)
            for(Iterator<Right> iterator = rights.iterator(); iterator.hasNext();){
                Right right = iterator.next();
                if(right.getId().equals(right_id)) {
                    iterator.remove();
                }
            }
    }

    @Nullable
    public SignupAssigned getSignup_assigned() {
        return signup_assigned;
    }

    public void setSignup_assigned(@Nullable SignupAssigned signup_assigned) {
        this.signup_assigned = signup_assigned;
    }

    /**
     * campaign_promo_ids must not be null here, since it is iterated without a check. All entries
     * equal to promoId are removed.
     */
    public void removeCampaign_promo_id(String promoId) {
        for(Iterator<String> iterator = campaign_promo_ids.iterator(); iterator.hasNext();){
            String campaign_promo_id = iterator.next();
            if(campaign_promo_id.equals(promoId)) {
                iterator.remove();
            }
        }
        // With no campaign promos left, the user loses the "campaign" promo as well
        if(campaign_promo_ids.size() == 0) {
            if(promos != null)
                for(Iterator<String> iterator = promos.iterator(); iterator.hasNext();){
                    String promo = iterator.next();
                    if(promo.equals("campaign")) {
                        iterator.remove();
                    }
                }
        }
    }

    /**
     * Increments every record for the product; if none exists, nothing is created, so a first
     * prize is not counted here.
     */
    public void setPrizeGet(String product_id) {
        if(prizes_get != null)
            for(PrizeGet prizeGet: prizes_get) {
                if(prizeGet.getProduct_id().equals(product_id))
                    prizeGet.addPrizes_count();
            }
    }

    public List<SubscriptionProductUser> getSubscription_products() {
        if(subscription_products != null)
            return subscription_products;
        else
            return new ArrayList<>();
    }

    /**
     * Returns the first record for this subscription that is still below the product's quantity or
     * was just completed. E.g. quantity 5 with 5 taken and completed_now false is skipped, and the
     * search moves on.
     */
    public SubscriptionProductUser getSubscription_product(SubscriptionProduct product) {
        if(subscription_products != null)
            for (SubscriptionProductUser subscriptionProductUser : subscription_products) {
                if(subscriptionProductUser.getSubscription_id().equals(product.getId()))
                    if(subscriptionProductUser.getQuantity_get() < product.getQuantity() ||
                        subscriptionProductUser.isCompletedNow())
                        return subscriptionProductUser;
            }
        return null;
    }

    /**
     * Always appends a new record, even when one already exists for this id.
     */
    public void addNewSubscription_products(String subscription_id) {
        if(subscription_products == null)
            subscription_products = new ArrayList<>();
        this.subscription_products.add(new SubscriptionProductUser(subscription_id));
    }

    /**
     * A missing wallet is created with the value as its start balance. An existing one has the
     * value added and its expiry replaced in both cases.
     */
    public void addNewOrUpdateWallet(double value, String expire_at) {
        if(wallet == null) {
            wallet = new WalletUser(value, false, null, null, null);
            wallet.setExpire_at(expire_at);
        } else {
            // Both amounts are scaled by ten before adding and then scaled back: e.g. 2.5 and 1.2
            // give (25 + 12) / 10 = 3.7.
            wallet.setCurrent_balance((wallet.getCurrent_balance() * 10 + value * 10) / 10);
            wallet.setExpire_at(expire_at);
        }
    }

    public WalletUser getWallet() {
        return wallet;
    }

    public void setWallet(WalletUser wallet) {
        this.wallet = wallet;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<String> getPromos_expire_at() {
        return promos_expire_at;
    }

    public void setPromos_expire_at(List<String> promos_expire_at) {
        this.promos_expire_at = promos_expire_at;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isFrom_search() {
        return from_search;
    }

    public void setFrom_search(boolean from_search) {
        this.from_search = from_search;
    }

    public boolean isRch_wallet_active() {
        return rch_wallet_active;
    }

    public void setRch_wallet_active(boolean rch_wallet_active) {
        this.rch_wallet_active = rch_wallet_active;
    }

    public boolean isGiftcard_waiting() {
        return giftcard_waiting;
    }

    public void setGiftcard_waiting(boolean giftcard_waiting) {
        this.giftcard_waiting = giftcard_waiting;
    }

    public WalletUser getGiftcard() {
        return giftcard;
    }

    public void setGiftcard(WalletUser giftcard) {
        this.giftcard = giftcard;
    }

    public boolean isReceived_from_tablet() {
        return received_from_tablet;
    }

    public void setReceived_from_tablet(boolean received_from_tablet) {
        this.received_from_tablet = received_from_tablet;
    }

    public void setProfileCallback(GenericCallback<Object> callback) {
        this.profile_callback = callback;
    }

    public GenericCallback<Object> getProfile_callback() {
        return profile_callback;
    }

    public boolean isFrom_scan() {
        return from_scan;
    }

    public void setFrom_scan(boolean from_scan) {
        this.from_scan = from_scan;
    }

    public boolean will_replace_pass() {
        return will_replace_pass;
    }

    public void setIsWill_replace_pass(boolean willReplacePass) {
        will_replace_pass = willReplacePass;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isShould_set_email() {
        return should_set_email;
    }

    public boolean isFrom_numpad() {
        return from_numpad;
    }

    public void setFrom_numpad(boolean from_numpad) {
        this.from_numpad = from_numpad;
    }

    public boolean isBenefits_disallawed() {
        return benefits_disallawed;
    }

    public void setBenefits_disallawed(boolean benefits_disallawed) {
        this.benefits_disallawed = benefits_disallawed;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing CurrentUser. It counts how
     * many units of one subscription the user has taken.
     */
    public class SubscriptionProductUser {
        private final String subscription_id;
        private int quantity_get;
        private boolean completed_now;

        public SubscriptionProductUser(String subscription_id) {
            this.subscription_id = subscription_id;
        }

        public String getSubscription_id() {
            return subscription_id;
        }

        public int getQuantity_get() {
            return quantity_get;
        }

        public boolean isCompletedNow() {
            return completed_now;
        }

        public void setCompletedNow(boolean completedNow) {
            completed_now = completedNow;
        }

        /**
         * The argument is the target quantity, not an increment. The count always rises by one,
         * and completed_now becomes true only when the count equals the target exactly: with a
         * target of 3, the third call sets it.
         */
        public void addQuantity(int quantity) {
            ++quantity_get;
            if(quantity_get == quantity) completed_now = true;
        }
    }
}
