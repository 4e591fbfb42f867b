package com.lorrerio.restlibrary.utils;

/**
 * Answer of an asynchronous call: success with its result, or failure with an error code
 * (an HTTP status where there is one) and a message.
 */
public interface GenericCallback<T> {
    void success(T object);

    /**
     * error_code is boxed, so implementations must allow null.
     */
    void failure(Integer error_code, String message);
}
