/*
 * Login request body holding email, password and device id, with scope fixed to "shop" for every
 * instance.
 */
package com.lorrerio.restlibrary.model;

public class Login {
    private String email;
    private String password;
    private final String scope;
    private String device_id;

    public Login(String email, String password, String device_id) {
        this.email = email;
        this.password = password;
        this.scope = "shop";
        this.device_id = device_id;
    }

}
