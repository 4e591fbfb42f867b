// Stand-in for Ably's io.ably.lib.types.Message (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.types;

public class Message {
    public String name;
    public Object data;
    public String clientId;

    public Message(String name, Object data, String clientId) {
        this.name = name;
        this.data = data;
        this.clientId = clientId;
    }
}
