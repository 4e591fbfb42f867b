/*
 * Generic result wrapper saying whether a call failed, optionally carrying a payload of type T or
 * a numeric error code.
 */
package com.lorrerio.restlibrary.model;

public class GenericError<T>{
    private final boolean error;
    private String msg;
    private T user;
    private T shop;
    private Integer error_code;

    public GenericError(boolean hasError) {
        this.error = hasError;
    }

    public GenericError(boolean hasError, T user) {
        this.error = hasError;
        this.user = user;
    }

    /**
     * An error code always sets error to true.
     */
    public GenericError(Integer error_code) {
        this.error = true;
        this.error_code = error_code;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Returns user when set, else shop, else null; no constructor or setter in this class assigns
     * shop or msg.
     */
    public T getObject(){
        if(user!=null)
            return user;
        else if(shop!=null)
            return shop;
        else
            return null;
    }

    public String getMsg() {
        return msg;
    }

    public void setUser(T user) {
        this.user = user;
    }

    public Integer getError_code() {
        return error_code;
    }
}
