package com.lorrerio.restlibrary.model;

/**
 * Messages exchanged with the paired tablet on the shop's channel.
 */
public class Socket {

    /**
     * A signup running on the tablet ("autoconv").
     */
    public static class AutoConv {
        private final boolean autoconv;

        public AutoConv(boolean autoconv) {
            this.autoconv = autoconv;
        }

        public boolean isAutoconv() {
            return autoconv;
        }
    }

    /**
     * The tablet closes the transaction ("close"); action_pending tells whether more follows.
     */
    public static class CloseTransaction {
        /**
         * Always true and without a getter; its only role is to mark this message as a close.
         */
        private final boolean close = true;
        private final boolean action_pending;

        public CloseTransaction(boolean action_pending) {
            this.action_pending = action_pending;
        }

        public boolean isAction_pending() {
            return action_pending;
        }
    }
}
