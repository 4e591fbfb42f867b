/*
 * Registration request payload bundling a Pass, email, phone, optional code, names, birthday,
 * language and sender id. The newsletter and marketing choices are wrapped in a Settings object.
 */
package com.lorrerio.restlibrary.model;

public class RegisterTablet {
    private final String register_tablet;
    private final Pass pass;
    private final String email;
    private final String phone;
    private String code;
    private final String first_name;
    private final String last_name;
    private final Settings settings;
    private final String language;
    private final String birthday;
    private final String sender_id;

    public RegisterTablet(Pass pass, String code, String email, String phone, String first_name, String last_name, String birthday, boolean newsletter, boolean marketing, String language, String sender_id) {
        // Constant marker field holding its own name.
        register_tablet = "register_tablet";
        this.pass = pass;
        this.email = email;
        this.phone = phone;

        if (code != null)
            this.code = code;

        // Empty names become null. first_name and last_name must not be null, since isEmpty is
        // called on them.
        this.first_name = first_name.isEmpty() ? null : first_name;
        this.last_name = last_name.isEmpty() ? null : last_name;

        settings = new Settings(newsletter, marketing);

        this.language = language;
        this.birthday = birthday;
        this.sender_id = sender_id;
    }

    public Pass getPass() {
        return pass;
    }

    public String getSender_id() {
        return sender_id;
    }
}
