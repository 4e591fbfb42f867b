// Stand-in for Ably's io.ably.lib.types.ErrorInfo (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.types;

public class ErrorInfo {
    public String message;
    public int statusCode;
    public int code;

    public ErrorInfo(String message, int statusCode, int code) {
        this.message = message;
        this.statusCode = statusCode;
        this.code = code;
    }

    @Override
    public String toString() {
        return "{ErrorInfo message=" + message + " statusCode=" + statusCode + " code=" + code + "}";
    }
}
