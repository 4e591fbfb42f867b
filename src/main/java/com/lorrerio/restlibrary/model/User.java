/*
 * Models a user profile with counters, contact data, avatar, gender, birthday and privacy
 * settings. copy builds one from a CurrentUserRealm through the setters, so the side effects of
 * setPhone and setGender run during the copy. Several accessors transform state rather than just
 * return it. getAvatar_url turns relative paths into absolute ones, and getPhone hides the number
 * unless privacy allows it. The birthday is stored in an ISO-like pattern but read and written as
 * day-month-year.
 */
package com.lorrerio.restlibrary.model;

import com.lorrerio.restlibrary.LorrerioParams;
import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class User implements Serializable {
    protected String id;

    protected File avatar;

    protected String avatar_url;

    protected String first_name;
    protected String last_name;
    protected String email;
    protected String phone;

    protected int coins;
    protected int unipoint;

    protected int prizes_counter;
    protected int friends_counter;
    protected int receipts_counter;

    protected String gender;
    protected String last_receipt_at;
    protected String last_prize_at;

    private String password;

    /**
     * Copies only the fields set below; friends_counter, last_prize_at, password, full_name and
     * the avatar file stay at their defaults. setAvatar_url must run before setGender, because
     * setGender inspects avatar_url to swap a default avatar.
     */
    public static User copy(CurrentUserRealm currentUserRealm) {
        User user = new User();
        user.setId(currentUserRealm.getId());
        user.setFirst_name(currentUserRealm.getFirst_name());
        user.setLast_name(currentUserRealm.getLast_name());

        user.setEmail(currentUserRealm.getEmail());
        // setPhone also gives the copy a Privacy built with four true arguments when it has none.
        user.setPhone(currentUserRealm.getPhone());

        user.setAvatar_url(currentUserRealm.getAvatar_url());

        user.setUnipoint(currentUserRealm.getUnipoint());
        user.setGender(currentUserRealm.getGender());

        user.setPrizes_counter(currentUserRealm.getPrizes_counter());
        user.setReceipts_counter(currentUserRealm.getReceipts_counter());
        user.setLast_receipt_at(currentUserRealm.getLast_receipt_at());

        user.setCoins(currentUserRealm.getCoins());

        // Assigned to the field directly, skipping the day-month-year parsing in setBirthday, so
        // the value is kept in whatever form the realm object holds.
        if (currentUserRealm.getBirthday() != null)
            user.birthday = currentUserRealm.getBirthday();

        return user;
    }

    private String full_name;

    private Privacy privacy;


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

    public String getAvatar_url() {
        // Rewrites the stored field, not just the return value: a relative path such as
        // avatars/a.png is stored as BASE_URL + "/avatars/a.png". Values starting with http, which
        // includes https, pass through unchanged, as does null.
        if (avatar_url != null && !avatar_url.startsWith("http")) {
            avatar_url = LorrerioParams.BASE_URL + "/" + avatar_url;
        }

        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * @return coins
     */
    public int getCoins() {
        return coins;
    }

    /**
     * @param coins coins
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id id utente
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return unipoint
     */
    public int getUnipoint() {
        return unipoint;
    }

    /**
     * @param unipoint unipoint
     */
    public void setUnipoint(int unipoint) {
        this.unipoint = unipoint;
    }

    /**
     * @return amici
     */
    public int getFriends_counter() {
        return friends_counter;
    }

    /**
     * @param friends_counter amici
     */
    public void setFriends_counter(int friends_counter) {
        this.friends_counter = friends_counter;
    }

    /**
     * @return ricevute
     */
    public int getReceipts_counter() {
        return receipts_counter;
    }

    /**
     * @param receipts_counter receipts_counter;
     */
    public void setReceipts_counter(int receipts_counter) {
        this.receipts_counter = receipts_counter;
    }

    /**
     * @return ultima ricevuta presentata al coins
     */
    public String getLast_receipt_at() {
        return last_receipt_at;
    }

    /**
     * @param last_receipt_at data presentazione ultima ricevuta
     */
    public void setLast_receipt_at(String last_receipt_at) {
        this.last_receipt_at = last_receipt_at;
    }

    /**
     * @return last_prize_at
     */
    public String getLast_prize_at() {
        return last_prize_at;
    }

    /**
     * @param last_prize_at  data presentazione ultima prize
     */
    public void setLast_prize_at(String last_prize_at) {
        this.last_prize_at = last_prize_at;
    }

    /**
     * @return prizes_counter
     */
    public int getPrizes_counter() {
        return prizes_counter;
    }

    /**
     * @param prizes_counter  numero premi
     */
    public void setPrizes_counter(int prizes_counter) {
        this.prizes_counter = prizes_counter;
    }

    /**
     * @return gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * Imposta il genere e, se l'avatar e' quello di default, lo sostituisce con quello del genere.
     * @param gender genere
     */
    public void setGender(String gender) {
        this.gender = gender;

        // Only a URL containing the default-avatar path is replaced, so a custom avatar survives a
        // gender change. female and other get their own stock image; any other value, including
        // null, gets the male one.
        if (avatar_url != null && avatar_url.contains("lorrerio-api/defaults/users/avatar/")) {
            if (isFemale())
                avatar_url = "https://s3.amazonaws.com/lorrerio-api/defaults/users/avatar/avatar-female.png";
            else if (isGenderNotBinary())
                avatar_url = "https://s3.amazonaws.com/lorrerio-api/defaults/users/avatar/avatar-other.png";
            else
                avatar_url = "https://s3.amazonaws.com/lorrerio-api/defaults/users/avatar/avatar-male.png";
        }
    }

    public boolean isFemale() {
        return gender != null && gender.equals("female");
    }

    public boolean isGenderNotBinary() {
        return gender != null && gender.equals("other");
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        // Returns the number only when a Privacy is present and its isPhone() is true; getRawPhone
        // skips this check.
        return privacy != null && privacy.isPhone() ? phone : null;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        // Setting a phone also marks it as shown: a missing Privacy is created with four true
        // arguments, and an existing one gets setPhone(true).
        if (this.privacy == null)
            this.privacy = new Privacy(true, true, true, true);
        else
            this.privacy.setPhone(true);
    }

    public String getRawPhone() {
        return phone;
    }

    public void setName(String full_name) {

        // Splits at the last space when the first space comes after index 0: "a b c" gives first
        // name "a b" and last name "c". With no space, or a first space at index 0, the whole
        // string becomes the first name and the last name is a fixed placeholder.
        if (full_name.indexOf(" ") > 0) {
            this.first_name = full_name.substring(0, full_name.lastIndexOf(" "));
            this.last_name = full_name.substring(full_name.lastIndexOf(" ") + 1);
        } else {
            this.first_name = full_name;
            this.last_name = "Poynt";
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFull_name() {
        // Falls back to joining the first and last name with a space when full_name is null; a
        // null part appears as the text null.
        return full_name == null ? first_name + " " + last_name : full_name;
    }

    /**
     * Stored in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; getBirthday exposes it as dd-MM-yyyy,
     * and getRawBirthday returns the stored form.
     */
    private String birthday;

    public String getBirthday() {
        if (birthday != null) {
            try {
                // A stored value in any other form throws a RuntimeException wrapping the
                // ParseException.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = sdf.parse(birthday);
                final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd-MM-yyyy");

                return dayMonthYearFormat.format(date);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            return null;
        }
    }

    public void setBirthday(String birthday) {
        try {
            // Both formatters use the default time zone, so the stored time part is always
            // 00:00:00.000 and the trailing Z is only a literal. Input not in day-month-year form
            // throws a RuntimeException.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date = sdf.parse(birthday);
            final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            this.birthday = isoFormat.format(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isHisBirthday() {
        if (birthday != null) {
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = sdf.parse(birthday);

                Calendar calBirthday = Calendar.getInstance();
                calBirthday.setTime(date);

                Calendar calToday = Calendar.getInstance();

                // Compares only day and month in the default calendar, so the year is ignored.
                return calBirthday.get(Calendar.DAY_OF_MONTH) == calToday.get(Calendar.DAY_OF_MONTH) &&
                        calBirthday.get(Calendar.MONTH) == calToday.get(Calendar.MONTH);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            return false;
        }
    }

    public String getRawBirthday() {
        return birthday;
    }


    public Privacy getPrivacy() {
        // A missing Privacy yields a fresh default instance that is not stored, so changes made to
        // it are not kept on this user.
        return privacy != null ? privacy : new Privacy();
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

}
