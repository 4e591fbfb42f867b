// Stand-in for Ably's io.ably.lib.types.AblyException (the Ably realtime service lives on the
// vendor's servers; this build routes its client API through an in-process hub).
package io.ably.lib.types;

public class AblyException extends Exception {
    public final ErrorInfo errorInfo;

    public AblyException(ErrorInfo errorInfo) {
        super(errorInfo.message);
        this.errorInfo = errorInfo;
    }
}
