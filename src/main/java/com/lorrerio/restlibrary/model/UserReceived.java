/*
 * Payload whose single field, user_received, is always true.
 */
package com.lorrerio.restlibrary.model;

public class UserReceived {
    private boolean user_received = true;
}
