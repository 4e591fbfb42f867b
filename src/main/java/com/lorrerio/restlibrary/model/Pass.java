/*
 * Serializable pass identified by a final hash, built in one of two ways. One constructor takes
 * ready content and a tech list. The other takes a code and a type, and derives the content from
 * the code.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;

public class Pass implements Serializable {
    private final String hash;
    private String pass_content;
    private String code;
    private String type;
    private String[] tech_list;

    /**
     * Leaves code and type null, so getCode() and getType() return null for passes built here.
     */
    public Pass(String hash, String pass_content, String[] tech_list) {
        this.hash = hash;
        this.pass_content = pass_content;
        this.tech_list = tech_list;
    }

    /**
     * pass_content is derived only for a non-empty code, e.g. code "AB12" gives
     * "go.lorrerio.it/AB12"; otherwise it stays null.
     */
    public Pass(String hash, String code, String type) {
        this.hash = hash;
        this.type = type;
        this.code = code;
        if(code!=null && !code.isEmpty())
            pass_content = "go.lorrerio.it/" + code;
    }

    public String getType() {
        return type;
    }

    public String getHash() {
        return hash;
    }

    /**
     * Null when the second constructor got a null or empty code.
     */
    public String getPass_content() {
        return pass_content;
    }

    public String getCode() {
        return code;
    }
}
